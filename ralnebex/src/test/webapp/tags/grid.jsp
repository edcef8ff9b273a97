<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><head><title>grid</title></head><body>
<ndk:NDBGrid id="g1" sql="select id, name, city, node from t6_grid order by id" pagesize="2" number="true" checkd="checkbox"
	checkvalue="id" checkname="ids" outcsvall="true" cellbody="1" subtabletype="cell" subtable="rows" subtablestyleid="1"
	selectfiled="name like '%$[name,Name,text]%'|and city = '$[city,City,list,select distinct city from t6_grid order by city]'|and node in ($[node,Node,tree,select * from t6_gnode])"/>
</body></html>
