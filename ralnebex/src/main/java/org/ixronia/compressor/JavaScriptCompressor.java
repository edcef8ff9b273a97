/*
 * Wraps the YUI JavaScript compressor so its output goes to a byte stream in the configured
 * encoding. The constructor gives YUI the source Reader and an ErrorReporter. If the caller passes
 * none, a default reporter is used that drops warnings and turns errors into EvaluatorException.
 * compress then only forwards the YUI options and flushes.
 */
package org.ixronia.compressor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.ixronia.mozilla.javascript.ErrorReporter;
import org.ixronia.mozilla.javascript.EvaluatorException;
import org.ralnebex.system.Concest;

/**
 * YUI Compressor 的 JS 压缩，输出到字节流（Concest.ENCODING）。
 * 没有给出 ErrorReporter 时忽略警告，遇到错误抛出 EvaluatorException。
 */
public class JavaScriptCompressor {
	private com.yahoo.platform.yui.compressor.JavaScriptCompressor compressor;

	public JavaScriptCompressor(Reader in, ErrorReporter reporter) throws IOException, EvaluatorException {
		if (reporter == null) {
			// The default reporter stays silent on warnings. error throws at once, which aborts
			// the work in progress. runtimeError only builds the exception, and YUI decides
			// whether to throw it.
			reporter = new ErrorReporter() {
				public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
				}

				public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
					throw new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
				}

				public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource, int lineOffset) {
					return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
				}
			};
		}
		compressor = new com.yahoo.platform.yui.compressor.JavaScriptCompressor(in, reporter);
	}

	public void compress(OutputStream out, int linebreak, boolean munge, boolean verbose,
			boolean preserveAllSemiColons, boolean disableOptimizations) throws IOException {
		Writer w = new OutputStreamWriter(out, Concest.ENCODING);
		compressor.compress(w, linebreak, munge, verbose, preserveAllSemiColons, disableOptimizations);
		// OutputStreamWriter buffers characters, so without this flush the tail of the script
		// could be lost; out stays open.
		w.flush();
	}
}
