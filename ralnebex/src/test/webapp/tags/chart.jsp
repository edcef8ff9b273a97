<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><head><title>charts</title></head><body>
<ndk:ServerFunction id="sf" webfunction="greet(x,y)" refunction="shown"
	serverfunction="org.ralnebex.tagjava.TagPageTest$Fn.greet(java.lang.String a, java.lang.Integer b)"/>
<ndk:ServerFunction webfunction="ping" refunction="shown" serverfunction="org.ralnebex.tagjava.TagPageTest$Fn.ping()"/>
<ndk:ServerFunction id="hi" webfunction="hi()" refunction="shown" serverfunction="org.ralnebex.tagjava.TagPageTest$Fn.ping()"/>
<ndk:StatChart id="c1" type="Column2D" sfun="org.ralnebex.tagjava.TagPageTest$Fn.stat(java.lang.Double d)" pars="{d:1.5}"/>
<ndk:StatChart id="c2" type="Pie2D" xmlpath="$[rooturl]/tags/chart.xml"><chart><set label="a" value="1"/></chart></ndk:StatChart>
<ndk:CodeImage id="ci" name="code" length="5" codename="vc"/>
<ndk:Bver id="bv" name="slide" width="300"/>
</body></html>
