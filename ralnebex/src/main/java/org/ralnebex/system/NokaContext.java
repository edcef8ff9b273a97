/*
 * Keeps a string-keyed map per thread. setContext installs one for the current thread, and
 * getContext returns it, first creating and storing an empty one if none is set.
 */
package org.ralnebex.system;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 每个线程的背景信息。过滤器为每个请求放入一个新的 context；没有设置时 getContext 给出一个空的 context，
 * 这样在请求之外（计时器、测试）也能使用各个帮助类。
 */
public class NokaContext implements Serializable {
	private static final long serialVersionUID = -3517553513543287352L;

	private static final ThreadLocal<NokaContext> CONTEXT = new ThreadLocal<NokaContext>();

	private Map<String, Object> context;

	public NokaContext(Map<String, Object> context) {
		// A null map is replaced with an empty HashMap, so get and put never meet null.
		this.context = context == null ? new HashMap<String, Object>() : context;
	}

	public static void setContext(NokaContext context) {
		CONTEXT.set(context);
	}

	public static NokaContext getContext() {
		NokaContext c = CONTEXT.get();
		if (c == null) {
			c = new NokaContext(new HashMap<String, Object>());
			// Stored so later calls on the same thread see the same map and its values.
			CONTEXT.set(c);
		}
		return c;
	}

	public Object get(String key) {
		return context.get(key);
	}

	public void put(String key, Object value) {
		context.put(key, value);
	}
}
