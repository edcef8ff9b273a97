/*
 * InfoBox: new ninfobox(rurl, [ids]).show() shows the page elements named by ids (the tag's event list; usually
 * hidden blocks of the tag body) in NokaBox, one after another: the next opens when the box before it closes.
 */
var ninfobox = Class.create({
	initialize: function (rurl, ids) {
		this.rurl = rurl;
		this.ids = ids || [];
	},
	show: function () {
		var ids = this.ids.findAll(function (id) {
			return $(id);
		}), i = 0;
		function next() {
			if (i >= ids.length) return;
			var el = $(ids[i++]);
			NokaBox.box.show({el: el, width: el.getAttribute('width') || 400, height: el.getAttribute('height') || 200, onclose: next});
		}
		next();
	}
});
