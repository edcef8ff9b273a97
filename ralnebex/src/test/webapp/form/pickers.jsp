<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<ndk:DateTime id="day" name="day" value="2024/03/15" prave="dateFmt:'yyyy/MM/dd'"/>
<div style="clear:both"></div>
<ndk:ColorSelect id="colour" name="colour"/>
</body></html>
