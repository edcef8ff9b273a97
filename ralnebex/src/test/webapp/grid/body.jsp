<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<ndk:NDBGrid id="bo" sql="select id,name,cat from g10_grid" pagesize="4" compositor="id" descorasc="asc" cellbody="1"
	airRowClass="[cell=cat,x=g10_x,z=g10_z]" />
</body></html>
