/*
 * nokaaccordion: the left menu of the LeftMenu tag. menu is the tag body, an array of items
 * {name, url, target, image, children}. A top item opens its children (one item open at a time, open is
 * the index of the item open at first); a link opens in its target, else in the frame named cent, else in
 * a frame in #<id>_rightsub beside the menu. The strip #<id>_leftmenu_height at the menu's right edge
 * drags the menu's width between minwidth and maxwidth; #<id>_leftmenu_width covers the page meanwhile.
 */
var nokaaccordion = Class.create({
	initialize: function (cfg) {
		this.cfg = cfg;
		this.width = parseInt(cfg.maxwidth, 10);
	},
	show: function () {
		var t = this, c = this.cfg, box = $(c.id).addClassName('noka_left_menu');
		this.heads = [];
		c.menu.each(function (m, i) {
			var head = new Element('div', { 'class': 'noka_left_head' }).update(t.label(m));
			var sub = new Element('div', { 'class': 'noka_left_sub' }).hide();
			(m.children || []).each(function (s) {
				sub.insert(new Element('div', { 'class': 'noka_left_item' }).update(t.label(s)));
				t.link(sub.childElements().last(), s);
			});
			box.insert(head).insert(sub);
			t.heads.push(head);
			if (m.children && m.children.length) head.observe('click', function () { t.open(i); });
			else t.link(head, m);
		});
		if (parseInt(c.open, 10) >= 0) this.open(parseInt(c.open, 10));
		this.strip();
		this.resize(this.width);
	},
	label: function (m) {
		return (m.image ? '<img src="' + m.image + '"/>' : '') + '<span>' + m.name.escapeHTML() + '</span>';
	},
	open: function (i) {
		this.heads.each(function (h, j) {
			var on = j == i && !h.next().visible();
			h.next()[on ? 'show' : 'hide']();
			h[on ? 'addClassName' : 'removeClassName']('noka_left_open');
		});
	},
	link: function (el, m) {
		var c = this.cfg, sub = $(c.id + '_rightsub');
		el.observe('click', function () {
			var target = m.target || (c.cent != 'null' && c.cent);
			if (target) return window.open(m.url, target);
			sub.show().update('<iframe name="' + c.id + '_frame" frameborder="0" src="' + m.url + '"></iframe>');
		});
	},
	resize: function (w) {
		var c = this.cfg;
		this.width = Math.max(parseInt(c.minwidth, 10), Math.min(parseInt(c.maxwidth, 10), w));
		$(c.id).setStyle({ width: this.width + 'px' });
		$(c.id + '_rightsub').setStyle({ marginLeft: c.sidebaLeft + 'px' });
		$(c.id + '_leftmenu_height').setStyle({ left: $(c.id).cumulativeOffset().left + this.width + 'px' });
	},
	strip: function () {
		var t = this, c = this.cfg, bar = $(c.id + '_leftmenu_height'), cover = $(c.id + '_leftmenu_width');
		bar.setStyle({ width: c.sidebaLeft + 'px', background: 'transparent', cursor: 'col-resize' });
		bar.observe('mousedown', function (e) {
			var x = e.pointerX(), w = t.width;
			e.stop();
			cover.setStyle({ display: 'block', height: '100%', background: 'transparent', zIndex: 99998 });
			var move = function (ev) { t.resize(w + ev.pointerX() - x); };
			var up = function () {
				cover.hide();
				document.stopObserving('mousemove', move).stopObserving('mouseup', up);
			};
			document.observe('mousemove', move).observe('mouseup', up);
		});
	}
});
