/*
 * SelectButton and the grid's button search field: new nselectbutton({id, rurl, name, width, bheight, bwidth, value,
 * svalue, readonly, allownull, lotype, openfunction, closefunction, placeholder}).show(): a text box showing svalue,
 * a hidden input #<id> named name holding value, and a button that opens NokaBox (bwidth x bheight) on the tag body
 * #<id>_BoxDiv, or with lotype 'iframe' on the page whose URL that body holds. The box's page sets the choice with
 * $(id).choose(value, text) (parent.$(id) from the frame), which closes the box. openfunction runs before the box
 * opens, closefunction after it closes.
 */
var nselectbutton = Class.create({
	initialize: function (o) {
		this.o = o;
	},
	show: function () {
		var o = this.o, body = $(o.id + '_BoxDiv'), box = new Element('div', {'class': 'nk_select'});
		var text = new Element('input', {type: 'text', readonly: 'readonly', 'class': 'nk_select_text', value: o.svalue || '', placeholder: o.placeholder || ''});
		var input = new Element('input', {type: 'hidden', id: o.id, name: o.name, value: o.value || ''});
		var but = new Element('input', {type: 'button', 'class': 'nk_select_button', value: '${org_ralnebex_select_button}'});
		box.setStyle({width: o.width + 'px', cursor: 'default'}).insert(text).insert(but).insert(input);
		$(o.id + '_selectDiv').update(box);
		if (o.allownull === false && window.nk_form_need) nk_form_need(box, input);
		input.choose = function (v, t) {
			input.value = v;
			text.value = t == null ? v : t;
			NokaBox.box.hide();
		};
		but.observe('click', function () {
			if (o.readonly == 'true') return;
			if (o.openfunction) o.openfunction();
			NokaBox.box.show({
				url: o.lotype == 'iframe' ? body.innerHTML.unescapeHTML().strip() : null,
				el: o.lotype == 'iframe' ? null : body,
				width: o.bwidth,
				height: o.bheight,
				onclose: o.closefunction
			});
		});
	}
});
