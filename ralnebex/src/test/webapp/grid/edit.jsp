<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<script type="text/javascript">function back(a) { $('out').update(a); }</script>
<ndk:NDBGrid id="ed" sql="select id,name,cat from g10_grid" pagesize="3" compositor="id" descorasc="asc" checkd="checkbox" checkvalue="id"
	editCells="['name']" endtSubmitAction="echo.jsp" editAllSubmitAction="editall.jsp" editRow="true" editOnReturn="back" />
<div id="out"></div>
</body></html>
