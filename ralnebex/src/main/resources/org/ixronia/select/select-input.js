/*
 * SelectInput: new nselectinput({id, rurl, name, json, sql, height, value, readonly, allownull, placeholder, onchange,
 * width}).show(): a text input #<id> named name in #<id>_selectDiv that takes typed text or, from the list in
 * #<id>_sboddiv (json [{value, text}] or the .select answer for the encrypted sql, narrowed to what is typed), an
 * option's text. onchange(node) false cancels a choice; readonly 'true' keeps the value.
 */
var nselectinput = Class.create({
	initialize: function (o) {
		this.o = o;
		this.opts = [];
	},
	show: function () {
		var o = this.o, self = this, box = new Element('div', {'class': 'nk_select'});
		this.input = new Element('input', {type: 'text', 'class': 'nk_select_text', id: o.id, name: o.name, value: o.value || '', placeholder: o.placeholder || ''});
		this.list = $(o.id + '_sboddiv');
		if (o.readonly == 'true') this.input.readOnly = true;
		box.setStyle({width: o.width + 'px', cursor: 'text'}).insert(this.input).insert(new Element('span', {'class': 'nk_select_arrow'}));
		$(o.id + '_selectDiv').update(box);
		if (o.allownull === false && window.nk_form_need) nk_form_need(box, this.input);
		this.list.setStyle({width: box.getWidth() - 2 + 'px'});
		this.input.observe('focus', this.open.bind(this));
		this.input.observe('keyup', this.open.bind(this));
		document.observe('click', function (e) {
			if (!Element.descendantOf(e.element(), $(o.id + '_sDiv'))) self.list.hide();
		});
		if (!o.sql) return (this.opts = o.json || []);
		new Ajax.Request(o.rurl + '/ralnebex/nselect.select', {
			parameters: {sql: o.sql},
			onComplete: function (r) {
				var t = r.responseText.strip();
				self.opts = t ? eval('(' + t + ')') : [];
			}
		});
	},
	/* Lists the options whose text holds what is typed. */
	open: function () {
		var self = this, o = this.o, typed = this.input.value.toLowerCase();
		if (o.readonly == 'true') return;
		this.list.update('');
		this.opts.each(function (n) {
			if (String(n.text).toLowerCase().indexOf(typed) < 0) return;
			var d = new Element('div', {'class': 'nk_select_option'}).update(String(n.text).escapeHTML());
			d.observe('click', function () {
				self.list.hide();
				if (!o.onchange || o.onchange(n) !== false) self.input.value = n.text;
			});
			self.list.insert(d);
		});
		var box = this.input.up('.nk_select');
		if (this.list.empty()) this.list.hide();
		else this.list.clonePosition(box, {setWidth: false, setHeight: false, offsetTop: box.getHeight()}).show();
	}
});
