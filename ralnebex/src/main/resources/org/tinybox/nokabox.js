/*
 * NokaBox: the framework's modal box, over TINY.box (org/tinybox/packed.js).
 * NokaBox.box.show({html | url | el, width, height, onclose}): html text, a page in a frame, or an element of
 * the page that is shown in the box and put back, hidden, when the box closes. NokaBox.box.hide() closes it.
 */
var NokaBox = {
	box: {
		show: function (o) {
			var el = o.el ? $(o.el) : null, parent = el ? el.parentNode : null, next = el ? el.nextSibling : null;
			if (el) el.show();
			TINY.box.show({
				html: el || o.html,
				iframe: o.url,
				width: o.width,
				height: o.height,
				closejs: function () {
					if (el) parent.insertBefore(el.hide(), next);
					if (o.onclose) o.onclose();
				}
			});
		},
		hide: function () {
			TINY.box.hide();
		}
	}
};
