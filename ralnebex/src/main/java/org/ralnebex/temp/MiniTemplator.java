/*
 * Reads a whole template into memory when constructed and collects values through setVariable.
 * generateOutput then scans for ${...} placeholders and writes the substituted text. Output can be
 * generated repeatedly, with values changed in between.
 */
package org.ralnebex.temp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ralnebex.system.Concest;

/**
 * 简单的文本模板：把模板中的 ${name}（名字可以含点）换成 setVariable 设置的值。
 * 没有设置的变量原样输出，所以脚本里的 JS 模板字符串不受影响；值为 null 时输出空串。
 */
public class MiniTemplator {
	/**
	 * Names may use letters, digits, '_', '.' and '-'; "${a b}" or "${}" never matches and stays
	 * literal.
	 */
	private static final Pattern VAR = Pattern.compile("\\$\\{([A-Za-z0-9_.\\-]+)\\}");

	private String template;
	private Map<String, String> vars = new HashMap<String, String>();

	/**
	 * 以 Concest.ENCODING 读入整个模板
	 */
	public MiniTemplator(InputStream input) throws IOException {
		// The input stream is read to its end but not closed; the caller owns it.
		Reader in = new InputStreamReader(input, Concest.ENCODING);
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			sb.append(buf, 0, n);
		}
		template = sb.toString();
	}

	/**
	 * 设置变量；模板里没有的名字也可以设置
	 */
	public void setVariable(String name, String value) {
		vars.put(name, value == null ? "" : value);
	}

	/**
	 * 以 Concest.ENCODING 写出替换后的文本
	 */
	public void generateOutput(OutputStream output) throws IOException {
		StringBuilder sb = new StringBuilder(template.length());
		Matcher m = VAR.matcher(template);
		int last = 0;
		while (m.find()) {
			String value = vars.get(m.group(1));
			// For an unset name, copies through the end of the placeholder so it appears
			// unchanged; for a set one, stops before it and appends the value. With a=1,
			// "x${a}${b}" becomes "x1${b}".
			sb.append(template, last, value == null ? m.end() : m.start());
			if (value != null)
				sb.append(value);
			last = m.end();
		}
		sb.append(template, last, template.length());
		// The writer is flushed but not closed, leaving the output stream open for the caller.
		Writer out = new OutputStreamWriter(output, Concest.ENCODING);
		out.write(sb.toString());
		out.flush();
	}
}
