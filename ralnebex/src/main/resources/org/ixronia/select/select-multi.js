/*
 * SelectMulti and the grid's multi search field: new nselectmulti({id, rurl, name, json, sql, height, value, readonly,
 * allownull, placeholder, onchange, width, selectwidth, optionwidth}).show(): a box in #<id>_selectDiv and a list of
 * checkable options in #<id>_sboddiv (json [{value, text}] or the .select answer for the encrypted sql); the checked
 * values, comma-joined, are in the hidden input #<id> named name, their texts in the box. value ('a,b') preselects;
 * onchange(node) false cancels a click; readonly 'true' keeps the values.
 */
var nselectmulti = Class.create({
	initialize: function (o) {
		this.o = o;
	},
	show: function () {
		var o = this.o, self = this, box = new Element('div', {'class': 'nk_select'});
		this.text = new Element('input', {type: 'text', readonly: 'readonly', 'class': 'nk_select_text', placeholder: o.placeholder || ''});
		this.input = new Element('input', {type: 'hidden', id: o.id, name: o.name, value: o.value || ''});
		this.list = $(o.id + '_sboddiv');
		box.setStyle({width: o.selectwidth || o.width + 'px'}).insert(this.text).insert(new Element('span', {'class': 'nk_select_arrow'})).insert(this.input);
		$(o.id + '_selectDiv').update(box);
		if (o.allownull === false && window.nk_form_need) nk_form_need(box, this.input);
		this.list.setStyle({width: o.optionwidth || box.getWidth() - 2 + 'px'});
		box.observe('click', function () {
			if (o.readonly == 'true' || self.list.visible()) return self.list.hide();
			self.list.clonePosition(box, {setWidth: false, setHeight: false, offsetTop: box.getHeight()}).show();
		});
		document.observe('click', function (e) {
			if (!Element.descendantOf(e.element(), $(o.id + '_sDiv'))) self.list.hide();
		});
		if (!o.sql) return this.fill(o.json || []);
		new Ajax.Request(o.rurl + '/ralnebex/nselect.select', {
			parameters: {sql: o.sql},
			onComplete: function (r) {
				var t = r.responseText.strip();
				self.fill(t ? eval('(' + t + ')') : []);
			}
		});
	},
	fill: function (opts) {
		var self = this, on = this.input.value.split(',');
		this.opts = opts;
		opts.each(function (n) {
			var box = new Element('input', {type: 'checkbox', value: n.value}), d = new Element('label', {'class': 'nk_select_option'});
			box.checked = on.indexOf(String(n.value)) >= 0;
			d.setStyle({display: 'block'}).insert(box).insert(' ' + String(n.text).escapeHTML());
			box.observe('click', function (e) {
				if (self.o.readonly == 'true' || (self.o.onchange && self.o.onchange(n) === false)) e.stop();
				else self.set();
			});
			self.list.insert(d);
			n.box = box;
		});
		this.set();
	},
	set: function () {
		var on = this.opts.findAll(function (n) {
			return n.box.checked;
		});
		this.input.value = on.pluck('value').join(',');
		this.text.value = on.pluck('text').join(',');
	}
});
