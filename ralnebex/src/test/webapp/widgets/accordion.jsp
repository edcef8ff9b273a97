<%@ page contentType="text/html; charset=UTF-8"%>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk"%>
<html><head><title>accordion</title></head><body>
<ndk:Accordion id="acc" open="0">
	<ndk:AccordionTree id="a1" name="First" sql="select 1 as id, 0 as pid, 'One' as name, '' as title, '01' as leve"/>
	<ndk:AccordionTree id="a2" name="Second" sql="select 2 as id, 0 as pid, 'Two' as name, '' as title, '01' as leve"/>
</ndk:Accordion>
</body></html>
