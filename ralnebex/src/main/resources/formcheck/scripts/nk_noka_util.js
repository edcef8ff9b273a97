/*
 * FormHtml and Button (formurl): new NKFormHtml({target, onsubmit, onSuccess, onFailure, rurl}).show() gives
 * form #target ajaxSubmit(url): the form is posted with Ajax to url (its action when none); onsubmit false
 * cancels. A FormUtil answer {s:'success'|'erro', m:'..'} is written into #<formid>_msg and shown in NokaBox.
 * The widgets of a form put their checks in form.nkchecks: a check that returns false stops the post.
 */
var NKFormHtml = Class.create({
	initialize: function (o) {
		this.o = o;
	},
	show: function () {
		var form = $(this.o.target), o = this.o;
		form.nkoptions = o;
		form.ajaxSubmit = function (url) {
			return nk_form_post(form, url || form.action, o);
		};
		form.observe('submit', function (e) {
			if (!nk_form_check(form)) e.stop();
		});
		return form;
	}
});

/* Runs every check of the form (all of them, so each marks its own field); true when all pass. */
function nk_form_check(form) {
	var ok = true;
	(form.nkchecks || []).each(function (f) {
		if (f() === false) ok = false;
	});
	return ok;
}

/* A field with allownull false (SelectInput, SelectMulti, SelectCustom, SelectButton, FileUoload): left empty, it
 * stops the post and its box is marked red. */
function nk_form_need(box, input) {
	var form = box.up('form');
	if (form) (form.nkchecks = form.nkchecks || []).push(function () {
		box.setStyle({outline: input.value ? '' : '1px solid red'});
		return input.value != '';
	});
}

function nk_form_post(form, url, o) {
	o = o || {};
	if ((o.onsubmit && o.onsubmit() === false) || !nk_form_check(form)) return false;
	new Ajax.Request(url, {
		method: form.method || 'post',
		parameters: Form.serialize(form),
		evalJS: false,
		onSuccess: function (r) {
			nk_form_answer(form, r);
			if (o.onSuccess) o.onSuccess(r);
		},
		onFailure: function (r) {
			nk_form_answer(form, r);
			if (o.onFailure) o.onFailure(r);
		}
	});
	return true;
}

function nk_form_answer(form, r) {
	var msg = $(form.id + '_msg'), a = null;
	if (!msg) return;
	try {
		a = eval('(' + r.responseText + ')');
	} catch (e) {
	}
	if (!a || a.m == null) return;
	msg.className = 'nk_form_' + a.s;
	msg.update(String(a.m).escapeHTML());
	if (window.NokaBox) NokaBox.box.show({html: '<div class="nk_form_' + a.s + '" style="padding:10px;color:' + (a.s == 'success' ? 'green' : 'red') + '">'
		+ String(a.m).escapeHTML() + '</div>', width: 300, height: 80});
}

/* Button with formurl: posts its form to url, with the form's own FormHtml options when it has them. */
function nk_form_button_ajaxSubmit(formid, url) {
	var form = $(formid);
	return nk_form_post(form, url, form.nkoptions);
}
