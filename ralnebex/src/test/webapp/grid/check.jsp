<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<script type="text/javascript">function shown(t) { $('out').update(t.responseText); }</script>
<ndk:NDBGrid id="ck" sql="select id,name from g10_grid" pagesize="3" compositor="id" descorasc="asc" number="true" checkd="checkbox"
	checkvalue="id" checkname="ids" tableformAction="echo.jsp" onsuccess="shown" onfailure="shown" />
<ndk:NDBGrid id="rd" sql="select id,name from g10_grid" pagesize="3" compositor="id" descorasc="asc" number="true" checkd="radio"
	checkvalue="name" checkname="pick" tableformAction="echo.jsp" onsuccess="shown" onfailure="shown" />
<input type="button" id="postck" value="post" onclick="ck_ajaxSubmitDataForm()" />
<input type="button" id="postrd" value="post" onclick="rd_ajaxSubmitDataForm()" />
<div id="out"></div>
</body></html>
