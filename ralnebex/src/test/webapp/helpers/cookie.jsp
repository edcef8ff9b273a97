<%@ page import="org.ixronia.cookie.CookieUtil" trimDirectiveWhitespaces="true" %>
<%-- a user's page: sets the cookie h7 to v, or shows the one the browser sent back --%>
<%
	CookieUtil cookies = new CookieUtil();
	if (request.getParameter("v") != null)
		cookies.setCookie(response, "h7", request.getParameter("v"));
	else
		out.print(cookies.getCookieE(request, "h7"));
%>
