/*
 * Stand-in for TinyBox (TINY.box), the third-party modal box that org/tinybox/nokabox.js opens. Only
 * the members nokabox.js calls: TINY.box.show({html, iframe, width, height, closejs}) and TINY.box.hide().
 * html is a string or an element; iframe is a URL shown in a frame instead.
 */
var TINY = window.TINY || {};
TINY.box = (function () {
	var mask, win, body, closejs;
	function div(cls, parent) {
		var d = document.createElement('div');
		d.className = cls;
		parent.appendChild(d);
		return d;
	}
	return {
		show: function (o) {
			TINY.box.hide();
			mask = div('tmask', document.body);
			win = div('tbox', document.body);
			div('tclose', win).onclick = TINY.box.hide;
			body = div('tinner', win);
			win.style.width = (o.width || 400) + 'px';
			win.style.height = (o.height || 300) + 'px';
			win.style.marginLeft = -Math.round((o.width || 400) / 2) + 'px';
			if (o.iframe) {
				body.innerHTML = '<iframe frameborder="0" style="width:100%;height:100%" src="' + o.iframe + '"></iframe>';
			} else if (o.html && o.html.nodeType) {
				body.appendChild(o.html);
			} else {
				body.innerHTML = o.html || '';
			}
			closejs = o.closejs;
			mask.onclick = TINY.box.hide;
		},
		hide: function () {
			if (!win) return;
			var f = closejs, w = win, m = mask;
			closejs = null;
			win = mask = body = null;
			document.body.removeChild(w);
			document.body.removeChild(m);
			if (f) f();
		}
	};
})();
