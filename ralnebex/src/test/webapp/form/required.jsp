<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<ndk:FormHtml id="f" action="save.jsp">
	<ndk:FormInfoShow/>
	<ndk:SelectInput id="town" name="town" json="[{value:'2',text:'Boston'}]" allownull="false"/>
	<ndk:SelectMulti id="tags" name="tags" json="[{value:'3',text:'Ann'}]" allownull="false"/>
	<ndk:SelectCustom id="who" name="who" allownull="false"><a href="#" onclick="$('who').choose('7', 'Bo'); return false;">Bo</a></ndk:SelectCustom>
	<ndk:SelectButton id="boss" name="boss" allownull="false">pick.html</ndk:SelectButton>
	<ndk:FileUoload id="docs" name="docs" allownull="false"/>
	<ndk:Button id="s" value="save" onclick="$('f').ajaxSubmit()"/>
</ndk:FormHtml>
</body></html>
