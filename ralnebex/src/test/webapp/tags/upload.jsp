<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><head><title>upload</title></head><body>
<ndk:FileUoload id="up" name="files" uid="u6" filetypeextension="*.t6u" uploadfunction="pick"/>
<ndk:HtmlEdit id="ed" name="body" annextypeextension="*.t6e" value="<b>x</b>" getValue="readEd"/>
</body></html>
