/*
 * Hiddens: new nhiddens({id, debug, json}).show() writes one input per json entry ({name, value}) into #<id>:
 * hidden inputs, or labelled text inputs when debug is set.
 */
var nhiddens = Class.create({
	initialize: function (o) {
		this.o = o;
	},
	show: function () {
		var o = this.o, div = $(o.id);
		(o.json || []).each(function (h) {
			var input = new Element('input', {type: o.debug ? 'text' : 'hidden', name: h.name, value: h.value == null ? '' : h.value});
			if (o.debug) div.insert(new Element('label').update(String(h.name).escapeHTML() + ' ')).insert(input);
			else div.insert(input);
		});
	}
});
