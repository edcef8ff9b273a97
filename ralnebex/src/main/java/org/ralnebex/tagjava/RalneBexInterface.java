package org.ralnebex.tagjava;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.Tag;

/**
 * Helpers that return markup references to the scripts and styles each control needs, plus a few
 * small string helpers used while rendering tags.
 */
public interface RalneBexInterface {
	/**
	 * String keys for the shared resource bundles. Each value spells its own constant name, so no
	 * two keys collide.
	 */
	static final String HTML_EDIT_PAGE_ISEND = "HTML_EDIT_PAGE_ISEND";
	static final String HTML_EDIT_PAGE_POTJS = "HTML_EDIT_PAGE_POTJS";
	static final String TABLE_JS = "TABLE_JS";
	/**
	 * This has no modifiers, but as an interface field it is still public, static and final, like
	 * its neighbours.
	 */
	String COLOR_JS = "COLOR_JS";
	static final String FHTML_EDIT_PAGE_ISEND = "FHTML_EDIT_PAGE_ISEND";
	static final String DBGRID_EDIT_PAGE_ISEND = "DBGRID_EDIT_PAGE_ISEND";
	static final String FORM_HTML_JS = "FORM_HTML_JS";
	static final String TREE_JS_AND_CSS = "TREE_JS_AND_CSS";
	static final String SELECT_LIST_CSS = "SELECT_LIST_CSS";
	static final String SELECT_LIST_JS = "SELECT_LIST_JS";
	static final String SELECT_INPUT_JS = "SELECT_INPUT_JS";
	static final String SELECT_MULTI_JS = "SELECT_MULTI_JS";
	static final String SELECT_CUSTOM_JS = "SELECT_CUSTOM_JS";
	static final String SELECT_DOUBLE_JS = "SELECT_DOUBLE_JS";
	static final String SELECT_BUTTON_JS = "SELECT_BUTTON_JS";
	static final String INPUT_TEXT_JS = "INPUT_TEXT_JS";
	static final String CHECKS_RADIO_JS = "CHECKS_RADIO_JS";
	static final String DATE_PICKER_JS = "DATE_PICKER_JS";
	static final String NOKA_BOX_JSCSS = "NOKA_BOX_JSCSS";
	static final String MENU_ACCORDION_CSS = "MENU_ACCORDION_CSS";
	static final String NK_TEXTAREA_JS = "NK_TEXTAREA_JS";
	static final String HTML_UPLOAD_FILE_UTILJS = "HTML_UPLOAD_FILE_UTILJS";
	static final String HTML_UPLOAD_IMAGE_UTILJS = "HTML_UPLOAD_IMAGE_UTILJS";
	static final String STAT_CHART_JS = "STAT_CHART_JS";
	static final String NOKA_WEB_SOCKET_JS = "NOKA_WEB_SOCKET_JS";
	static final String NOKA_INFO_BOX_JS = "NOKA_INFO_BOX_JS";
	static final String NOKA_FORM_LAYOUT_PUBLIC_CSS = "NOKA_FORM_LAYOUT_PUBLIC_CSS";
	static final String NOKA_INPUT_HIDDENS_JS = "NOKA_INPUT_HIDDENS_JS";
	static final String NOKA_MOUS_RIGTH_MENU_JS = "NOKA_MOUS_RIGTH_MENU_JS";
	static final String NOKA_CODE_BVER_JS = "NOKA_CODE_BVER_JS";
	static final String NOKA_ACCORDION_JS="NOKA_ACCORDION_JS";
	static final String TOP_TOOLS_JS = "TOP_TOOLS_JS";
	/**
	 * Rendering a left menu also takes the menu markup or key as a second argument, as the
	 * top-tools call does with its right menu.
	 */
	static final String LEFT_MENU_JS_AND_CSS = "LEFT_MENU_JS_AND_CSS";
	/**
	 * @category 判断大包是否已结束
	 * @param request
	 * @param needType
	 * @return
	 */
	boolean isend(HttpServletRequest request, String needType);

	/**
	 * @category 得到基础JS文件的引用
	 * @param request
	 * @return
	 */
	String potjs(HttpServletRequest request);

	/**
	 * @category 得到按库表序列显示字段列的排序方法js引用
	 * @param request
	 * @return
	 */
	String nkUtiljs(HttpServletRequest request);

	/**
	 * @category 得到Dbgird表格控制需要引用的js
	 * @param request
	 * @return
	 */
	String dbjs(HttpServletRequest request);

	/**
	 * @category 得到nkoatreejs
	 * @param request
	 * @return
	 */
	String treejs(HttpServletRequest request);

	/**
	 * @category 得到需要引用下拉框的css支持
	 * @param request
	 * @return
	 */
	String selectCss(HttpServletRequest request);

	/**
	 * @category 得到手风琴需要引用的css支持
	 * @param request
	 * @return
	 */
	String accordionCss(Integer Index, HttpServletRequest request);

	/**
	 * @category 得到下拉框需要引用的js
	 * @param request
	 * @return
	 */
	String selectjs(HttpServletRequest request);

