<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<ndk:NDBGrid id="ou" sql="select id,name from g10_grid" pagesize="3" compositor="id" descorasc="asc" outuserfile="org.ralnebex.dbgrid.NKGridTest$Out"
	outexcelnopage="true" outexcelall="true" outcsvnopage="true" outcsvall="true" outpdfnopage="true" outpdfall="true" />
</body></html>
