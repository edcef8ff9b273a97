/*
 * Select and the grid's list search field: new nselect({id, rurl, name, json, sql, height, value, readonly, allownull,
 * placeholder, onchange, width, slang, lower, selectwidth, optionwidth}).show() draws in #<id>_selectDiv a box and a
 * hidden input #<id> named name, and lists the options in #<id>_sboddiv: json [{value, text}], or the .select answer
 * for the encrypted sql. allownull adds a slang entry; value preselects; onchange(node) false cancels a choice;
 * readonly 'true' keeps the value. The select named by lower is reloaded from .select with pare=<chosen value> and
 * vtype=<its type>. $(id).choose(value) chooses from the page.
 */
var nselect = Class.create({
	initialize: function (o) {
		this.o = o;
		this.seq = 0;
		nselect.all[o.id] = this;
	},
	show: function () {
		var o = this.o, self = this, box = new Element('div', {'class': 'nk_select'});
		this.text = new Element('input', {type: 'text', readonly: 'readonly', 'class': 'nk_select_text', id: o.id + '_text', placeholder: o.placeholder || ''});
		this.input = new Element('input', {type: 'hidden', id: o.id, name: o.name});
		this.list = $(o.id + '_sboddiv');
		box.setStyle({width: o.selectwidth || o.width + 'px'}).insert(this.text).insert(new Element('span', {'class': 'nk_select_arrow'})).insert(this.input);
		$(o.id + '_selectDiv').update(box);
		this.list.setStyle({width: o.optionwidth || box.getWidth() - 2 + 'px'});
		this.input.choose = function (v) {
			self.set(self.find(v), true);
		};
		box.observe('click', function () {
			if (o.readonly == 'true' || self.list.visible()) return self.list.hide();
			self.list.clonePosition(box, {setWidth: false, setHeight: false, offsetTop: box.getHeight()}).show();
		});
		document.observe('click', function (e) {
			if (!Element.descendantOf(e.element(), $(o.id + '_sDiv'))) self.list.hide();
		});
		this.load();
	},
	/* Options from json, or from .select with the given parameters (a cascaded child's pare and vtype). */
	load: function (more) {
		var o = this.o, self = this, seq = ++this.seq;
		if (!o.sql) return (function () {
			self.fill(o.json || []);
		}).defer();
		new Ajax.Request(o.rurl + '/ralnebex/nselect.select', {
			parameters: Object.extend({sql: o.sql}, more || {}),
			onComplete: function (r) {
				var t = r.responseText.strip();
				if (seq == self.seq) self.fill(t ? eval('(' + t + ')') : []);
			}
		});
	},
	fill: function (opts) {
		var o = this.o, self = this, cur = this.input.value || o.value;
		this.opts = (o.allownull ? [{value: '', text: o.slang}] : []).concat(opts);
		this.list.update('');
		this.opts.each(function (n) {
			var d = new Element('div', {'class': 'nk_select_option'}).update(String(n.text).escapeHTML() || '&nbsp;');
			d.observe('click', function () {
				self.pick(n);
			});
			self.list.insert(d);
			n.div = d;
		});
		this.set(this.find(cur) || this.opts[0], true);
	},
	find: function (v) {
		return (this.opts || []).find(function (n) {
			return n.value == v;
		});
	},
	pick: function (n) {
		this.list.hide();
		if (this.o.readonly == 'true' || (this.o.onchange && this.o.onchange(n) === false)) return;
		this.set(n);
	},
	set: function (n, quiet) {
		var child = nselect.all[this.o.lower];
		if (this.node) this.node.div.removeClassName('nk_select_on');
		this.node = n;
		this.input.value = n ? n.value : '';
		this.text.value = n && n.value !== '' ? n.text : '';
		if (n) n.div.addClassName('nk_select_on');
		if (child) {
			child.seq++;
			if (n && n.value !== '') child.load({pare: n.value, vtype: n.vtype || ''});
			else child.fill([]);
		}
	}
});
nselect.all = {};
