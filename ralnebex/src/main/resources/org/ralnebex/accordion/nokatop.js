/*
 * nokatop: the toolbar of the TopTools tag. menus is the tag body, an array of items
 * {name, url, target, image, children}; an item with children drops them down below it on a click.
 * A click on an item calls onclick(item) (false stops it) and opens its url in its target.
 */
var nokatop = Class.create({
	initialize: function (cfg) {
		this.cfg = cfg;
	},
	show: function () {
		var t = this, box = $(this.cfg.id);
		this.cfg.menus.each(function (m) {
			var item = t.item(m, 'noka_top_item');
			box.insert(item);
			if (!m.children || !m.children.length) return;
			var list = new Element('div', { 'class': 'noka_top_list' }).hide();
			m.children.each(function (s) { list.insert(t.item(s, 'noka_top_sub')); });
			item.insert(list).observe('click', function (e) {
				if (!Event.element(e).descendantOf(list)) list.toggle();
			});
			document.observe('click', function (e) {
				if (!Event.element(e).descendantOf(item)) list.hide();
			});
		});
	},
	item: function (m, cls) {
		var c = this.cfg, el = new Element('div', { 'class': cls });
		el.update((m.image ? '<img src="' + m.image + '"/>' : '') + '<span>' + m.name.escapeHTML() + '</span>');
		el.down('span').observe('click', function () {
			if (c.onclick && c.onclick(m) === false) return;
			if (m.url) window.open(m.url, m.target || '_self');
		});
		return el;
	}
});
