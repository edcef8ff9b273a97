/*
 * Wraps the YUI CSS compressor so callers can write to a byte stream: the constructor hands the
 * Reader to YUI, and compress writes the minified CSS in the configured encoding.
 */
package org.ixronia.compressor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.ralnebex.system.Concest;

/**
 * YUI Compressor 的 CSS 压缩，输出到字节流（Concest.ENCODING）。
 */
public class CssCompressor {
	private com.yahoo.platform.yui.compressor.CssCompressor compressor;

	public CssCompressor(Reader in) throws IOException {
		compressor = new com.yahoo.platform.yui.compressor.CssCompressor(in);
	}

	public void compress(OutputStream out, int linebreak) throws IOException {
		Writer w = new OutputStreamWriter(out, Concest.ENCODING);
		compressor.compress(w, linebreak);
		// Flushing pushes the writer's buffered characters into out; the stream itself is left
		// open for the caller.
		w.flush();
	}
}
