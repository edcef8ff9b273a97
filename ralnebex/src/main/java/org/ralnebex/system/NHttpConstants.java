package org.ralnebex.system;

public class NHttpConstants {
	/**
	 * HTTP header names used for conditional caching, where ETag pairs with If-None-Match and
	 * Last-Modified with If-Modified-Since, plus the User-Agent header.
	 */
	public static final String HEADER_ETAG 		  = "ETag";
	public static final String HEADER_IF_NONE 	  = "If-None-Match";
	public static final String HEADER_LAST_MODIFIED 	  = "Last-Modified";
	public static final String HEADER_IF_MODIFIED 	  = "If-Modified-Since";
	public static final String HEADER_USER_AGENT 	  = "User-Agent";
}
