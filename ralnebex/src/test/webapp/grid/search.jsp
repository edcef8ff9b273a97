<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<ndk:NDBGrid id="se" sql="select id,name,cat,born from g10_grid" pagesize="10" compositor="id" descorasc="asc"
	selectfiled="name like '%$[nm,名称,text]%'|and cat = '$[ct,类别,list,x^X!y^Y!z^Z]'|and born >= '$[d1,起,date,2024-01-01]'|and id in ($[tr,树,tree,select * from g10_tree])" />
</body></html>
