/*
 * DateTime and the grid's date search field: new ndateutil({id, rurl, prave, allownull}).show() opens
 * WdatePicker(prave) (default {el: id}) when #<id>_sdDiv (or #<id> alone) is clicked; a readonly or disabled
 * input does not open it, and allownull false hides the picker's clear button.
 */
var ndateutil = Class.create({
	initialize: function (o) {
		this.o = o;
	},
	show: function () {
		var o = this.o, el = $(o.id), p = Object.extend({el: o.id}, o.prave || {});
		if (o.allownull === false && p.isShowClear == null) p.isShowClear = false;
		($(o.id + '_sdDiv') || el).observe('click', function () {
			if (!el.readOnly && !el.disabled) WdatePicker(p);
		});
	}
});
