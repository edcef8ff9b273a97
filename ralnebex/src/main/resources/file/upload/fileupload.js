/*
 * nfileupload: the FileUoload tag's field. In #<id>_sDiv: the hidden input #<id> (named name) with the
 * comma-joined file ids, the list of those files (.fs do=info, sh = showtype) with a delete link each when
 * isdel, and a button that opens upload.html in NokaBox. upload.html hands a new or picked file back
 * through noka_tag_upload_file_redata_<id>, which calls $(id).uploadRedata.
 */
var nfileupload = Class.create({
	initialize: function (cfg) {
		this.cfg = cfg;
	},
	fs: function () {
		return this.cfg.rurl + '/ralnebex/ralnebex_uploadfile/file.fs';
	},
	show: function () {
		var t = this, c = this.cfg, box = $(c.id + '_sDiv');
		this.input = new Element('input', { type: 'hidden', id: c.id, name: c.name, value: c.value });
		this.list = new Element('ul', { 'class': 'noka_upload_list' });
		box.insert(this.input).insert(this.list);
		if (c.allownull === false && window.nk_form_need) nk_form_need(box, this.input);
		if (!c.readonly) {
			var b = new Element('input', { type: 'button', 'class': 'noka_upload_button', value: c.title });
			box.insert(b);
			b.observe('click', function () { t.uploadFile(); });
		}
		if (c.noShow) box.hide();
		this.input.uploadFile = function () { t.uploadFile(); };
		this.input.uploadRedata = function (fname, fid, frurl, fdurl) { t.uploadRedata(fname, fid, frurl, fdurl); };
		this.input.setValue = function (fid) { t.setValue(fid); };
		this.refresh();
	},
	ids: function () {
		return this.input.value ? this.input.value.split(',') : [];
	},
	refresh: function () {
		var t = this, c = this.cfg;
		this.list.update('');
		this.ids().each(function (id) {
			var li = new Element('li');
			t.list.insert(li);
			new Ajax.Request(t.fs(), { method: 'get', parameters: { 'do': 'info', sh: c.showtype, fileid: id, s: '', e: '' }, onSuccess: function (r) {
				li.update(r.responseText);
				if (c.isdel != 'yes' || c.readonly) return;
				var del = new Element('a', { href: 'javascript:void(0);', 'class': 'noka_upload_del', title: '${ralnebex_upload_del}' }).update('&times;');
				li.insert(del);
				del.observe('click', function () { t.remove(id); });
			} });
		});
	},
	remove: function (id) {
		var t = this;
		new Ajax.Request(this.fs(), { method: 'get', parameters: { 'do': 'dell', fileids: id }, onComplete: function () {
			t.setValue(t.ids().without(id).join(','));
		} });
	},
	uploadFile: function () {
		var c = this.cfg, q = { filesize: c.filesize, filetypedescription: c.filetypedescription, filetypeextension: c.filetypeextension,
			sessionid: c.sessionid, isdel: c.isdel, idreadio: c.idreadio, type: c.type, tsun: c.textsun, inputid: c.id };
		NokaBox.box.show({ url: c.rurl + '/ralnebex/file/upload/upload.html?' + Object.toQueryString(q), width: 640, height: 420 });
	},
	uploadRedata: function (fname, fid, frurl, fdurl) {
		var ids = this.cfg.idreadio == 'true' ? [] : this.ids().without(String(fid));
		ids.push(fid);
		this.setValue(ids.join(','));
		this.cfg.onchange(fname, fid, frurl, fdurl);
	},
	setValue: function (fid) {
		this.input.value = fid;
		this.refresh();
	}
});
