/*
 * Stand-in for DHTMLX's colour picker (dhtmlXColorPickerInput), the third-party library the ColorSelect tag calls.
 * Only those calls: new dhtmlXColorPickerInput(id), setImagePath(path) (kept; this stand-in draws no images),
 * init(): a click on input #<id> opens a palette under it; a picked colour is written into the input as #rrggbb,
 * shown as its background, and the input gets a change event.
 */
function dhtmlXColorPickerInput(id) {
	this.input = document.getElementById(id);
}

dhtmlXColorPickerInput.prototype.setImagePath = function (path) {
	this.imagePath = path;
};

dhtmlXColorPickerInput.prototype.init = function () {
	var input = this.input, self = this;
	input.onclick = function () {
		self.open();
	};
	if (/^#[0-9a-f]{6}$/i.test(input.value)) input.style.backgroundColor = input.value;
};

dhtmlXColorPickerInput.prototype.open = function () {
	var input = this.input, div = document.createElement('div'), r = input.getBoundingClientRect(), h = [], steps = ['00', '33', '66', '99', 'cc', 'ff'];
	var old = document.getElementById('dhtmlxColorPicker');
	if (old) old.parentNode.removeChild(old);
	for (var a = 0; a < 6; a++) {
		for (var b = 0; b < 6; b++)
			for (var c = 0; c < 6; c++) {
				var col = '#' + steps[a] + steps[b] + steps[c];
				h.push('<span class="dhxcp_cell" title="' + col + '" style="background:' + col + '"></span>');
			}
	}
	div.id = 'dhtmlxColorPicker';
	div.className = 'dhxcp_box';
	div.style.left = (r.left + window.pageXOffset) + 'px';
	div.style.top = (r.bottom + window.pageYOffset + 2) + 'px';
	div.innerHTML = h.join('');
	document.body.appendChild(div);
	function close(e) {
		if (div.contains(e.target) || e.target == input) return;
		if (div.parentNode) div.parentNode.removeChild(div);
		document.removeEventListener('mousedown', close, true);
	}
	div.onclick = function (e) {
		if (e.target.className != 'dhxcp_cell') return;
		input.value = e.target.title;
		input.style.backgroundColor = e.target.title;
		div.parentNode.removeChild(div);
		document.removeEventListener('mousedown', close, true);
		var ev = document.createEvent('HTMLEvents');
		ev.initEvent('change', true, true);
		input.dispatchEvent(ev);
	};
	document.addEventListener('mousedown', close, true);
};
