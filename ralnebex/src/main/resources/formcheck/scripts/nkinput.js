/*
 * InputText, InputPass and the grid's search fields: new ninput({id, chtype, verification, allownull, pva, rurl,
 * maxclass, onShowMax, showpass}).initinput(). On blur and change the input #<id> is checked: empty with
 * allownull false fails; chtype regex tests verification as a RegExp, js calls it, server posts .itck
 * (fun, thisvalue and the fields named in pva) and passes on the answer true. A failure shows #<id>_div and
 * marks #<id>_img. InputPass: the input in #<id>_intDiv is a password field, #<id>_chbut shows and hides it.
 */
var ninput = Class.create({
	initialize: function (o) {
		this.o = o;
	},
	initinput: function () {
		var o = this.o, self = this, el = $(o.id), box = $(o.id + '_intDiv'), form = el.up('form');
		this.el = el;
		if (box) {
			var but = $(o.id + '_chbut');
			el.type = o.showpass ? 'text' : 'password';
			but.setStyle({cursor: 'pointer', fontSize: '12px'}).update(o.showpass ? '${org_ralnebex_input_hide}' : '${org_ralnebex_input_show}');
			el.setStyle({width: Math.max(20, el.getWidth() - but.getWidth() - 4) + 'px'});
			but.observe('click', function () {
				el.type = el.type == 'password' ? 'text' : 'password';
				but.update(el.type == 'password' ? '${org_ralnebex_input_show}' : '${org_ralnebex_input_hide}');
			});
		}
		el.observe('blur', function () {
			self.check();
			if ($(o.id + '_maxDiv')) $(o.id + '_maxDiv').hide();
		});
		el.observe('change', function () {
			self.check();
		});
		if (o.maxclass || o.onShowMax) el.observe('keyup', function () {
			var m = $(o.id + '_maxDiv'), v = o.onShowMax ? o.onShowMax(el.value) : el.value;
			m.update(String(v == null ? '' : v).escapeHTML()).setStyle({marginTop: '-24px'});
			if (el.value) m.show(); else m.hide();
		});
		if (form) (form.nkchecks = form.nkchecks || []).push(function () {
			return self.check();
		});
	},
	/* Checks the value now; a server check answers later, so until then the last answer counts. */
	check: function () {
		var o = this.o, self = this, v = this.el.value;
		if (v == '') return this.mark(o.allownull !== false);
		if (o.chtype == 'regex' && o.verification) return this.mark(new RegExp(o.verification).test(v));
		if (o.chtype == 'js' && typeof o.verification == 'function') return this.mark(!!o.verification(v, this.el));
		if (o.chtype == 'server' && o.verification) {
			if (this.checked == v) return this.valid;
			var p = {fun: o.verification, thisvalue: v};
			(o.pva || []).each(function (n) {
				var f = document.getElementsByName(n)[0];
				p[n] = f ? $F(f) : '';
			});
			new Ajax.Request(o.rurl + '/ralnebex/ninput.itck', {
				parameters: p,
				onComplete: function (r) {
					self.checked = v;
					self.mark(r.responseText.strip() == 'true');
				}
			});
			return this.valid !== false;
		}
		return this.mark(true);
	},
	mark: function (ok) {
		var o = this.o, d = $(o.id + '_div'), img = $(o.id + '_img'), sd = $(o.id + '_sdDiv');
		this.valid = ok;
		if (d) {
			if (ok) d.hide(); else d.setStyle({color: 'red', backgroundColor: '#fff3f3', border: '1px solid #f99', padding: '2px 4px', marginTop: '22px'}).show();
		}
		if (img) {
			img.className = ok ? 'nk_input_ok' : 'nk_input_erro';
			img.setStyle({width: '4px', height: '20px', backgroundColor: ok ? 'transparent' : 'red'});
		}
		if (sd) sd.setStyle({borderColor: ok ? '#AFAFAF' : 'red'});
		return ok;
	}
});
