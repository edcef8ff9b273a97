<%@ page contentType="text/html; charset=UTF-8"%>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk"%>
<html><head><title>tree</title></head><body>
<ndk:TreeAjax id="t1" name="checked" checktype="checkbox" value="3" sql="select id, pid, name, title, leve from w9_tree order by id"
	url="tree.jsp" pramevar="node=$[id]" target="_self" readonly="false" updServerFunction="update w9_tree set pid=?, leve=? where id=?"/>
<ndk:TreeAjax id="t2" sql="select id, pid, name, title, leve from w9_tree order by id" updServerFunction="org.ixronia.tree.NTreeTest$Mover"/>
<form id="f"><ndk:TreeAjaxSelect id="s1" name="one" sql="select id, pid, name, title, leve from w9_tree order by id"/></form>
</body></html>
