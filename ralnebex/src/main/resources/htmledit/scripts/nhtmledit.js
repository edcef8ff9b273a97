/*
 * nhtmledit: the HtmlEdit tag's editor. Makes textarea #id a rich editor (openWYSIWYG, settings "full"),
 * with two more buttons that open the upload page (upload.html) in a window: an uploaded or picked image
 * goes into the text as an img, an attachment as a link. $(id) gets setValue(html), getValue() and
 * insertHTML(html).
 */
WYSIWYG.ToolbarList.nkimage = ['${org_ralnebex_htmledit_image}', function (id) { nhtmledit.upload(id, 'image'); }];
WYSIWYG.ToolbarList.nkannex = ['${org_ralnebex_htmledit_annex}', function (id) { nhtmledit.upload(id, 'annex'); }];

var nhtmledit = Class.create({
	initialize: function (id) {
		this.id = id;
	},
	show: function () {
		var id = this.id, el = $(id), s = Object.extend(new WYSIWYG.Settings(), full);
		s.Toolbar = full.Toolbar.concat(['nkimage', 'nkannex']);
		WYSIWYG.attach(id, s);
		el.setValue = function (html) {
			WYSIWYG.getEditor(id).innerHTML = html;
			WYSIWYG.updateTextArea(id);
		};
		el.getValue = function () {
			WYSIWYG.updateTextArea(id);
			return el.value;
		};
		el.insertHTML = function (html) { WYSIWYG.insertHTML(html, id); };
	}
});

/* the upload page hands the file to noka_tag_upload_file_redata_<id>_<kind> */
nhtmledit.upload = function (id, kind) {
	var url = kind == 'image' ? '${insert_image.html_openurl}' : '${insert_annex.html_openurl}';
	window['noka_tag_upload_file_redata_' + id + '_' + kind] = function (fname, fid, frurl, fdurl) {
		WYSIWYG.insertHTML(kind == 'image' ? '<img src="' + frurl + '" alt="' + fname.escapeHTML() + '"/>'
			: '<a href="' + fdurl + '" target="_blank">' + fname.escapeHTML() + '</a>', id);
	};
	window.open(url + id + '_' + kind, 'nhtmledit_upload', 'width=660,height=440');
};
