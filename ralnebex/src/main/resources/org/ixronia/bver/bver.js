/*
 * NKSlide: the Bver tag's slider captcha in #<id>_div. .codebver?w=&h= hands out the encrypted bar colour
 * and image (cr, icr); the user drags the knob to the right end, and the trace of the pointer over the track
 * (a point every 2px, in the image's coordinates) goes to .codebverjson. Passed: the text becomes v2 and
 * the hidden inputs name (the trace), name_cr and name_icr stay for CodeServer.isCheck on submit;
 * failed or dropped short: a new captcha.
 */
var NKSlide = Class.create({
	initialize: function (cfg) {
		this.cfg = cfg;
		this.w = parseInt(cfg.width, 10);
		this.h = 34;
	},
	show: function () {
		var t = this, c = this.cfg, box = $(c.id + '_div');
		this.track = new Element('div', { 'class': 'nk_slide' }).setStyle({ position: 'relative', width: this.w + 'px', height: this.h + 'px',
			lineHeight: this.h + 'px', background: '#e8e8e8', textAlign: 'center', fontSize: '13px', userSelect: 'none' });
		this.knob = new Element('div', { 'class': 'nk_slide_knob' }).setStyle({ position: 'absolute', left: 0, top: 0, width: this.h + 'px',
			height: this.h + 'px', background: '#4c7fc0', cursor: 'pointer' });
		this.text = new Element('span');
		this.track.insert(this.text).insert(this.knob);
		box.insert(this.track);
		this.input = {};
		['', '_cr', '_icr'].each(function (s) {
			box.insert(t.input[s] = new Element('input', { type: 'hidden', name: c.name + s }));
		});
		this.knob.observe('mousedown', function (e) { t.drag(e); });
		this.load();
	},
	load: function () {
		var t = this;
		this.done = false;
		this.input[''].value = '';
		this.knob.setStyle({ left: 0 });
		this.track.setStyle({ background: '#e8e8e8' });
		this.text.update(this.cfg.v1);
		new Ajax.Request(this.cfg.rurl + '/ralnebex/bver.codebver', { method: 'get', parameters: { w: this.w, h: this.h }, onSuccess: function (r) {
			var a = r.responseText.evalJSON();
			t.input._cr.value = a.cr;
			t.input._icr.value = a.icr;
		} });
	},
	drag: function (e) {
		if (this.done) return;
		e.stop();
		var t = this, x0 = e.pointerX(), at = this.track.cumulativeOffset(), trace = [], end = this.w - this.h;
		var move = function (ev) {
			var left = Math.max(0, Math.min(end, ev.pointerX() - x0)), x = Math.max(0, Math.min(t.w - 1, ev.pointerX() - at.left));
			var y = Math.max(0, Math.min(t.h - 1, ev.pointerY() - at.top)), last = trace[trace.length - 1];
			t.knob.setStyle({ left: left + 'px' });
			if (!last || Math.abs(x - last.x) >= 2) trace.push({ x: x, y: y });
		};
		var up = function () {
			document.stopObserving('mousemove', move).stopObserving('mouseup', up);
			if (parseInt(t.knob.getStyle('left'), 10) < end || !trace.length) return t.load();
			t.check(Object.toJSON(trace));
		};
		document.observe('mousemove', move).observe('mouseup', up);
	},
	check: function (trace) {
		var t = this;
		new Ajax.Request(this.cfg.rurl + '/ralnebex/bver.codebverjson', { parameters: { f: trace, f_cr: this.input._cr.value, f_icr: this.input._icr.value },
			onSuccess: function (r) {
				if (!r.responseText.evalJSON().c) return t.load();
				t.done = true;
				t.input[''].value = trace;
				t.track.setStyle({ background: '#9c6' });
				t.text.update(t.cfg.v2);
			} });
	}
});
