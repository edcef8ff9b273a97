<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><head><title>error paths</title></head><body>
<ndk:DBDataRow sql="select nothing from t6_missing" val="bad"/>[row ${empty bad}]
<ndk:Checks id="eck" sql="select nothing from t6_missing"/>
<ndk:SelectDouble id="esd" lietSql="select nothing from t6_missing" rightSql="select nothing from t6_missing"/>
<ndk:Select id="es" sql="select nothing from t6_missing"/>
<ndk:TreeAjax id="et" sql="select nothing from t6_missing"/>
<ndk:NDBGrid id="eg" sql="select nothing from t6_missing"/>
<ndk:NDBGrid id="eg2"/>
[link <ndk:ALink>no href</ndk:ALink>]
<ndk:InputText id="nv" name="nv" chtype="server" veri="org.ralnebex.tagjava.TagPageTest$Fn.ping"/>
[fun <ndk:ServerFunction webfunction="f(x)" serverfunction="a.B.f(java.lang.String a, java.lang.String b)" refunction="g"/>]
</body></html>
