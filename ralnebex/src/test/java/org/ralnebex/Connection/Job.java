package org.ralnebex.Connection;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.ralnebex.system.Web;

/**
 * Test support: a user filter (config option user-filter, at /job) that runs the test's job inside a
 * request, behind RalneBexFilter and on the connection and session it opened, and writes what the job
 * gives, or the exception it threw.
 */
public class Job implements Filter {
	/**
	 * The job is set on the test thread and read on the request thread, so the field is volatile
	 * to make the write visible there.
	 */
	private static volatile Callable<Object> job;

	public static String run(String root, Callable<Object> job) throws Exception {
		// One job at a time: a second run started before the first request is served replaces its
		// job.
		Job.job = job;
		return Web.get(root + "/job").text();
	}

	public void init(FilterConfig c) {
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException {
		String s;
		try {
			// The chain is never called, so the request ends here. Any Throwable becomes its text,
			// so the test reads a failure as the body rather than an error page.
			s = String.valueOf(job.call());
		} catch (Throwable e) {
			s = e.toString();
		}
		resp.getOutputStream().write(s.getBytes("UTF-8"));
	}

	public void destroy() {
	}
}
