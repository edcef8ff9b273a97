<%@ page import="org.ralnebex.system.FormUtil" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%-- a user's page answering a script with FormUtil --%>
<%
	String a = request.getParameter("a");
	if ("ok".equals(a))
		FormUtil.ReturnSuccess("it's saved", 3);
	else if ("erro".equals(a))
		FormUtil.ReturnErro("没有权限");
	else
		FormUtil.ReturnJson("{n:1}");
%>
