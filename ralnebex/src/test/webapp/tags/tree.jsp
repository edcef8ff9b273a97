<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><head><title>trees</title></head><body>
<ndk:TreeAjax id="t1" sql="select id, pid, name, title, leve from t6_tree" spid="0" url="node.jsp" pramevar="n=$[id]" target="main"
	updServerFunction="update t6_tree set pid=?, leve=? where id=?"/>
<ndk:TreeAjaxSelect id="t2" name="pick" sql="select id, pid, name, title, leve from t6_tree" value="2,3" width="150"/>
</body></html>
