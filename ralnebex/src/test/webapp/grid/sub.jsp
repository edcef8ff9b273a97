<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<ndk:NDBGrid id="sq" sql="select id,name from g10_grid" pagesize="2" compositor="id" descorasc="asc" checkvalue="id"
	subtabletype="sql" subtable="select name, cat from g10_grid where id = ?" />
<ndk:NDBGrid id="cl" sql="select id,name from g10_grid" pagesize="2" compositor="id" descorasc="asc"
	subtabletype="class" subtable="org.ralnebex.dbgrid.NKGridTest$Sub" />
<ndk:NDBGrid id="ce" sql="select id,name from g10_grid" pagesize="2" compositor="id" descorasc="asc"
	subtabletype="cell" subtable="cell" subtablestyleid="1" />
</body></html>
