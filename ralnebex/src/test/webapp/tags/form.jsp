<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><head><title>form</title></head><body>
<ndk:FormHtml id="f1" action="save.jsp" subfunction="sendF1" onsuccess="done" labeldefaultwidth="80px">
	<ndk:FormInfoShow/>
	<ndk:FormRow id="r1">
		<ndk:FormCell label="Name" labelid="l1" inputid="c1">
			<ndk:InputText id="nm" name="name" value="a&b" width="150" allownull="false" chtype="server"
				veri="org.ralnebex.tagjava.TagPageTest$Fn.check(this.value)"/>
		</ndk:FormCell>
		<ndk:FormCell label="Pass"><ndk:InputPass id="pw" name="pass" chtype="regex" veri="^.{4,}$"/></ndk:FormCell>
		<ndk:FormCell><ndk:DateTime id="dt" name="day" prave="dateFmt:'yyyy/MM/dd'" isInitNowDate="yes"/></ndk:FormCell>
		<ndk:FormCell><ndk:ColorSelect id="co" name="color" value="#ff0000"/></ndk:FormCell>
	</ndk:FormRow>
	<ndk:Hiddens id="hd" json="[{name:'a',value:'1'}]"/>
	<ndk:Button id="b1" value="Save" formurl="save.jsp"/>
	<ndk:Button id="t6hide" value="Secret"/>
	<ndk:Button id="b3" value="Kept" val="kept"/>[kept ${kept}]
</ndk:FormHtml>
<ndk:InfoBox id="ib" event="a,b"/>
<ndk:MousRightMenu id="mm" width="90"><ndk:MousMenuItem jsfunction="cut">Cut</ndk:MousMenuItem><ndk:MousMenuItem jsfunction="paste">Paste</ndk:MousMenuItem></ndk:MousRightMenu>
</body></html>
