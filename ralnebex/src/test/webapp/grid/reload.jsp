<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://www.ralnebex.org/tags" prefix="ndk" %>
<html><body>
<script type="text/javascript">
var seen = { init: 0, load: 0, end: 0, resize: 0 }, allow = true;
function g10init(g) { seen.init++; }
function g10load(p, g) { seen.load++; return allow; }
function g10end(d, g) { seen.end++; }
function g10resize(g) { seen.resize++; }
function g10click(row) { $('out').update('click ' + row.data.name); }
function g10dbl(row) { $('out').update('dblclick ' + row.data.name); }
</script>
<ndk:NDBGrid id="rl" sql="select id,name from g10_reload" compositor="id" descorasc="asc" reload="true" autoRefresh="1"
	oninit="g10init" onloadjs="g10load" onend="g10end" onresize="g10resize" onrowclick="g10click" onrowdblclick="g10dbl" />
<div id="out"></div>
</body></html>
