<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<div id="out"></div>
<div id="notice" style="display:none">Welcome</div>
<div id="notice2" style="display:none">Second</div>
<ndk:InfoBox id="ib" event="notice,notice2"/>
<ndk:MousRightMenu id="menu">
	<ndk:MousMenuItem jsfunction="hello">Hello</ndk:MousMenuItem>
	<ndk:MousMenuItem jsfunction="bye">Bye</ndk:MousMenuItem>
</ndk:MousRightMenu>
<script type="text/javascript">
function hello() { $('out').update('hello'); }
function bye() { $('out').update('bye'); }
</script>
</body></html>
