<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<ndk:NDBGrid id="pg" sql="select id,name,cat,born from g10_grid" pagesize="3" compositor="id" descorasc="asc" />
</body></html>
