/*
 * Builds HTML script and stylesheet tags for page resources, so that each resource group is
 * written at most once per request. Each resource method passes its own request-attribute key to
 * isend, which sets that key to true on the first call in a request; later calls with the same key
 * return an empty string. Because the flags live in request attributes, every tag rendered in the
 * same request shares them, and only the first caller gets the markup. URLs are basepath plus a
 * fixed path plus the same v query value. The remaining helpers normalise CSS lengths, find the
 * enclosing FormHtml tag and compare strings.
 */
package org.ralnebex.tagjava;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.Tag;

import org.ralnebex.elfunction.ELFunction;

public class RalneBexImp  implements RalneBexInterface{
	/**
	 * Returns true and stores Boolean true under key only when the attribute is absent or equals
	 * Boolean false. The literal false autoboxes to Boolean.FALSE, so a String "false" or any
	 * other non-null value counts as already set and is left unchanged. For example, the first
	 * call with a key sees null, stores true and returns true; a second call sees TRUE and returns
	 * false.
	 */
	public boolean isend(HttpServletRequest request,String key){
		if(request.getAttribute(key)==null || request.getAttribute(key).equals(false)){
			request.setAttribute(key, true);
			return true;
		}
		return false;
	}
	/**
	 * The key here differs from htmlEdit's key, so these two scripts and the editor files are each
	 * emitted independently, once per request.
	 */
	@Override
	public String potjs(HttpServletRequest request) {
		String str="";
		if(isend(request,"HTML_EDIT_PAGE_POTJS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/prototype/prototype-1.6.0.3.js?v="+"6.0.14.20160630"+"\"></script>\n";
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/tab/scripts/dhtmlxcommon.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String nkUtiljs(HttpServletRequest request) {
		String str="";
		// The key FORM_HTML_JS is checked for exact equality, so it does not collide with
		// DbgridCSS keys such as FORM_HTML_JS_3.
		if(isend(request,"FORM_HTML_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/formcheck/scripts/nk_noka_util.js?v="+"6.0.14.20160630"+"\"></script>";
		}
		return str;
	}
	
	@Override
	public String dbjs(HttpServletRequest request) {
		String str="";
		if(isend(request,"DBGRID_EDIT_PAGE_ISEND")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/ralnebex/dbgrid/nkgrid.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}
	
	@Override
	public String treejs(HttpServletRequest request) {
		String str="";
		if(isend(request,"TREE_JS_AND_CSS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/ixronia/tree/ntree.js?v="+"6.0.14.20160630"+"\"></script>\n";
			str+="<link rel=\"stylesheet\" type=\"text/css\" href=\""+basepath(request)+"/ralnebex/org/ixronia/tree/dtree.css?v="+"6.0.14.20160630"+"\">\n";	
		}
		return str;
	}	
	
	@Override
	public String selectCss(HttpServletRequest request) {
		String str="";
		if(isend(request,"SELECT_LIST_CSS")){
			str+="<link rel=\"stylesheet\" type=\"text/css\" href=\""+basepath(request)+"/ralnebex/org/ixronia/select/nkselect.css?v="+"6.0.14.20160630"+"\">\n";
		}
		return str;
	}
	
	@Override
	public String accordionCss(Integer styleid, HttpServletRequest request) {
		String str="";
		// The style id is part of both the key and the file name, so each distinct id gets its own
		// link once per request. For example, styleid 2 gives key MENU_ACCORDION_CSS_2 and file
		// nk_2_naccordion.css with syid=2. A null id becomes the text "null" in both.
		if(isend(request,"MENU_ACCORDION_CSS_"+styleid)){
			str+="<link rel=\"stylesheet\" type=\"text/css\" href=\""+basepath(request)+"/ralnebex/org/ixronia/accordion/nk_"+styleid+"_naccordion.css?v="+"6.0.14.20160630"+"&syid="+styleid+"\" rel=\"stylesheet\">\n";
		}
		return str;
	}

	@Override
	public String selectjs(HttpServletRequest request) {
		String str="";
		if(isend(request,"SELECT_LIST_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/ixronia/select/nkselect.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	/**
	 * The default toptools.css is added only on the first call and only when style is null. A
	 * non-null style is inserted as given into an href on every call, outside the once-per-request
	 * check. For example, a first call with "a.css" yields the script plus a link to a.css; a
	 * second call with the same request yields only the a.css link again.
	 */
	@Override
	public String topToolsJS(HttpServletRequest request, String style) {
		String str="";
		if(isend(request,"TOP_TOOLS_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/ralnebex/accordion/nokatop.js?v="+"6.0.14.20160630"+"\"></script>\n";
			if(style==null){
				str+="<link rel=\"stylesheet\" href=\""+basepath(request)+"/ralnebex/org/ralnebex/accordion/toptools.css?v="+"6.0.14.20160630"+"\" />\n";
			}
		}
		if(style!=null)str+="<link rel=\"stylesheet\" href=\""+style+"\" />\n";
		return str;
	}
	/**
	 * Follows the same pattern as topToolsJS, with its own key: the script and the default
	 * leftMenu.css appear once, while a custom style link is appended on every call.
	 */
	@Override
	public String leftMenuJS(HttpServletRequest request, String style) {
		String str="";
		if(isend(request,"LEFT_MENU_JS_AND_CSS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/ralnebex/accordion/nokaaccordion.js?v="+"6.0.14.20160630"+"\"></script>\n";
			if(style==null){
				str+="<link rel=\"stylesheet\" href=\""+basepath(request)+"/ralnebex/org/ralnebex/accordion/leftMenu.css?v="+"6.0.14.20160630"+"\" />\n";
			}
		}
		if(style!=null)str+="<link rel=\"stylesheet\" href=\""+style+"\" />\n";
		return str;
	}
	@Override
	public String selectinputjs(HttpServletRequest request) {
		String str="";
		if(isend(request,"SELECT_INPUT_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/ixronia/select/select-input.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String selectMultijs(HttpServletRequest request) {
		String str="";
		if(isend(request,"SELECT_MULTI_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/ixronia/select/select-multi.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String selectCustomjs(HttpServletRequest request) {
		String str="";
		if(isend(request,"SELECT_CUSTOM_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/ixronia/select/select-custom.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String selectDoublejs(HttpServletRequest request) {
		String str="";
		if(isend(request,"SELECT_DOUBLE_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/ixronia/select/select-double.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String selectButtonjs(HttpServletRequest request) {
		String str="";
		if(isend(request,"SELECT_BUTTON_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/ixronia/select/select-button.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String inputTextJS(HttpServletRequest request) {
		String str="";
		if(isend(request,"INPUT_TEXT_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/formcheck/scripts/nkinput.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String nkrchecksJS(HttpServletRequest request) {
		String str="";
		if(isend(request,"CHECKS_RADIO_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/ixronia/select/nkrchecks.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String nkdateJS(HttpServletRequest request) {
		String str="";
		// The two date scripts are emitted together in this order under one key, so they always
		// appear as a pair.
		if(isend(request,"DATE_PICKER_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/datepicker/scripts/WdatePicker.js?v="+"6.0.14.20160630"+"\"></script>\n";
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/datepicker/scripts/ndateutil.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String nkBoxJsAndCss(HttpServletRequest request) {
		String str="";
		// The stylesheet comes first, followed by the two scripts in a fixed order; browsers run
		// classic scripts in document order.
		if(isend(request,"NOKA_BOX_JSCSS")){
			str+="<link rel=\"stylesheet\" href=\""+basepath(request)+"/ralnebex/org/tinybox/tinyboxstyle.css?v="+"6.0.14.20160630"+"\" />\n";
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/tinybox/packed.js?v="+"6.0.14.20160630"+"\"></script>\n";
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/tinybox/nokabox.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String nktextareaJS(HttpServletRequest request) {
		String str="";
		if(isend(request,"NK_TEXTAREA_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/formcheck/scripts/nktextarea.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String potuploadjs(HttpServletRequest request) {
		String str="";
		if(isend(request,"HTML_UPLOAD_FILE_UTILJS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/file/upload/fileupload.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String potimageuploadjs(HttpServletRequest request) {
		String str="";
		if(isend(request,"HTML_UPLOAD_IMAGE_UTILJS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/file/upload/imageupload.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}
	
	@Override
	public String ColorSelectJS(HttpServletRequest request) {
		String str="";
		if(isend(request,"COLOR_JS")){
			// Unlike most methods, these two tags have no trailing newline, so they run together
			// with whatever markup follows.
			str+="<link rel=\"STYLESHEET\" type=\"text/css\" href=\""+basepath(request)+"/ralnebex/color/file/dhtmlxcolorpicker.css?v="+"6.0.14.20160630"+"\">";
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/color/file/dhtmlxcolorpicker.js?v="+"6.0.14.20160630"+"\"></script>";
		}
		return str;
	}

	@Override
	public String htmlEdit(HttpServletRequest request) {
		String str="";
		if(isend(request,"HTML_EDIT_PAGE_ISEND")){
			str+="<link rel=\"stylesheet\" href=\""+basepath(request)+"/ralnebex/htmledit/styles/style.css?v="+"6.0.14.20160630"+"\" type=\"text/css\">\n";
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/htmledit/scripts/wysiwyg.js?v="+"6.0.14.20160630"+"\"></script>\n";
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/htmledit/scripts/wysiwyg-settings.js?v="+"6.0.14.20160630"+"\"></script>\n";
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/htmledit/scripts/nhtmledit.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String TableJS(HttpServletRequest request) {
		String str="";
		if(isend(request,"TABLE_JS")){
			// The stylesheet link here has no newline after it, but the script does.
			str+="<link rel=\"STYLESHEET\" type=\"text/css\" href=\""+basepath(request)+"/ralnebex/tab/styles/dhtmlxtabbar.css?v="+"6.0.14.20160630"+"\">";
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/tab/scripts/dhtmlxtabbar.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String StatChartJS(HttpServletRequest request) {
		String str="";
		if(isend(request,"STAT_CHART_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/statchart/file/FusionCharts.js?v="+"6.0.14.20160630"+"\"></script>\n";
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/statchart/file/nokacharts.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String SocketJS(HttpServletRequest request) {
		String str="";
		if(isend(request,"NOKA_WEB_SOCKET_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/socket/fla/nksocket.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String DbgridCSS(HttpServletRequest request, Integer styleid) {
		String str="";
		// The key is FORM_HTML_JS_ followed by styleid, which is separate from nkUtiljs's
		// FORM_HTML_JS key. For example, styleid 3 gives key FORM_HTML_JS_3 and file
		// nk_3_ndbgrid.css with syid=3.
		if(isend(request,"FORM_HTML_JS_"+styleid)){
			str+="<link type=\"text/css\" href=\""+basepath(request)+"/ralnebex/nk_"+styleid+"_ndbgrid.css?v="+"6.0.14.20160630"+"&syid="+styleid+"\" rel=\"stylesheet\">";
		}
		return str;
	}

	@Override
	public String InfoBoxJS(HttpServletRequest request) {
		String str="";
		if(isend(request,"NOKA_INFO_BOX_JS")){
			str+="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/tinybox/infobox.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String formLayoutCss(HttpServletRequest request) {
		String str="";
		if(isend(request,"NOKA_FORM_LAYOUT_PUBLIC_CSS")){
			// This inline style block needs no basepath. Plain assignment gives the same result as
			// += because str is still empty at this point.
			str="<style type=\"text/css\">*{margin: 0;padding: 0;}</style>";
		}
		return str;
	}

	@Override
	public String hiddensJs(HttpServletRequest request) {
		String str="";
		// Assignment rather than += is equivalent here because str starts empty; the same holds
		// for the following methods.
		if(isend(request,"NOKA_INPUT_HIDDENS_JS")){
			str="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/formcheck/scripts/nkhiddens.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String MousRigthMenuJS(HttpServletRequest request) {
		String str="";
		if(isend(request,"NOKA_MOUS_RIGTH_MENU_JS")){
			str="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/formcheck/scripts/mousright.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String codeBverJS(HttpServletRequest request) {
		String str="";
		if(isend(request,"NOKA_CODE_BVER_JS")){
			str="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/org/ixronia/bver/bver.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}

	@Override
	public String AccordionJS(HttpServletRequest request) {
		String str="";
		if(isend(request,"NOKA_ACCORDION_JS")){
			str="<script type=\"text/javascript\" src=\""+basepath(request)+"/ralnebex/accordion/scripts/script.js?v="+"6.0.14.20160630"+"\"></script>\n";
		}
		return str;
	}	
	

	/**
	 * Every resource URL is this value followed directly by a path that starts with "/ralnebex/",
	 * so whatever ELFunction.rooturl returns sets the prefix for all tags.
	 */
	public String basepath(HttpServletRequest request){
		return ELFunction.rooturl(request);
	}
	//去掉长度单位 20px,40%,10cm等,保留数字部分
	public String LenNumber(String Len){
		// Units are matched against the lowercased input, but the suffix is cut from the original
		// string, so case is kept. For example, "90EM" lowercases to "90em", matches "em", and
		// returns "90". No unit is a suffix of another, so the array order does not change the
		// result. Input with no listed unit is returned unchanged, and null stays null. Spaces are
		// not trimmed, so "10 px" returns "10 ".
		String[] units={"px","em","pt","ex","pc","in","mm","cm","%"};
		if(Len==null)return Len;
		for(String e:units){
			if(Len.toLowerCase().endsWith(e)){
				return Len.substring(0, Len.length()-e.length());
			}
		}
		return Len;
	}
	//格式化长度(宽,高,等其它属性),如果没有单位的情况下添加px单位,已有单位则返回原对象
	public String LenFormat(String Len){
		// This uses the same unit list as LenNumber. A value that already ends in a unit, in any
		// case, is returned as is; for example, "50%" stays "50%" and "2EM" stays "2EM". Otherwise
		// px is appended, so "50" becomes "50px". Null stays null.
		String[] units={"px","em","pt","ex","pc","in","mm","cm","%"};
		if(Len==null)return Len;
		for(String e:units){
			if(Len.toLowerCase().endsWith(e)){
				return Len;
			}
		}
		Len+="px";
		return Len;
	}
	
	//取得当前的formhtml对象
	public FormHtml getTagFormHtml(Tag tag){
		// The method recurses up the parent chain until it finds a FormHtml, which it returns, or
		// reaches a null parent, in which case it returns null. For example, a tag whose parent is
		// a FormHtml fails the instanceof test, recurses on that parent and returns it. A null tag
		// returns null at once.
		FormHtml fh=null;
		if(tag!=null && tag instanceof FormHtml){
			fh=(FormHtml)tag;
		}else if(tag!=null && fh==null){
			fh=getTagFormHtml(tag.getParent());
		}
		return fh;
	}
	
	//cx去空格并转小写后与ex比较
	public Boolean Equery(String cx,String ex){
		// Only cx is trimmed and lowercased, so ex must already be lowercase with no surrounding
		// spaces to match. For example, Equery(" Text ","text") is true, but Equery("text","Text")
		// is false. A null cx throws NullPointerException, and a null ex gives false.
		return cx.trim().toLowerCase().equals(ex);
	}
	/**
	 * Prints the result of LenNumber("90EM"), which is "90", with no newline.
	 */
	public static void main(String args[]){
		String Len="90EM";
		RalneBexImp n=new RalneBexImp();
		System.out.print(n.LenNumber(Len));
	}
}
