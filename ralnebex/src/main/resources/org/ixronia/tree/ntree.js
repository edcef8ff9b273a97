/*
 * ntree: the Ajax tree of TreeAjax, AccordionTree (show) and TreeAjaxSelect (selectShow).
 * Nodes come from .tre: do=1 the roots (under spid, or the smallest pid), do=2 the children of a node,
 * do=4 the names of the preset ids, do=5 a drag-and-drop move (only with ServerFunction): the SQL form's
 * {code:true} or a user class's OK reloads the tree, any other answer is shown.
 * level is the length of one step of a node's level code (leve), used to give a moved node its new code.
 */
var ntree = Class.create({
	initialize: function (cfg) {
		this.cfg = cfg;
		this.nodes = {};
		this.names = {};
	},
	url: function () {
		return this.cfg.rurl + '/ralnebex/ntree.tre';
	},
	params: function (d, pid) {
		var c = this.cfg, p = { 'do': d, sql: c.sql }, k = { pid: pid, fc: c.formatcell, url: c.url, pr: c.pramevar, tar: c.target };
		for (var n in k) if (k[n]) p[n] = k[n];
		return p;
	},
	show: function () {
		var c = this.cfg;
		this.tdiv = $(c.id + '_tdiv');
		if (c.checktype && !this.input) {
			this.input = new Element('input', { type: 'hidden', name: c.inputname, value: c.value });
			$(c.id + '_bdiv').insert(this.input);
		}
		this.preset();
		this.reload();
	},
	reload: function () {
		this.nodes = {};
		this.tdiv.update(this.none || '');
		this.load(null, this.tdiv);
	},
	/* the names of the preset ids (value), for the select box and the checked boxes */
	preset: function () {
		var t = this, v = this.cfg.value;
		if (!v) return;
		var p = this.params(4);
		p.le = v;
		new Ajax.Request(this.url(), { parameters: p, onSuccess: function (r) {
			if (!r.responseText) return;
			eval('(' + r.responseText + ')').nodes.each(function (n) { t.names[n.id] = n.name; });
			t.showText();
		} });
	},
	load: function (node, box, done) {
		var t = this, p = node ? this.params(2, node.id) : this.params(1, this.cfg.spid);
		new Ajax.Request(this.url(), { parameters: p, onSuccess: function (r) {
			if (!r.responseText) return;
			var list = eval('(' + r.responseText + ')');
			if (node) {
				node.loaded = true;
				node.children = list;
				if (!list.length) node.tog.update('&nbsp;').addClassName('leaf');
			}
			list.each(function (n) { t.add(n, node, box); });
			if (done) done();
		} });
	},
	add: function (n, parent, box) {
		var t = this, c = this.cfg;
		n.parent = parent;
		this.nodes[n.id] = n;
		var el = new Element('div', { 'class': 'dTreeNode', id: c.id + '_n_' + n.id });
		n.tog = new Element('span', { 'class': 'dtog' }).update('+');
		el.insert(n.tog);
		if (c.checktype) {
			n.check = new Element('input', { type: c.checktype == 'radio' ? 'radio' : 'checkbox', name: c.checkname, value: n.id });
			n.check.checked = this.values().indexOf(String(n.id)) != -1;
			n.check.disabled = c.readonly == 'true';
			n.check.observe('click', function (e) {
				if (c.checkboxonclick(n) === false) { e.stop(); return; }
				t.checked(n);
			});
			el.insert(n.check);
		}
		n.link = new Element('a', { 'class': 'node', href: n.url, target: n.target, title: n.title }).update(n.name);
		el.insert(n.link);
		n.clip = new Element('div', { 'class': 'clip' }).hide();
		el.insert(n.clip);
		n.el = el;
		box.insert(el);
		n.tog.observe('click', function () { t.toggle(n); });
		n.link.observe('click', function (e) {
			if (t.dragged) { e.stop(); return; }
			if (c.titlecliek) t.toggle(n);
			c.titleonclick(n);
			c.nodeonclick(n);
			if (t.picked) t.picked(n);
		});
		if (c.ServerFunction) n.link.observe('mousedown', function (e) { t.drag(n, e); });
	},
	toggle: function (n, open, done) {
		if (n.tog.hasClassName('leaf')) return;
		open = open || !n.clip.visible();
		n.clip[open ? 'show' : 'hide']();
		n.tog.update(open ? '-' : '+');
		if (open && !n.loaded) this.load(n, n.clip, done);
	},
	values: function () {
		var v = this.input ? this.input.value : this.cfg.value;
		return v ? v.split(',') : [];
	},
	/* a checkbox or radio changed: the input gets the checked ids */
	checked: function (n) {
		var ids = n.check.type == 'radio' ? [] : this.values().without(String(n.id));
		if (n.check.type == 'radio') this.names = {};
		if (n.check.checked) {
			ids.push(String(n.id));
			this.names[n.id] = n.name;
		} else {
			delete this.names[n.id];
		}
		this.input.value = ids.join(',');
		this.showText();
	},
	showText: function () {
		if (!this.text) return;
		var t = this, s = this.values().map(function (id) { return t.names[id] || id; }).join(',');
		this.text.update((s || this.cfg.placeholder || this.cfg.slang).escapeHTML());
	},
	/* TreeAjaxSelect and the grid's tree search field: a box that opens the tree below it */
	selectShow: function () {
		var t = this, c = this.cfg, sdiv = $(c.id + '_sdiv');
		this.input = new Element('input', { type: 'hidden', name: c.inputname, value: c.value });
		this.text = new Element('div', { 'class': 'dtree_sbox' }).setStyle({ width: c.width });
		sdiv.update('').insert(this.input).insert(this.text);
		if (c.allownull && !c.checktype) {
			this.none = new Element('a', { 'class': 'node', href: 'javascript:void(0);' }).update(c.slang);
			this.none.observe('click', function () { t.pick(null); });
		}
		if (!c.checktype) this.picked = this.pick;
		this.show();
		this.showText();
		this.text.observe('click', function () {
			if (c.readonly == 'true') return;
			if (t.tdiv.visible()) return t.close();
			t.tdiv.show().clonePosition(t.text, { setWidth: false, setHeight: false, offsetTop: t.text.getHeight() });
		});
		document.observe('click', function (e) {
			if (!Event.element(e).descendantOf($(c.id + '_bdiv'))) t.close();
		});
	},
	pick: function (n) {
		this.input.value = n ? n.id : '';
		this.names = {};
		if (n) this.names[n.id] = n.name;
		this.showText();
		this.close();
	},
	close: function () {
		this.tdiv.hide();
	},
	/* drag-and-drop: a node dropped onto another becomes its last child, after the user confirms */
	drag: function (n, e) {
		var t = this, x = e.pointerX(), y = e.pointerY(), ghost = null;
		e.stop();
		this.dragged = false;
		var move = function (ev) {
			if (!ghost && Math.abs(ev.pointerX() - x) + Math.abs(ev.pointerY() - y) < 5) return;
			t.dragged = true;
			if (!ghost) document.body.insert(ghost = new Element('div', { 'class': 'dtree_drag' }).update(n.name.escapeHTML()));
			ghost.setStyle({ left: ev.pointerX() + 12 + 'px', top: ev.pointerY() + 12 + 'px' });
		};
		var up = function (ev) {
			document.stopObserving('mousemove', move).stopObserving('mouseup', up);
			if (ghost) ghost.remove();
			var el = Event.element(ev), target = null;
			if (el.up && !el.hasClassName('dTreeNode')) el = el.up('.dTreeNode');
			if (el && el.id) target = t.nodes[el.id.substring(t.cfg.id.length + 3)];
			if (t.dragged && target && !t.within(target, n)) t.moveTo(n, target);
			setTimeout(function () { t.dragged = false; }, 0);
		};
		document.observe('mousemove', move).observe('mouseup', up);
	},
	within: function (a, b) {
		for (; a; a = a.parent) if (a == b) return true;
		return false;
	},
	moveTo: function (n, target) {
		var t = this, c = this.cfg;
		if (c.onupdsubmit && c.onupdsubmit(n, target) === false) return;
		if (!confirm(c.moveLang)) return;
		var go = function () { t.loadAll(n, function () { t.post(n, target); }); };
		if (target.loaded) go();
		else this.toggle(target, true, go);
	},
	/* loads the nodes under n that are not loaded yet (into their hidden boxes), then calls done */
	loadAll: function (n, done) {
		var t = this, left;
		if (!n.loaded) return this.load(n, n.clip, function () { t.loadAll(n, done); });
		if (!(left = n.children.length)) return done();
		n.children.each(function (s) { t.loadAll(s, function () { if (!--left) done(); }); });
	},
	post: function (n, target) {
		var t = this, c = this.cfg, step = c.level, last = 0;
		(target.children || []).each(function (s) {
			if (s.id != n.id) last = Math.max(last, parseInt(s.level.substring(s.level.length - step), 10) || 0);
		});
		var code = target.level + ('0000000000' + (last + 1)).slice(-step), old = n.level;
		var list = [{ id: String(n.id), pid: String(target.id), leve: code }];
		(function sub(p) {
			(p.children || []).each(function (s) {
				list.push({ id: String(s.id), pid: String(s.pid), leve: code + s.level.substring(old.length) });
				sub(t.nodes[s.id] || s);
			});
		})(n);
		new Ajax.Request(this.url(), { parameters: { 'do': 5, uf: c.ServerFunction, nodes: Object.toJSON(list) }, onComplete: function (r) {
			var a = {};
			try { a = eval('(' + r.responseText + ')'); } catch (x) { a = { code: r.responseText.strip() == 'OK', msg: r.responseText }; }
			if (a.code) t.reload(); else if (a.msg) alert(a.msg);
			if (c.onupdend) c.onupdend(n, target, a);
		} });
	}
});
