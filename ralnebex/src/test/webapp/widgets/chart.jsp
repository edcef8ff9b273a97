<%@ page contentType="text/html; charset=UTF-8"%>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk"%>
<html><head><title>chart</title></head><body>
<ndk:StatChart id="c1" type="Column2D" width="300" height="200"><chart caption="Inline"><set label="A" value="3"/><set label="B" value="5"/></chart></ndk:StatChart>
<ndk:StatChart id="c2" type="MSColumn2D" width="300" height="200" xmlpath="$[rooturl]/widgets/chart.xml"/>
<ndk:StatChart id="c3" type="Pie2D" width="300" height="200" sfun="org.ralnebex.tagjava.StatChartTest$Fn.stat(java.lang.Double d)" pars="{d: 4}"/>
</body></html>
