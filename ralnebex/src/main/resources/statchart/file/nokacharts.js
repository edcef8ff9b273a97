/*
 * NStatCharts: the StatChart tag's chart. The chart XML is the tag body (#<id>_data), or what xmlpath
 * answers, or what the server function sfun answers through .statchart (with the parameters parsva, an
 * object or a query string); FusionCharts draws it in place of the loading image in #<id>.
 */
var NStatCharts = Class.create({
	initialize: function (cfg) {
		this.cfg = cfg;
	},
	show: function () {
		var t = this, c = this.cfg, data = $(c.id + '_data');
		var done = function (r) { t.draw(r.responseText.replace(/^\uFEFF/, '')); };
		if (c.sfun) {
			var p = Object.isString(c.parsva) ? 'fun=' + encodeURIComponent(c.sfun) + '&' + c.parsva : Object.extend({ fun: c.sfun }, c.parsva || {});
			new Ajax.Request(c.rurl + '/ralnebex/chart.statchart', { parameters: p, onSuccess: done });
		} else if (c.xmlpath) {
			new Ajax.Request(c.xmlpath, { method: 'get', onSuccess: done });
		} else {
			this.draw(data.firstDescendant() ? data.innerHTML : data.textContent);
		}
	},
	draw: function (xml) {
		var c = this.cfg, chart = new FusionCharts(c.rurl + '/ralnebex/statchart/file/' + c.type, c.id + '_chart', c.width, c.height);
		chart.setDataXML(xml.strip());
		chart.render(c.id);
	}
});