	/**
	 * @category 得到可输入下拉框需要引用的js
	 * @param request
	 * @return
	 */
	String selectinputjs(HttpServletRequest request);

	/**
	 * @category 得到多选下拉框需要引用的js
	 * @param request
	 * @return
	 */
	String selectMultijs(HttpServletRequest request);

	/**
	 * @category 得到带按钮下拉框需要引用的js
	 * @param request
	 * @return
	 */
	String selectCustomjs(HttpServletRequest request);

	/**
	 * @category 得到双下拉框需要引用的js
	 * @param request
	 * @return
	 */
	String selectDoublejs(HttpServletRequest request);

	/**
	 * @category 得到纯按钮下拉框需要引用的js
	 * @param request
	 * @return
	 */
	String selectButtonjs(HttpServletRequest request);

	/**
	 * @category 得到文本输入框需要引用的js
	 * @param request
	 * @return
	 */
	String inputTextJS(HttpServletRequest request);

	/**
	 * @category 得到单选或多选框需要引用的js
	 * @param request
	 * @return
	 */
	String nkrchecksJS(HttpServletRequest request);

	/**
	 * @category 得到日期控件需要引用的js和css
	 * @param request
	 * @return
	 */
	String nkdateJS(HttpServletRequest request);

	/**
	 * @category 得到框控需要引用的css
	 * @param request
	 * @return
	 */
	String nkBoxJsAndCss(HttpServletRequest request);

	/**
	 * @category 得到文本域需要引用的js
	 * @param request
	 * @return
	 */
	String nktextareaJS(HttpServletRequest request);

	/**
	 * @category 得到上载控件需要引用的js
	 * @param request
	 * @return
	 */
	String potuploadjs(HttpServletRequest request);

	/**
	 * @category 得到预览控件需要引用的js
	 * @param request
	 * @return
	 */
	String potimageuploadjs(HttpServletRequest request);

	/**
	 * @category 得到http访问根路径 不包括工程名例如 http://203.0.113.1:8080/
	 * @return
	 */
	String basepath(HttpServletRequest request);

	/**
	 * @category 得到颜色选择控件需要引用的js
	 * @param request
	 * @return
	 */
	String ColorSelectJS(HttpServletRequest request);

	/**
	 * @category 得到富文本编辑控件需要引用的js和css
	 * @param request
	 * @return
	 */
	String htmlEdit(HttpServletRequest request);

	/**
	 * @category 得到表格控件需要引用的js
	 * @param request
	 * @return
	 */
	String TableJS(HttpServletRequest request);

	/**
	 * Unlike the other style getters, this one also takes a grid version number. Callers must pass
	 * it even when only one grid style is in use.
	 */
	String DbgridCSS(HttpServletRequest request, Integer DbgridVer);

	/**
	 * @category 得到规公共自定义CSS
	 * @param request
	 * @return
	 */
	String formLayoutCss(HttpServletRequest request);

	/**
	 * @category 得到存放控件数据值的hidden的js
	 * @param request
	 * @return
	 */
	String hiddensJs(HttpServletRequest request);

	/**
	 * @category 统计图表js
	 * @param request
	 * @return
	 */
	String StatChartJS(HttpServletRequest request);

	/**
	 * @category 得到WebSocket需要的js
	 * @param request
	 * @return
	 */
	String SocketJS(HttpServletRequest request);

	/**
	 * @category 得到二维码功能需要用到的js
	 * @param request
	 * @return
	 */
	String codeBverJS(HttpServletRequest request);

	/**
	 * @category 得到信息框控键需要的js
	 * @param request
	 * @return
	 */
	String InfoBoxJS(HttpServletRequest request);

	/**
	 * @category 顶部菜单公共处理JS
	 * @param request
	 * @return
	 */
	String topToolsJS(HttpServletRequest request, String rightMenu);

	/**
	 * @category 左边菜单公共处理JS
	 * @param request
	 * @return
	 */
	String leftMenuJS(HttpServletRequest request, String leftMenu);

	/**
	 * @category 公共右击菜单用的js
	 * @param request
	 * @return
	 */
	String MousRigthMenuJS(HttpServletRequest request);

	/**
	 * @category 根据宽度或行数根据数据库的字段长度得到一个最好的长度
	 * @param len
	 * @return
	 */
	String LenFormat(String len);

	/**
	 * @category 得倒一个运行时能接收的长度数字
	 * @param len
	 * @return
	 */
	String LenNumber(String len);

	/**
	 * The matching style getter, accordionCss, takes an index as well as the request. This script
	 * getter takes only the request.
	 */
	String AccordionJS(HttpServletRequest request);

	/**
	 * @category 判断两个字符串是否相等忽略大小写
	 * @param qname
	 * @param value
	 * @return
	 */
	Boolean Equery(String qname, String value);

	/**
	 * Accepts any JSP Tag, not just tags from this package, and returns the FormHtml built for it.
	 */
	FormHtml getTagFormHtml(Tag tag);
}
