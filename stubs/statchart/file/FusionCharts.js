/*
 * Stand-in for FusionCharts (the Flash charts' JavaScript loader) under statchart/file/nokacharts.js.
 * Only the members nokacharts.js calls: new FusionCharts(swf, id, width, height), setDataXML(xml) and
 * render(divId). No Flash: every chart type is drawn as SVG columns, one per <set label value/> of
 * <chart>, or for series charts one group per <categories><category label/> with a column per <dataset>
 * (seriesName and its <set value/>s) and a legend. Attribute names are read in any case.
 */
function FusionCharts(swf, id, width, height) {
	this.swf = swf;
	this.id = id;
	this.width = parseInt(width, 10) || 600;
	this.height = parseInt(height, 10) || 350;
}
FusionCharts.prototype.setDataXML = function (xml) {
	this.xml = xml;
};
FusionCharts.prototype.render = function (divId) {
	var doc = new DOMParser().parseFromString(this.xml, 'text/xml'), root = doc.documentElement;
	function attr(el, name) {
		for (var i = 0; el && i < el.attributes.length; i++)
			if (el.attributes[i].name.toLowerCase() == name) return el.attributes[i].value;
		return '';
	}
	function all(el, tag) {
		return Array.prototype.slice.call(el.getElementsByTagName(tag));
	}
	function esc(s) {
		return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/"/g, '&quot;');
	}
	var labels = [], series = [];
	if (root.nodeName == 'parsererror' || root.getElementsByTagName('parsererror').length) {
		document.getElementById(divId).innerHTML = '<div class="fusioncharts_error">No data</div>';
		return;
	}
	if (all(root, 'dataset').length) {
		labels = all(root, 'category').map(function (c) { return attr(c, 'label') || attr(c, 'name'); });
		series = all(root, 'dataset').map(function (d) {
			return { name: attr(d, 'seriesname'), values: all(d, 'set').map(function (s) { return parseFloat(attr(s, 'value')) || 0; }) };
		});
	} else {
		var sets = all(root, 'set');
		labels = sets.map(function (s) { return attr(s, 'label') || attr(s, 'name'); });
		series = [{ name: '', values: sets.map(function (s) { return parseFloat(attr(s, 'value')) || 0; }) }];
	}
	var colors = ['#4c7fc0', '#e8a33d', '#5aa95a', '#c0504d', '#8064a2', '#4bacc6'];
	var w = this.width, h = this.height, top = 30, bottom = 40, left = 10, max = 0;
	series.forEach(function (s) { s.values.forEach(function (v) { max = Math.max(max, v); }); });
	var group = (w - 2 * left) / Math.max(labels.length, 1), bar = group * 0.8 / Math.max(series.length, 1);
	var out = ['<svg xmlns="http://www.w3.org/2000/svg" class="fusioncharts" id="' + esc(this.id) + '" width="' + w + '" height="' + h + '">',
		'<text x="' + w / 2 + '" y="18" text-anchor="middle" font-size="14">' + esc(attr(root, 'caption')) + '</text>'];
	labels.forEach(function (label, i) {
		var x0 = left + i * group + group * 0.1;
		series.forEach(function (s, j) {
			var v = s.values[i] || 0, bh = max ? (h - top - bottom) * v / max : 0, x = x0 + j * bar, y = h - bottom - bh;
			out.push('<rect x="' + x + '" y="' + y + '" width="' + (bar - 2) + '" height="' + bh + '" fill="' + colors[j % colors.length] + '">'
				+ '<title>' + esc((s.name ? s.name + ', ' : '') + label + ': ' + v) + '</title></rect>');
			out.push('<text x="' + (x + bar / 2) + '" y="' + (y - 3) + '" text-anchor="middle" font-size="11">' + v + '</text>');
		});
		out.push('<text x="' + (x0 + group * 0.4) + '" y="' + (h - bottom + 14) + '" text-anchor="middle" font-size="11">' + esc(label) + '</text>');
	});
	if (series.length > 1) series.forEach(function (s, j) {
		out.push('<rect x="' + (left + j * 100) + '" y="' + (h - 14) + '" width="10" height="10" fill="' + colors[j % colors.length] + '"/>'
			+ '<text x="' + (left + j * 100 + 14) + '" y="' + (h - 5) + '" font-size="11">' + esc(s.name) + '</text>');
	});
	out.push('</svg>');
	document.getElementById(divId).innerHTML = out.join('');
};
