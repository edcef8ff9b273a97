<%@ page trimDirectiveWhitespaces="true" import="java.util.TreeSet,org.ralnebex.system.FormUtil" %><%
// answers every posted field, sorted, the way a page answers a FormHtml post
StringBuilder sb = new StringBuilder();
for (String n : new TreeSet<String>(request.getParameterMap().keySet()))
	sb.append(n).append('=').append(String.join(",", request.getParameterValues(n))).append(';');
FormUtil.ReturnSuccess(sb.toString());
%>
