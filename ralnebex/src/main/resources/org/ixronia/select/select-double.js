/*
 * SelectDouble: new nselectdouble({id, readonly, buttionClass, repeatCheck, left:{name, id, width, heigth},
 * right:{...}, lang:{left, center, right, chek}, leftJson, rightJson}).show() draws in #<id> two lists with move
 * buttons between them (a double click moves too). The right list's values are posted under right.name, one hidden
 * input each; an item already on the right (by value, or by text with repeatCheck 't') is refused with lang.chek.
 */
var nselectdouble = Class.create({
	initialize: function (o) {
		this.o = o;
	},
	show: function () {
		var o = this.o, self = this, t = new Element('table', {'class': 'nk_double'}), head = new Element('tr'), row = new Element('tr');
		function list(side, items) {
			var s = new Element('select', {id: side.id, multiple: 'multiple'}).setStyle({width: side.width, height: side.heigth});
			items.each(function (n) {
				s.insert(new Element('option', {value: n.value}).update(String(n.text).escapeHTML()));
			});
			return s;
		}
		function button(label, from, to, all) {
			var b = new Element('input', {type: 'button', value: label, 'class': o.buttionClass});
			if (o.readonly === true) b.disabled = true;
			b.observe('click', function () {
				self.move(from(), to(), all);
			});
			return new Element('div').setStyle({margin: '4px'}).update(b);
		}
		this.left = list(o.left, o.leftJson || []);
		this.right = list(o.right, o.rightJson || []);
		this.values = new Element('div');
		var L = function () {
			return self.left;
		}, R = function () {
			return self.right;
		}, mid = new Element('td');
		mid.insert(button('>', L, R)).insert(button('>>', L, R, true)).insert(button('<', R, L)).insert(button('<<', R, L, true));
		[o.lang.left, o.lang.center, o.lang.right].each(function (s) {
			head.insert(new Element('th').update(s == null || s == 'null' ? '' : String(s).escapeHTML()));
		});
		row.insert(new Element('td').update(this.left)).insert(mid).insert(new Element('td').update(this.right));
		t.insert(new Element('tbody').insert(head).insert(row));
		$(o.id).update(t).insert(this.values);
		this.left.observe('dblclick', function () {
			self.move(self.left, self.right);
		});
		this.right.observe('dblclick', function () {
			self.move(self.right, self.left);
		});
		this.post();
	},
	/* Moves the selected (or all) options; onto the right list no repeats. */
	move: function (from, to, all) {
		var o = this.o, self = this, toRight = to == this.right;
		if (o.readonly === true) return;
		$A(from.options).each(function (op) {
			if (!all && !op.selected) return;
			var twin = toRight && $A(to.options).find(function (x) {
				return o.repeatCheck == 't' ? x.text == op.text : x.value == op.value;
			});
			if (twin) return alert(o.lang.chek + ': ' + op.text);
			op.selected = false;
			to.appendChild(op);
		});
		this.post();
	},
	post: function () {
		var o = this.o, v = this.values.update('');
		$A(this.right.options).each(function (op) {
			v.insert(new Element('input', {type: 'hidden', name: o.right.name, value: op.value}));
		});
	}
});
