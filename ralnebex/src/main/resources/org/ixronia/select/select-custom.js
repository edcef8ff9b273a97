/*
 * SelectCustom: new nselectcustom({id, rurl, text, name, height, value, readonly, allownull, placeholder, width}).show():
 * a box in #<id>_selectDiv whose popup is the tag body in #<id>_sboddiv, and a hidden input #<id> named name. The page
 * sets the choice with $(id).choose(value, text), which also closes the popup; readonly 'true' keeps it shut.
 */
var nselectcustom = Class.create({
	initialize: function (o) {
		this.o = o;
	},
	show: function () {
		var o = this.o, list = $(o.id + '_sboddiv'), box = new Element('div', {'class': 'nk_select'});
		var text = new Element('input', {type: 'text', readonly: 'readonly', 'class': 'nk_select_text', value: o.text || '', placeholder: o.placeholder || ''});
		var input = new Element('input', {type: 'hidden', id: o.id, name: o.name, value: o.value || ''});
		box.setStyle({width: o.width + 'px'}).insert(text).insert(new Element('span', {'class': 'nk_select_arrow'})).insert(input);
		$(o.id + '_selectDiv').update(box);
		if (o.allownull === false && window.nk_form_need) nk_form_need(box, input);
		input.choose = function (v, t) {
			input.value = v;
			text.value = t == null ? v : t;
			list.hide();
		};
		box.observe('click', function () {
			if (o.readonly == 'true' || list.visible()) return list.hide();
			list.clonePosition(box, {setWidth: false, setHeight: false, offsetTop: box.getHeight()}).show();
		});
		document.observe('click', function (e) {
			if (!Element.descendantOf(e.element(), $(o.id + '_sDiv'))) list.hide();
		});
	}
});
