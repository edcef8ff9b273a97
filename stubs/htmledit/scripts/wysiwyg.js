/*
 * Stand-in for openWYSIWYG (WYSIWYG), the third-party rich text editor under htmledit/scripts/nhtmledit.js.
 * Only the members nhtmledit.js uses: WYSIWYG.Settings (Toolbar: names in WYSIWYG.ToolbarList, whose
 * entries are [label, execCommand name or function(id)]), WYSIWYG.attach(id, settings), WYSIWYG.getEditor(id),
 * WYSIWYG.insertHTML(html, id) and WYSIWYG.updateTextArea(id). attach puts a toolbar and an editable area
 * in place of the textarea #id and copies the HTML back into the textarea when its form is submitted.
 */
var WYSIWYG = {
	Settings: function () {
		this.Toolbar = ['bold', 'italic', 'underline', 'insertorderedlist', 'insertunorderedlist'];
	},
	ToolbarList: {
		bold: ['<b>B</b>', 'bold'],
		italic: ['<i>I</i>', 'italic'],
		underline: ['<u>U</u>', 'underline'],
		insertorderedlist: ['1.', 'insertorderedlist'],
		insertunorderedlist: ['&bull;', 'insertunorderedlist']
	},
	editors: {},
	attach: function (id, settings) {
		var ta = document.getElementById(id), box = document.createElement('div'), bar = document.createElement('div');
		var ed = document.createElement('div');
		box.className = 'wysiwyg';
		bar.className = 'wysiwyg_toolbar';
		ed.className = 'wysiwyg_editor';
		ed.contentEditable = 'true';
		ed.innerHTML = ta.value;
		box.style.width = ta.offsetWidth + 'px';
		ed.style.height = ta.offsetHeight + 'px';
		for (var i = 0; i < settings.Toolbar.length; i++) {
			var item = WYSIWYG.ToolbarList[settings.Toolbar[i]], b = document.createElement('button');
			b.type = 'button';
			b.className = 'wysiwyg_button wysiwyg_' + settings.Toolbar[i];
			b.innerHTML = item[0];
			b.onmousedown = function (e) { e.preventDefault(); };
			b.onclick = (function (action) {
				return function () {
					ed.focus();
					if (typeof action == 'function') action(id);
					else document.execCommand(action, false, null);
				};
			})(item[1]);
			bar.appendChild(b);
		}
		box.appendChild(bar);
		box.appendChild(ed);
		ta.parentNode.insertBefore(box, ta);
		ta.style.display = 'none';
		WYSIWYG.editors[id] = ed;
		if (ta.form) {
			var submit = ta.form.submit;
			ta.form.addEventListener('submit', function () { WYSIWYG.updateTextArea(id); });
			ta.form.submit = function () { WYSIWYG.updateTextArea(id); submit.call(ta.form); };
		}
	},
	getEditor: function (id) {
		return WYSIWYG.editors[id];
	},
	insertHTML: function (html, id) {
		var ed = WYSIWYG.editors[id], sel = window.getSelection();
		if (sel.rangeCount && ed.contains(sel.getRangeAt(0).startContainer)) document.execCommand('insertHTML', false, html);
		else ed.innerHTML += html;
		WYSIWYG.updateTextArea(id);
	},
	updateTextArea: function (id) {
		document.getElementById(id).value = WYSIWYG.editors[id].innerHTML;
	}
};
