/*
 * Base class for the body tags, giving subclasses protected helpers. Each helper creates a new
 * RalneBexImp and forwards its arguments unchanged to the same-named RalneBexInterface method,
 * returning that result as is. The class keeps no fields besides serialVersionUID, so the helpers
 * can be called in any order and any number of times.
 */
package org.ralnebex.tagjava;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class BodyRalneBex extends BodyTagSupport {

	private static final long serialVersionUID = 2470615172944240752L;

	/**
	 * Because a new RalneBexImp is created on every call, whatever isend compares against cannot
	 * be kept in that object's instance fields between calls.
	 */
	protected boolean isend(HttpServletRequest request, String key) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.isend(request, key);
	}

	/**
	 * AccordionTree writes this output, then treejs, at the head of its list item before any
	 * markup.
	 */
	protected String potjs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.potjs(request);
	}

	protected String nkUtiljs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.nkUtiljs(request);
	}

	protected String dbjs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.dbjs(request);
	}

	/**
	 * AccordionTree writes this result straight after potjs and before its header.
	 */
	protected String treejs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.treejs(request);
	}

	protected String selectCss(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.selectCss(request);
	}

	protected String AccordionJS(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.AccordionJS(request);
	}

	/**
	 * Unlike most helpers, this one takes an extra argument first, and styleid is passed through
	 * without checks. Accordion calls its own counterpart only after filling Concest.PAGETEMP.
	 */
	protected String accordionCss(Integer styleid, HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.accordionCss(styleid, request);
	}

	protected String selectjs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.selectjs(request);
	}

	protected String selectinputjs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.selectinputjs(request);
	}

	protected String selectMultijs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.selectMultijs(request);
	}

	protected String selectCustomjs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.selectCustomjs(request);
	}

	protected String selectDoublejs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.selectDoublejs(request);
	}

	protected String selectButtonjs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.selectButtonjs(request);
	}

	protected String inputTextJS(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.inputTextJS(request);
	}

	protected String nkrchecksJS(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.nkrchecksJS(request);
	}

	protected String nkdateJS(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.nkdateJS(request);
	}

	protected String nkBoxJsAndCss(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.nkBoxJsAndCss(request);
	}

	protected String nktextareaJS(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.nktextareaJS(request);
	}

	protected String potuploadjs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.potuploadjs(request);
	}

	protected String potimageuploadjs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.potimageuploadjs(request);
	}

	/**
	 * AccordionTree writes this value as the rurl entry of its tree configuration.
	 */
	protected String basepath(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.basepath(request);
	}

	protected String ColorSelectJS(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.ColorSelectJS(request);
	}

	protected String htmlEdit(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.htmlEdit(request);
	}

	protected String formLayoutCss(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.formLayoutCss(request);
	}

	protected String hiddensJs(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.hiddensJs(request);
	}

	protected String TableJS(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.TableJS(request);
	}

	protected String StatChartJS(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.StatChartJS(request);
	}

	protected String InfoBoxJS(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.InfoBoxJS(request);
	}

	protected String MousRigthMenuJS(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.MousRigthMenuJS(request);
	}

	protected String codeBverJS(HttpServletRequest request) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.codeBverJS(request);
	}

	/**
	 * Along with the request, the style argument is forwarded unchanged, as it also is for
	 * leftMenuJS below.
	 */
	protected String topToolsJS(HttpServletRequest request, String style) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.topToolsJS(request, style);
	}

	protected String leftMenuJS(HttpServletRequest request, String style) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.leftMenuJS(request, style);
	}

	/**
	 * This helper and LenNumber take a length string instead of a request, and the string is
	 * forwarded as given.
	 */
	protected String LenFormat(String Len) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.LenFormat(Len);
	}

	protected String LenNumber(String Len) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.LenNumber(Len);
	}

	/**
	 * The boxed Boolean is returned exactly as the implementation produces it, without being
	 * unboxed here.
	 */
	protected Boolean Equery(String cx, String ex) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.Equery(cx, ex);
	}

	/**
	 * This helper accepts any Tag rather than only this one, and the caller chooses which tag's
	 * FormHtml to obtain.
	 */
	protected FormHtml getTagFormHtml(Tag tag) {
		RalneBexInterface nt = new RalneBexImp();
		return nt.getTagFormHtml(tag);
	}
}
