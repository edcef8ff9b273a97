/*
 * Describes one filter registration: a filter name, the URL pattern it applies to, and an optional
 * javax.servlet.Filter instance. The two-argument constructor leaves the instance null, so it can
 * be supplied later through setFilte.
 */
package org.ralnebex.system;

public class NFilter {
	private String sfilter = null;
	private String urlPattern = null;
	private javax.servlet.Filter filter = null;
	
	public NFilter(String sfilter,String urlPattern,javax.servlet.Filter filter)
	{
		this.sfilter = sfilter;
		this.urlPattern = urlPattern;
		this.filter = filter;
	}
	
	public NFilter(String sfilter,String urlPattern)
	{
		this.sfilter = sfilter;
		this.urlPattern = urlPattern;
		this.filter = null;
	}

	public String getSfilter() {
		return sfilter;
	}

	public void setSfilter(String sfilter) {
		this.sfilter = sfilter;
	}

	public String getUrlPattern() {
		return urlPattern;
	}

	public void setUrlPattern(String urlPattern) {
		this.urlPattern = urlPattern;
	}

	public javax.servlet.Filter getFilter() {
		return filter;
	}

	public void setFilte(javax.servlet.Filter filter) {
		this.filter = filter;
	}
	
	
}
