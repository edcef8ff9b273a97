/*
 * Stand-in for TinyAccordion (TINY.accordion.slider), the third-party accordion that the Accordion tag
 * calls: new TINY.accordion.slider(name).init(id, header, type, open, selected). Clicking a header (h3)
 * in the list #id opens the .acc-section of its item and gives the header the class selected; with
 * type 0 the other sections close. open lists the indexes of the sections open at first.
 */
var TINY = window.TINY || {};
TINY.accordion = {
	slider: function (name) {
		this.name = name;
	}
};
TINY.accordion.slider.prototype.init = function (id, header, type, open, selected) {
	var items = [], lis = document.getElementById(id).getElementsByTagName('li');
	for (var i = 0; i < lis.length; i++) {
		var h = lis[i].getElementsByTagName(header)[0], s = lis[i].getElementsByTagName('div')[0];
		if (h && s && s.className.indexOf('acc-section') != -1) items.push({ h: h, s: s });
	}
	function set(item, on) {
		item.s.style.display = on ? '' : 'none';
		item.h.className = on ? selected : '';
	}
	function click(item) {
		return function () {
			var on = item.s.style.display == 'none';
			for (var j = 0; j < items.length; j++)
				if (items[j] == item) set(item, on);
				else if (type == 0 && on) set(items[j], false);
		};
	}
	for (var k = 0; k < items.length; k++) {
		set(items[k], false);
		items[k].h.onclick = click(items[k]);
	}
	for (var o = 0; o < open.length; o++)
		if (items[open[o]]) set(items[open[o]], true);
};
