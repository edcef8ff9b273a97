/*
 * Feeds a UTF-8 template through MiniTemplator and compares the generated bytes with the expected
 * text.
 */
package org.ralnebex.temp;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class MiniTemplatorTest {
	/** 过滤器对每个文件设置所有语言键和可能为 null 的值；没有设置的 ${x}（如 JS 模板字符串）保持原样 */
	@Test
	public void dottedUnsetAndNullNames() throws Exception {
		MiniTemplator t = new MiniTemplator(new ByteArrayInputStream(
				"${rootpath}/a.css ${accordion.style.css_id} `${x}` [${p}] 中文".getBytes("UTF-8")));
		t.setVariable("rootpath", "http://h/app");
		t.setVariable("accordion.style.css_id", "acc1");
		t.setVariable("p", null);
		// A name the template lacks must neither throw nor change the output.
		t.setVariable("not.in.template", "v");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.generateOutput(out);
		// Decoding as UTF-8 keeps the Chinese text comparable, and the empty brackets show the
		// null value.
		assertEquals("http://h/app/a.css acc1 `${x}` [] 中文", out.toString("UTF-8"));
	}
}
