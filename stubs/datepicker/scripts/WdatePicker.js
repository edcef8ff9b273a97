/*
 * Stand-in for My97 DatePicker's WdatePicker(), the third-party calendar the DateTime tag opens. Only what the
 * framework passes: WdatePicker({el, dateFmt, isShowClear}) shows a month calendar under input el; a picked day
 * is written into el in dateFmt (yyyy MM dd HH mm ss; default yyyy-MM-dd) and el gets a change event.
 */
function WdatePicker(p) {
	var el = typeof p.el == 'string' ? document.getElementById(p.el) : p.el, fmt = p.dateFmt || 'yyyy-MM-dd';
	var old = document.getElementById('WdateDiv');
	if (old) old.parentNode.removeChild(old);
	var now = new Date(), d = WdatePicker.parse(el.value, fmt) || now, y = d.getFullYear(), m = d.getMonth();
	var div = document.createElement('div'), r = el.getBoundingClientRect();
	div.id = 'WdateDiv';
	div.style.cssText = 'position:absolute;z-index:2000;background:#fff;border:1px solid #99bbe8;font:12px Arial,sans-serif;padding:4px;left:'
		+ (r.left + window.pageXOffset) + 'px;top:' + (r.bottom + window.pageYOffset + 2) + 'px';
	document.body.appendChild(div);
	function pick(date) {
		el.value = date ? WdatePicker.format(date, fmt) : '';
		div.parentNode.removeChild(div);
		document.removeEventListener('mousedown', away, true);
		var e = document.createEvent('HTMLEvents');
		e.initEvent('change', true, true);
		el.dispatchEvent(e);
	}
	function away(e) {
		if (!div.contains(e.target) && e.target != el && div.parentNode) {
			div.parentNode.removeChild(div);
			document.removeEventListener('mousedown', away, true);
		}
	}
	function draw() {
		var first = new Date(y, m, 1).getDay(), days = new Date(y, m + 1, 0).getDate(), h = [];
		h.push('<div style="text-align:center"><a href="#" class="Wprev">&lt;</a> <span class="Wtitle">' + y + '-' + (m < 9 ? '0' : '') + (m + 1)
			+ '</span> <a href="#" class="Wnext">&gt;</a></div><table cellspacing="1"><tr>');
		for (var i = 0; i < first; i++) h.push('<td></td>');
		for (var day = 1; day <= days; day++) {
			h.push('<td><a href="#" class="Wday" style="display:block;width:20px;text-align:center">' + day + '</a></td>');
			if ((first + day) % 7 == 0) h.push('</tr><tr>');
		}
		h.push('</tr></table><div style="text-align:center"><a href="#" class="Wtoday">' + WdatePicker.format(now, 'yyyy-MM-dd') + '</a>'
			+ (p.isShowClear === false ? '' : ' <a href="#" class="Wclear">\u00d7</a>') + '</div>');
		div.innerHTML = h.join('');
	}
	div.onclick = function (e) {
		var t = e.target, c = t.className;
		if (t.tagName != 'A') return;
		e.preventDefault();
		if (c == 'Wprev' || c == 'Wnext') {
			m += c == 'Wprev' ? -1 : 1;
			if (m < 0 || m > 11) { y += m < 0 ? -1 : 1; m = (m + 12) % 12; }
			draw();
		} else if (c == 'Wday') {
			pick(new Date(y, m, parseInt(t.innerHTML, 10), d.getHours(), d.getMinutes(), d.getSeconds()));
		} else {
			pick(c == 'Wtoday' ? now : null);
		}
	};
	document.addEventListener('mousedown', away, true);
	draw();
}

WdatePicker.TOKENS = ['yyyy', 'MM', 'dd', 'HH', 'mm', 'ss'];

WdatePicker.format = function (d, fmt) {
	var v = [d.getFullYear(), d.getMonth() + 1, d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds()];
	for (var i = 0; i < 6; i++) fmt = fmt.replace(WdatePicker.TOKENS[i], (v[i] < 10 ? '0' : '') + v[i]);
	return fmt;
};

/* The value read back in the same format, or null. */
WdatePicker.parse = function (s, fmt) {
	var v = [0, 1, 1, 0, 0, 0], any = false;
	for (var i = 0; i < 6; i++) {
		var at = fmt.indexOf(WdatePicker.TOKENS[i]), n = at < 0 ? NaN : parseInt(s.substr(at, WdatePicker.TOKENS[i].length), 10);
		if (!isNaN(n)) { v[i] = n; any = true; }
	}
	return any && v[0] > 0 ? new Date(v[0], v[1] - 1, v[2], v[3], v[4], v[5]) : null;
};
