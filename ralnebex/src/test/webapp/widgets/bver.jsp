<%@ page contentType="text/html; charset=UTF-8"%>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk"%>
<html><head><title>bver</title></head><body>
<% if ("POST".equals(request.getMethod())) { %><p id="checked"><%= new org.ixronia.bver.CodeServer().isCheck(request, "vcode") %></p><% } %>
<form id="f" method="post" action="bver.jsp"><ndk:Bver id="b1" name="vcode"/><input type="submit" id="go" value="go"/></form>
</body></html>
