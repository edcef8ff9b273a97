<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<ndk:FormHtml id="f" action="save.jsp" subfunction="save">
	<ndk:FormInfoShow/>
	<ndk:InputText id="title" name="title" allownull="false" chtype="regex" veri="^[a-z]+$" mesg="letters"/>
	<ndk:InputText id="code" name="code" chtype="server" veri="org.ralnebex.tagjava.InputTextTest$Fn.free(this.value, :title_java.lang.String)" mesg="taken"/>
	<ndk:InputPass id="pw" name="pw" value="s3cret"/>
	<ndk:Hiddens id="h" json="[{name:'h1',value:'one'},{name:'h2',value:'two'}]"/>
	<ndk:Button id="s" value="save" onclick="save()"/>
	<ndk:Button id="b" value="button" formurl="save.jsp?by=button"/>
</ndk:FormHtml>
</body></html>
