<%@ page contentType="text/html; charset=UTF-8"%>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk"%>
<html><head><title>menu</title></head><body>
<ndk:TopTools id="top">[{name:'File', children:[{name:'Open', url:'page.html?top'}]}, {name:'Help', url:'page.html?help', target:'_blank'}]</ndk:TopTools>
<div style="clear:both"></div>
<ndk:LeftMenu id="left">[{name:'Docs', children:[{name:'Guide', url:'page.html?left'}]}, {name:'Home', url:'page.html?home', target:'_self'}]</ndk:LeftMenu>
</body></html>
