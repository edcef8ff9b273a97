<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><head><title>selects</title></head><body>
<ndk:Select id="s1" name="city" sql="select id, name from t6_sel order by id" value="2"/>
<ndk:SelectInput id="s2" placeholder="O'Brien" sql="select id, name from t6_sel where id > 1 order by id"/>
<ndk:SelectMulti id="s3" placeholder="Tom & Jerry <b>" sql="select name from t6_sel where id = 3"/>
<ndk:SelectCustom id="s4" text="a" value="O'Brien">custom body</ndk:SelectCustom>
<ndk:SelectButton id="s5">box body</ndk:SelectButton>
</body></html>
