package org.ralnebex.system;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.ralnebex.password.AESPlus;

public class RunUserFunctionTest {
	/** 页面调用的服务端函数 */
	public static class Fn {
		public String greet(String name, Integer n) {
			return name + n;
		}
	}

	@Test
	public void serFunctionRunsEncryptedDescription() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("name", "li");
		params.put("n", "3");
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						return "getParameter".equals(m.getName()) ? params.get(args[0]) : null;
					}
				});
		String fun = AESPlus.encrypt("org.ralnebex.system.RunUserFunctionTest$Fn.greet(java.lang.String name, java.lang.Integer n)", Concest.SQLKEY);
		assertEquals("li3", RunUserFunction.SerFunction(fun, request));
	}
}
