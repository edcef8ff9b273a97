/*
 * NKDBGrid: the data grid of the NDBGrid tag. new NKDBGrid(<id>dbModel).show('div_<id>') draws the grid into
 * that div and loads its pages from rooturl + '/x.ndbgrid' (an object literal: options, rows). Texts come
 * from the model's lanage; the class names are those the config's dbgrid style template styles (nk_grid,
 * nk_grid_head, nk_grid_row, nk_grid_row_alt, nk_grid_row_over, nk_grid_pager, nk_grid_search).
 * editCells is an array of column titles (['name']); an edited cell posts its row (column title = value) and
 * nokacell=<title> to endtSubmitAction.
 */
var NKDBGrid = Class.create({
	initialize: function (model) {
		this.m = model;
		this.o = model.options;
		this.id = model.nkid;
		this.L = model.lanage;
		this.sys = model.syscells || [];
		this.cols = model.columnModel || [];
		this.sortName = this.o.pagedescorname;
		this.sortAsc = this.o.pagedescorasc;
		this.page = 1;
	},

	show: function (div) {
		var self = this, o = this.o, id = this.id, L = this.L;
		var grid = new Element('div', { 'class': 'nk_grid', id: 'nk_' + id + '_grid' });
		if (o.textColor) grid.style.color = o.textColor;
		if (o.backgroundColor) grid.style.backgroundColor = o.backgroundColor;
		if (o.title) grid.insert(new Element('div', { 'class': 'nk_grid_head' }).update(o.title));
		var tools = new Element('div', { 'class': 'nk_grid_pager' });
		grid.insert(tools);
		var outs = [['outexcelnopage', 'xls', 0, L.Lanage_outexcelPage], ['outexcelall', 'xls', 1, L.Lanage_outexcelAll],
			['outcsvnopage', 'csv', 0, L.Lanage_outcsvPage], ['outcsvall', 'csv', 1, L.Lanage_outcsvAll],
			['outpdfnopage', 'pdf', 0, L.Lanage_outpdfPage], ['outpdfall', 'pdf', 1, L.Lanage_outpdfAll]];
		outs.each(function (e) {
			if (o[e[0]] == 'true') tools.insert(self.button(e[0], e[3], function () { self.out(e[1], e[2]); }));
		});
		tools.insert(self.button('reLoadData', L.Lanage_reload, function () { self.load(self.page); }, o.reload != 'true'));
		if (o.editRow && o.editRow.addEdit) tools.insert(self.button('addRow', L.Lanage_addRow, function () { self.addRow(); }));
		if (o.editRow && o.editRow.delEdit) tools.insert(self.button('delRow', L.Lanage_delRow, function () { self.delRows(); }));
		if (o.editAllSubmitAction) tools.insert(self.button('editSubmit', L.Lanage_EditSubmit, function () { self.saveAll(); }));
		tools.insert(self.button('AjaxSubmitDataForm', '', function () { self.submitChecked(); }, true));
		if (!tools.select('input').any(function (b) { return b.visible(); })) tools.hide();

		this.form = new Element('form', { id: o.tableformid || 'nk_' + id + '_form', action: o.tableformAction, method: o.tablemethod || 'post' });
		if (o.tableformname) this.form.writeAttribute('name', o.tableformname);
		if (o.tableformtarget) this.form.writeAttribute('target', o.tableformtarget);
		var scroll = new Element('div').setStyle({ height: o.height, overflow: 'auto' });
		var head = new Element('tr', { 'class': 'nk_grid_head' }), thead = new Element('thead').insert(head);
		this.body = new Element('tbody');
		if (o.idHideHead) thead.hide();
		this.sys.concat(this.cols).each(function (c, i) {
			var td = new Element('td', { width: c.width }).update(c.title);
			if (c.show == 4) td.hide();
			if (c.type == 4) {
				var all = new Element('input', { type: 'checkbox', id: 'nk_' + id + '_checkall' });
				all.observe('click', function () { self.checks().each(function (b) { b.checked = all.checked; }); });
				td.insert({ top: all });
			} else if (!c.type) {
				td.title = L.Lanage_sequAsc + '/' + L.Lanage_sequDesc;
				td.insert(c.sortMark = new Element('span'));
				td.observe('click', function () { self.sort(c); });
			}
			head.insert(td);
		});
		scroll.insert(new Element('table', { cellspacing: 0, cellpadding: 0 }).insert(thead).insert(this.body));
		grid.insert(this.form.insert(scroll));
		this.pager = new Element('div', { 'class': 'nk_grid_pager', id: 'nk_' + id + '_pager' });
		if (o.isHideBottom) this.pager.hide();
		$(div).update(grid.insert(this.pager));

		var bar = $(o.nkselect), find = $('nk_' + id + '_select_button');
		if (bar) bar.addClassName('nk_grid_search');
		if (find) find.observe('click', function (e) { Event.stop(e); self.load(1); });
		if (o.onresize) Event.observe(window, 'resize', function () { o.onresize(self); });
		if (o.oninit) o.oninit(this);
		this.load(1);
	},

	button: function (name, text, fn, hidden) {
		var b = new Element('input', { type: 'button', id: 'nk_' + this.id + '_' + name, value: text });
		b.observe('click', fn);
		return hidden ? b.hide() : b;
	},

	/* The load parameters: query, page, sort, the search fields and their condition; empty ones are left out. */
	params: function () {
		var o = this.o, bar = $(o.nkselect), p = { sql: o.sql, spage: this.page, pagesize: o.pagesize, pagedescorname: this.sortName,
			pagedescorasc: this.sortAsc, formatcell: o.formatcell, dataclass: o.dataclass };
		if (bar) {
			var f = Form.serializeElements(bar.select('input', 'select', 'textarea'), { hash: true, submit: false });
			Object.extend(p, f);
			p.sqlwhere = o.selectfiled;
			if (o.onDataLoad) p.queryjson = Object.toJSON(Object.keys(f).map(function (k) { return { name: k, value: f[k] }; }));
		}
		p.onDataLoad = o.onDataLoad;
		for (var k in p) if (p[k] === '' || p[k] == null) delete p[k];
		return p;
	},

	load: function (page) {
		var self = this, o = this.o, secs = parseInt(o.autoRefresh, 10);
		this.page = page;
		clearTimeout(this.timer);
		if (secs > 0) this.timer = setTimeout(function () { self.load(self.page); }, secs * 1000);
		var p = this.params();
		if (o.onloadjs(p, this) === false) return;
		this.last = p;
		this.pager.update(this.L.Lanage_loaddata);
		new Ajax.Request(o.rooturl + '/x.ndbgrid', {
			parameters: p,
			onSuccess: function (t) {
				if (t.responseText) self.render(eval('(' + t.responseText + ')'));
				else self.pager.update(self.L.Lanage_nodainfo);
			},
			onFailure: function () { self.pager.update(self.L.Lanage_nodainfo); }
		});
	},

	render: function (d) {
		var self = this, op = d.options, start = parseInt(op.startrow, 10);
		this.page = parseInt(op.showpage, 10) || 1;
		this.body.update('');
		if (!d.rows.length) this.body.insert(new Element('tr', { id: 'nk_' + this.id + '_nodata' })
			.insert(new Element('td', { colspan: this.sys.length + this.cols.length }).update(this.L.Lanage_nodainfo)));
		d.rows.each(function (r, i) { self.body.insert(self.row(r, i, start + i)); });
		if ($('nk_' + this.id + '_checkall')) $('nk_' + this.id + '_checkall').checked = false;
		this.cols.each(function (c) {
			if (c.sortMark) c.sortMark.update(c.title != self.sortName ? '' : self.sortAsc == 'desc' ? ' \u25bc' : ' \u25b2');
		});
		this.pagerShow(op);
		this.o.onend(d, this);
	},

	row: function (r, i, n) {
		var self = this, o = this.o, tr = new Element('tr', { 'class': 'nk_grid_row' + (i % 2 ? ' nk_grid_row_alt' : '') });
		tr.nkrow = r;
		this.sys.each(function (c) {
			var td = new Element('td');
			if (c.show == 4) td.hide();
			if (c.type == 1) {
				var a = new Element('a', { href: 'javascript:void(0)', 'class': 'nk_grid_sub' }).update('+');
				a.observe('click', function (e) { Event.stop(e); self.subRow(tr, i, a); });
				td.insert(a);
			} else if (c.type == 2) {
				td.update(n);
			} else if (c.type == 3 || c.type == 4) {
				td.insert(tr.nkcheck = new Element('input', { type: c.type == 3 ? 'radio' : 'checkbox', name: o.checkname || 'nk_' + self.id + '_check',
					value: self.value(r, o.checkvalue) }));
			}
			tr.insert(td);
		});
		if (o.isCellBody) tr.insert(new Element('td', { colspan: this.cols.length }).update(this.fill($(this.id + '_cell_body_div').innerHTML, r)));
		this.cols.each(function (c, j) {
			(c.aircell || []).each(function (a) { if (a.key == r[j]) tr.addClassName(a.cl); });
			if (o.isCellBody) return;
			var td = new Element('td');
			if (c.show == 4) td.hide();
			tr.insert(o.editCells && self.find(o.editCells, c.title) ? td.insert(self.editor(r, j)) : td.update(r[j]));
		});
		tr.observe('mouseover', function () { tr.addClassName('nk_grid_row_over'); });
		tr.observe('mouseout', function () { tr.removeClassName('nk_grid_row_over'); });
		tr.observe('click', function () { o.onrowclick({ index: i, tr: tr, data: self.named(r) }); });
		tr.observe('dblclick', function () { o.onrowdblclick({ index: i, tr: tr, data: self.named(r) }); });
		return tr;
	},

	find: function (list, title) {
		return list.any(function (t) { return t.toLowerCase() == title.toLowerCase(); });
	},

	/* A cell's value as text: the server writes an empty cell as &nbsp;. */
	text: function (v) {
		return v == '&nbsp;' ? '' : v;
	},

	value: function (r, title) {
		for (var j = 0; j < this.cols.length; j++) if (title && this.cols[j].title.toLowerCase() == title.toLowerCase()) return this.text(r[j]);
		return '';
	},

	named: function (r) {
		var self = this, h = {};
		this.cols.each(function (c, j) { h[c.title] = self.text(r[j]); });
		return h;
	},

	/* Fills a row template: {COL} or ${COL} is the row's value of column COL. */
	fill: function (t, r) {
		this.cols.each(function (c, j) {
			t = t.replace(new RegExp('\\$?\\{' + RegExp.escape(c.title) + '\\}', 'gi'), function () { return r[j]; });
		});
		return t;
	},

	trs: function () {
		return this.body.childElements().findAll(function (tr) { return tr.nkrow; });
	},

	checks: function () {
		return this.trs().pluck('nkcheck').compact();
	},

	sort: function (c) {
		this.sortAsc = this.sortName == c.title && this.sortAsc == 'asc' ? 'desc' : 'asc';
		this.sortName = c.title;
		this.load(this.page);
	},

	pagerShow: function (op) {
		var self = this, L = this.L, bar = this.pager.update(''), p = this.page, n = parseInt(op.pagecont, 10) || 1;
		var link = function (text, page, on) {
			var a = new Element(on ? 'a' : 'span', on ? { href: 'javascript:void(0)' } : {}).update(text);
			if (on) a.observe('click', function () { self.load(page); });
			bar.insert(a).insert(' ');
		};
		link(L.Lanage_firstImg, 1, p > 1);
		link(L.Lanage_topImg, p - 1, p > 1);
		for (var i = Math.max(1, p - 2); i <= Math.min(n, p + 2); i++) link(L.Lanage_pageAlink.replace('{i}', i), i, i != p);
		link(L.Lanage_aftImg, p + 1, p < n);
		link(L.Lanage_endImg, n, p < n);
		bar.insert(L.Lanage_PageInfo.replace('{showPage}', p).replace('{pageConut}', n).replace('{newpagesize}', op.pagesize)
			.replace('{newpagestartnumber}', op.startrow).replace('{newpagesendnumber}', op.endrow).replace('{lastRow}', op.lastRow));
	},

	/* Export: posts the last load's parameters to .gridexcel, this page or all rows (spage=1, pagesize empty). */
	out: function (typ, all) {
		var o = this.o, p = Object.extend(Object.clone(this.last), { typ: typ, fname: o.outfilename, oufile: o.outuserfile });
		if (all) Object.extend(p, { spage: 1, pagesize: '' });
		var f = new Element('form', { method: 'post', action: o.rooturl + '/x.gridexcel', target: '_blank' }).hide();
		for (var k in p) {
			if (p[k] == null) continue;
			[p[k]].flatten().each(function (v) { f.insert(new Element('input', { type: 'hidden', name: k, value: v })); });
		}
		document.body.insert(f);
		f.submit();
		f.remove();
	},

	/* Sub table under a row: .sgr by sql or class, or the cell template of #<id>_sub_style_div. */
	subRow: function (tr, i, a) {
		if (tr.nksub) {
			tr.nksub.toggle();
			a.update(tr.nksub.visible() ? '-' : '+');
			return;
		}
		var self = this, s = this.m.subTable, r = tr.nkrow, p;
		var td = new Element('td', { colspan: this.sys.length + this.cols.length });
		tr.insert({ after: tr.nksub = new Element('tr').insert(td) });
		a.update('-');
		if (s.subtabletype == 'sql') {
			p = { 'do': 'sql', noka_subsql: s.subtable, noka_subsqlwhere: this.value(r, this.o.checkvalue) };
			if (s.subformatcell) p.noka_subformatcell = s.subformatcell;
		} else if (s.subtabletype == 'class') {
			p = { 'do': 'cl', noka_sub_subtable: s.subtable, noka_sub_i: i, noka_sub_cell: this.cols.pluck('title'), noka_sub_data: r.map(this.text) };
		} else {
			td.update(this.fill($(this.id + '_sub_style_div').innerHTML, r));
			return;
		}
		new Ajax.Request(this.o.rooturl + '/x.sgr', { parameters: p, onSuccess: function (t) { td.update(t.responseText); } });
	},

	/* Posts the checked rows' form to tableformAction. */
	submitChecked: function () {
		var o = this.o;
		if (o.formNull && !this.checks().any(function (b) { return b.checked; })) return alert(o.formNull);
		if (o.formConfirmation && !confirm(o.formConfirmation)) return;
		if (o.onsubmit(this.form) === false) return;
		new Ajax.Request(o.tableformAction, { method: o.tablemethod || 'post', parameters: this.form.serialize(), onSuccess: o.onsuccess, onFailure: o.onfailure });
	},

	/* An edited cell: its value goes back into the row, and with endtSubmitAction the row is posted. */
	editor: function (r, j) {
		var self = this, o = this.o, c = this.cols[j], input = new Element('input', { type: 'text', value: this.text(r[j]) });
		input.observe('change', function () {
			r[j] = input.value;
			if (!o.endtSubmitAction) return;
			var a = { cell: c.title, value: input.value, data: self.named(r), input: input }, s = o.editOnSubmit(a), col = o.editSubmitColor;
			if (!s || s.submit === false) return;
			input.style.backgroundColor = col.loadColor;
			var done = function (color) {
				return function (t) {
					input.style.backgroundColor = color;
					o.editOnReturn(t.responseText, a);
				};
			};
			new Ajax.Request(o.endtSubmitAction, { parameters: Object.extend(self.named(r), { nokacell: c.title }),
				onSuccess: done(col.successColor), onFailure: done(col.failureColor) });
		});
		return input;
	},

	/* A new row: its edit cells empty, the others nokag-, as NDBGridRequest.getEditAll reads them. */
	addRow: function () {
		var self = this, o = this.o, r = this.cols.map(function (c) { return o.editCells && self.find(o.editCells, c.title) ? '' : 'nokag-'; });
		if ($('nk_' + this.id + '_nodata')) $('nk_' + this.id + '_nodata').remove();
		this.body.insert(this.row(r, this.trs().length, ''));
	},

	delRows: function () {
		this.trs().each(function (tr) {
			if (tr.nkcheck && tr.nkcheck.checked) {
				if (tr.nksub) tr.nksub.remove();
				tr.remove();
			}
		});
	},

	/* Posts every row as nokardata, a JSON array of row arrays. */
	saveAll: function () {
		var self = this, o = this.o, rows = this.trs().map(function (tr) { return tr.nkrow.map(self.text); });
		var back = function (t) { o.editOnReturn(t.responseText, rows); };
		new Ajax.Request(o.editAllSubmitAction, { parameters: { nokardata: Object.toJSON(rows) }, onSuccess: back, onFailure: back });
	}
});
