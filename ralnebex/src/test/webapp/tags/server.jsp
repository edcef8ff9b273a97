<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><head><title>server work</title></head><body>
<ndk:DBDataRow sql="select id, name as Who from t6_tag where id = 2" val="row"/>[row ${row.id} ${row.who}]
<ndk:Checks id="ck" name="c" sql="select id as value, name as label from t6_tag order by id" value="1,3" selectsun="2"/>
<ndk:Checks id="ck2" sql="select id as value, name as label, name from t6_tag where id = 3"/>
<ndk:Radios id="ra" sql="select id as value, name as label, 'r' || id as nid from t6_tag where id < 3 order by id"/>
<ndk:SelectDouble id="sd" lietSql="select id as value, name as text from t6_tag where id < 3 order by id"
	rightSql="select id as value, name as text from t6_tag where id = 3"/>
[cut <ndk:HtmlSubString start="2" len="4"><p>ab<b>cd</b>ef</p></ndk:HtmlSubString>]
[css <ndk:CssCompressor id="c1">p {  color : ${param.c} ;  }</ndk:CssCompressor>|<ndk:CssCompressor>a {  color : ${param.c} ;  }</ndk:CssCompressor>]
[js <ndk:JavaScriptCompressor id="j1">function add ( first , second ) { return first + second + ${param.n} ; }</ndk:JavaScriptCompressor>]
<ndk:Script src="res/a.js"/><ndk:Script src="res/a.js"/><ndk:Script src="https://cdn.example.org/x.js"/>
<ndk:Link href="/res/a.css" rel="stylesheet"/><ndk:Link href="/res/a.css" rel="stylesheet"/>
<ndk:ALink id="a1" href="https://example.org/x" value="v" classstyle="k">secure</ndk:ALink>
<ndk:ALink href="res/a.js">local</ndk:ALink>
</body></html>
