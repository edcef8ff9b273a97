<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<ndk:FormHtml id="f" action="save.jsp">
	<ndk:FormInfoShow/>
	<ndk:Select id="fruit" name="fruit" json="[{value:'a',text:'Apple'},{value:'p',text:'Pear'}]" value="p"/>
	<ndk:Select id="prov" name="prov" sql="select id, name from f8_city where prov=0 order by id" lower="city"/>
	<ndk:Select id="city" name="city" sql="select id, name from f8_city where prov=? order by id"/>
	<ndk:SelectInput id="town" name="town" json="[{value:'1',text:'Ann Arbor'},{value:'2',text:'Boston'}]"/>
	<ndk:SelectMulti id="tags" name="tags" sql="select id, name from f8_city where prov=1 order by id"/>
	<ndk:SelectCustom id="who" name="who"><a href="#" id="pickBo" onclick="$('who').choose('7', 'Bo'); return false;">Bo</a></ndk:SelectCustom>
	<ndk:SelectButton id="boss" name="boss">pick.html</ndk:SelectButton>
	<div style="clear:both"></div>
	<ndk:SelectDouble id="dbl" lietlist="{text:'Red',value:'r'},{text:'Green',value:'g'}" rightlist="{text:'Blue',value:'b'}" rightselectname="colours"/>
	<ndk:Checks id="ck" name="ck" json="[{value:'1',label:'One'},{value:'2',label:'Two'},{value:'3',label:'Three'}]" value="1" selectsun="1"/>
	<ndk:Radios id="rd" name="rd" sql="select id as value, name as label from f8_city where prov=0 order by id"/>
	<ndk:Button id="s" value="save" onclick="$('f').ajaxSubmit()"/>
</ndk:FormHtml>
</body></html>
