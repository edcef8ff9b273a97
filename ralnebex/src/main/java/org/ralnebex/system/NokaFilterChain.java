/*
 * A FilterChain that forwards nothing. Calling doFilter only records that a filter passed the
 * request on, so after running a filter with it, the caller checks IsContinue to decide whether to
 * proceed.
 */
package org.ralnebex.system;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class NokaFilterChain implements FilterChain {
	private Boolean isContinue = false;
	public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {
		isContinue = true;
	}
	public Boolean IsContinue() {return isContinue;}
}
