<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<% java.util.Map<String, String> b = new java.util.HashMap<String, String>();
	b.put("name", "Mail"); b.put("url", "mail.jsp"); b.put("target", "main"); b.put("image", "m.png");
	request.setAttribute("buttons", java.util.Collections.singletonList(b)); %>
<html><head><title>menus</title></head><body>
<ndk:Accordion id="acc6" width="300" open="1">
	<ndk:AccordionButton name="Tools" button="${buttons}" aligning="left"/>
	<ndk:AccordionTree id="at" name="Tree" sql="select id, pid, name, title, leve from t6_mnode" target="main"/>
</ndk:Accordion>
<ndk:LeftMenu id="lm" cent="c" open="1">[{name:'Home',url:'home.jsp'}]</ndk:LeftMenu>
<ndk:TopTools id="tt" direction="left">[{name:'Exit'}]</ndk:TopTools>
</body></html>
