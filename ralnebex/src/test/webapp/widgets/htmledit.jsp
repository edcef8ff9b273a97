<%@ page contentType="text/html; charset=UTF-8"%>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk"%>
<html><head><title>htmledit</title></head><body>
<% String posted = request.getParameter("body"); if (posted != null) { %><pre id="posted"><%= posted.replace("&", "&amp;").replace("<", "&lt;") %></pre><% } %>
<form id="f" method="post" action="htmledit.jsp">
<ndk:HtmlEdit id="ed" name="body" value="<p>start &lt;b&gt;</p>"/>
<input type="submit" id="go" value="go"/>
</form>
</body></html>
