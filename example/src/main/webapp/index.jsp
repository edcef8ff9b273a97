<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>ralnebex example</title>
</head>
<body>
<h1>ralnebex example</h1>
<%-- the form's fields are the grid's search fields: the grid's selectinput names the form, its selectfiled the conditions --%>
<ndk:FormHtml id="cityForm" action="${ndk:rooturl(pageContext.request)}/index.jsp">
	<ndk:FormRow>
		<ndk:FormCell label="Name"><ndk:InputText id="name" name="name" width="160"/></ndk:FormCell>
		<ndk:FormCell label="Country">
			<ndk:Select id="country" name="country" sql="select distinct country as id, country as name from city order by 1"/>
		</ndk:FormCell>
		<ndk:FormCell><ndk:Button id="nk_cities_select_button" value="Search"/></ndk:FormCell>
	</ndk:FormRow>
</ndk:FormHtml>
<ndk:NDBGrid id="cities" title="Cities" sql="select id, name, country, population from city order by id" pagesize="5"
	number="true" width="600" height="220" selectinput="cityForm"
	selectfiled="name like '%$[name,Name,text]%'|and country = '$[country,Country,list]'"/>
</body>
</html>
