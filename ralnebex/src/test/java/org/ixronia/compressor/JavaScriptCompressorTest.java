/*
 * Runs JavaScriptCompressor once over a small script and compares the whole output with an
 * expected string.
 */
package org.ixronia.compressor;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import org.junit.Test;

public class JavaScriptCompressorTest {
	/** 调用方传 null 的 ErrorReporter；08 这样的八进制数只产生警告，不应失败 */
	@Test
	public void compressWithNullReporter() throws Exception {
		JavaScriptCompressor c = new JavaScriptCompressor(new StringReader(
				"function add(first, second) {\n  return first + second; // 和\n}\nvar n = 08; var s = '中';"), null);
		// The output is decoded as UTF-8, so the Chinese literal compares exactly.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c.compress(out, -1, true, false, false, false);
		// Expected text shows the parameters renamed (first and second become b and a), the
		// comment dropped, 08 written as 8 and the single-quoted string switched to double quotes.
		assertEquals("function add(b,a){return b+a}var n=8;var s=\"中\";", out.toString("UTF-8"));
	}
}
