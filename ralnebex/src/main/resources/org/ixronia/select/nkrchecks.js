/*
 * Checks and Radios: new nkrchecks({id, rurl, width, name, json, value, readonly, selectsun, ctype, stype, disabled,
 * classstyle, style, divstyle, divclassstyle, onclick, sql}).show() writes into #<id> one ctype input (checkbox or
 * radio) per option of json [{value, label, name, id}] (or, when json is empty, of the .select answer for the
 * encrypted sql), labelled on the stype side ('left' or right). value (an array) preselects; onclick(node) false
 * cancels a click; readonly or disabled 'true' keeps the choice. In a form, fewer than selectsun checked stops the
 * post and marks #<id>.
 */
var nkrchecks = Class.create({
	initialize: function (o) {
		this.o = o;
	},
	show: function () {
		var o = this.o, self = this, div = $(o.id), form = div.up('form');
		div.addClassName('nk_checks');
		if (form) (form.nkchecks = form.nkchecks || []).push(function () {
			var ok = div.select('input:checked').length >= o.selectsun;
			div[ok ? 'removeClassName' : 'addClassName']('nk_checks_erro');
			return ok;
		});
		if (o.json.length || !o.sql) return this.fill(o.json);
		new Ajax.Request(o.rurl + '/ralnebex/nkrchecks.select', {
			parameters: {sql: o.sql},
			onComplete: function (r) {
				var t = r.responseText.strip();
				self.fill(t ? eval('(' + t + ')') : []);
			}
		});
	},
	fill: function (opts) {
		var o = this.o, div = $(o.id);
		opts.each(function (n) {
			var input = new Element('input', {type: o.ctype, name: n.name || o.name, value: n.value}), label = new Element('label', {'class': o.classstyle});
			var text = String(n.label == null ? n.text : n.label).escapeHTML();
			if (n.id) input.id = n.id;
			input.checked = (o.value || []).indexOf(String(n.value)) >= 0;
			input.disabled = o.disabled == 'true';
			label.writeAttribute('style', o.style);
			if (o.width > 0) label.setStyle({width: o.width + 'px'});
			if (o.stype == 'left') label.insert(text + ' ').insert(input);
			else label.insert(input).insert(' ' + text);
			input.observe('click', function (e) {
				if (o.readonly == 'true' || (o.onclick && o.onclick(n) === false)) e.stop();
			});
			div.insert(label);
		});
	}
});
