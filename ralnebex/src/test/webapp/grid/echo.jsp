<%@ page contentType="text/html; charset=UTF-8" %><%
for (Object k : new java.util.TreeSet<Object>(request.getParameterMap().keySet()))
	out.print(k + "=" + String.join(",", request.getParameterValues((String) k)) + " ");
%>
