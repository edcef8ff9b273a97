<%@ page contentType="text/html; charset=UTF-8"%>
<%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk"%>
<html><head><title>upload</title></head><body>
<ndk:FileUoload id="up1" name="files" filetypeextension="*.txt" onchange="changed"/>
<script>function changed(fname, fid) { document.title = 'changed ' + fname; }</script>
</body></html>
