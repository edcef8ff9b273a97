/*
 * Renders a JSP tag that writes one data grid to the page as HTML plus inline JavaScript, built
 * from the string attributes set on the tag. doStartTag first gathers script and style includes
 * and the optional search bar from select(). It then writes hidden sizing and template divs and a
 * script object named after id, holding options, an optional subTable block, fixed system columns
 * from syscells, localised labels and the column model from tablehead; on dom:loaded that object
 * is handed to an NKDBGrid constructor. select() turns the selectfiled mini-syntax into text,
 * list, date, button and tree controls, each built by a helper that also emits its own
 * initialisation script. Query text and several other attributes pass through AESPlus.encrypt with
 * Concest.SQLKEY before they reach the page.
 */
package org.ralnebex.dbgrid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.elfunction.ELFunction;
import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;
import org.ralnebex.system.Function;
import org.ralnebex.tagjava.GridStyle;
import org.ralnebex.tagjava.RalneBex;

public class NDBGrid extends RalneBex {
	private static final long serialVersionUID = -4678488692643850733L;
	/**
	 * Both width and height go through LenFormat before they are used in styles and in the options
	 * object.
	 */
	private String width = "700";
	private String height = "400";
	/**
	 * Prefix for every generated DOM id and JavaScript variable, e.g. the default gives
	 * div_NK_DBGRID and var NK_DBGRIDdbModel, so it must be text that can sit inside a JavaScript
	 * identifier.
	 */
	private String id = "NK_DBGRID";
	private String title = null;
	/**
	 * The grid's query: doStartTag encrypts it into the sql option, and tablehead hands it to
	 * NDBGridUtil.getCellType to obtain the column list.
	 */
	private String sql = null;
	/**
	 * Only the text true, in any case, adds the number column in syscells.
	 */
	private String number = "false";/* 显示序号列 */
	/**
	 * Only checkbox or radio have an effect: each adds a selection column in syscells and is
	 * echoed as the checkd option, while the default false adds nothing.
	 */
	private String checkd = "false";/* 是否有选择输入框 */
	private String onend=null;//表格初始化完成
	private String pagesize = null;/* 每页显示笔数 */
	private String compositor = null;// 默认排序字段
	private String descorasc = null;/* 默认的排序 */
	/**
	 * subtabletype and subtable must both be set for the subTable block and the expand column to
	 * appear; the type cell selects a style template, and sql or class makes subsql encrypt
	 * subtable.
	 */
	private String subtabletype = null;/* 子表类型 */
	private String subtablestyleid = null;/* 子表样式Id */
	private String cellbody = null;/* 表格体样式 */
	private String subtable = null;/* 子表 */
	private String subformatcell = null;/* 子表数据格式化输出 */
	private String formatcell = null;/* 数据格式化输出 */
	private String onrowdblclick = null;/* 行双击事件 */
    private String onrowclick=null;
	private String onloadjs = null;/* 数据加载回调 */
	private String onload = null;
	private String outexcelnopage = null;/* 本页excel导出 */
	private String outexcelall = null;/* 全部excel导出 */
	private String outcsvnopage = null;/* 本页csv文件导出 */
	private String outcsvall = null;/* 全部csv文件导出 */
	private String outpdfnopage = null;/* 本页pdf文件导出 */
	private String outpdfall = null;/* 全部pdf文件导出 */
	private String outuserfile = null;/* 用户自定义导出 */
	private Integer styleid = 1;/* 样式Id */

	private String selectfiled = null;/* 搜索字段列表 */
	/**
	 * When true, select() renders the search bar in the page; any other value, with selectfiled
	 * set, is written into the nkselect option exactly as given.
	 */
	private String selectinput = "true";/* 是否显示搜索框 */
	private String selecttitle = null;/* 搜索按钮名称 */
	private String checkrecord = null;/* 选择数据记录 */

	private String custombutton = null;/* 自定义按钮 */
	private String custom = null;/* 自定义输出 */

	private String checkvalue = null;/* 表格数据选择返回值 */
	private String checkname = null;/* 表格行复选框name */

	private String tableformname = null;/* 表格数据选择返回表格name */
	private String tableformid = null;/* 表格数据选择返回表格id */
	private String tableformAction = null;/* 表格数据选择返回表格action */
	private String tableformtarget = null;/* 表格数据选择返回表格target */
	private String tablemethod = null;/* 表格数据选择返回表格method */
	private String textColor = null;/* 表格字体颜色 */
	private String backgroundColor = null;/* 表格背景颜色 */
	/**
	 * Used as the starting position of the select input's choices when a select input is present,
	 * and written to the checks option as plain text.
	 */
	private String checks=null;//在select输入框时用于控制选择项的定位
	/**
	 * Pipe-separated option text, one segment per column, inserted raw into each column entry by
	 * tablehead.
	 */
	private String cells=null;//cell格式
	/**
	 * Text parsed by Function.StringToMaps into a map from column name to a key-to-class map,
	 * turned into each column's aircell array.
	 */
	private String airRowClass=null;//表格不同行不同类别
    private String onsuccess=null;
    private String onfailure=null;
    private String onsubmit=null;
    /**
     * When true, the radio or checkbox column gets show:4 instead of show:2.
     */
    private String hideselect="false";
    private String reload=null;
    /**
     * Overwritten by tablehead on every render with the columns reported for sql.
     */
    private List<CellParItem> cellNames=null;
    /**
     * A null value is written as the string 0.
     */
    private Integer autoRefresh=null;//自动刷新间隔
    private String outtitle=null;//导出页脚标题
    private String dataclass=null;//数据当前的class 借助于轻量级的后台数据处理，一般简单的数据处理使用
    /**
     * Written unquoted, so it must already be a JavaScript expression such as an array literal.
     */
    private String inputData=null;//初始数据
    private String formNull=null;//空数据 提示信息
    private String formConfirmation=null;//确认提示信息
    private String isHideHead=null;//是否隐藏表头
    private String isHideBottom=null;//是否隐藏表底
	/**
	 * Written unquoted, like inputData.
	 */
	private String editCells=null;//可编辑列
	private String editSubmitColor=null;//编辑提交状态颜色
	private String endtSubmitAction=null;//字段提交控制
	private String editOnSubmit=null;//字段提交回调
	private String editOnReturn=null;//回调
	private String editRow=null;//编辑行数据
	private String editAllSubmitAction=null;
	private String outfilename=null;
	private String outcustom=null;
    private String oninit=null;
    private String onresize=null;
    /**
     * Written unquoted into the options, so only true or false keep the script valid.
     */
    private String autosize="true";
    
	/**
	 * Assembles the whole grid markup in one builder and writes it with a single call: includes
	 * first, then the search bar, divs and the script. The method returns EVAL_BODY_INCLUDE, so
	 * the tag body is rendered after the grid.
	 */
	@Override
	public int doStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		// Becomes true only when a non-blank cell body template was found; it is written to the
		// script as a bare boolean.
		Boolean isCellBody=false;
		 StringBuilder body = new StringBuilder();
		 body.append(potjs(request));
		 body.append(dbjs(request));
		 body.append(DbgridCSS(request,styleid));
		 JspWriter jspOut = pageContext.getOut();
		 // Empty when no search bar applies, so this append adds nothing in that case.
		 body.append(select(request));
		 body.append(selectCss(request));
		 body.append(selectjs(request));
		 body.append(treejs(request));
		 body.append(selectButtonjs(request));
		 body.append(nkBoxJsAndCss(request));
		 body.append(nkdateJS(request));
		 body.append(inputTextJS(request));
		 body.append(selectMultijs(request));
		 // Computed once so that the grid div style and the width option get the same value.
		 String pwidth=LenFormat(width);
		 
		
		 // Two zero-size divs whose ids, nk_<id>_size_width and nk_<id>_size_height, are fixed by
		 // id.
		 body.append("<div style=\"width:100%;height:0px;overflow:hidden;\"  id=\"nk_"+id+"_size_width\"></div> ");
		 body.append("<div style=\"width:0px;height:100%;top:0px;left:0px;background-color:#0099cc;overflow:hidden;position: absolute;z-index:9999;\"  id=\"nk_"+id+"_size_height\"></div> ");
		 // The grid script later shows itself into this div, found by the id div_<id>.
		 body.append("<div style=\"width:"+pwidth+";overflow:hidden;float: left;\"   class=\"nk_dbgrid_div\" id=\"div_" + id + "\"></div> ");
		 // Null unless the sub table type is cell with a style id and a non-blank template; the
		 // template is parked in the hidden div <id>_sub_style_div.
		 String subStyle=subStyle(request);
		 if(subStyle!=null){
			 body.append("<div style=\"display:none\" id=\""+id+"_sub_style_div\">"+subStyle+"</div>");
		 }
		 String cellBody=GetCellBody(request);
		 if(cellBody!=null){
			 // Every ${ in the template becomes {, so ${name} is written as {name}.
			 body.append("<div style=\"display:none\" id=\""+id+"_cell_body_div\">"+cellBody.replace("${", "{")+"</div>");
			 isCellBody=true;
		 }
		 body.append("<script type=\"text/javascript\">");
		 // The model object literal opens here and closes after columnModel; every option before
		 // autoRefresh ends with a comma.
		 body.append("var "+id+"dbModel = {");
		 body.append("nkid : '"+id+"',");
		 body.append("options : {");
		 // title and most string options are placed between single quotes as given, with null
		 // turned into an empty string.
		 body.append("title:'"+(title==null?"":title)+"',");
		 body.append("outtitle:'"+(outtitle==null?"":outtitle)+"',");
		 body.append("rooturl:'"+basepath(request)+"/ralnebex',");
		 body.append("sql:'"+AESPlus.encrypt(sql, Concest.SQLKEY)+"',");
		 body.append("ajaxPrave:'a=332&b=cccc',");
		 body.append("height:'"+ LenFormat(height)+"',");
		 body.append("width:'"+pwidth+"',");
		 body.append("isCellBody:"+isCellBody+",");
		 body.append("pagesize:'"+(pagesize==null?"":pagesize)+"',");
		 body.append("pagedescorname:'"+(compositor==null?"":compositor)+"',");
		 // Apostrophes in custombutton and custom become double quotes, so they cannot end the
		 // single-quoted literal.
		 body.append("custombutton:'"+(custombutton==null?"":custombutton.replace("'", "\""))+"',");
		 body.append("custom:'"+(custom==null?"":custom.replace("'", "\""))+"',");
		 // Defaults to <id>_record, e.g. NK_DBGRID_record.
		 body.append("checkrecord:'"+(checkrecord==null?(id+"_record"):checkrecord)+"',");
		 body.append("pagedescorasc:'"+(descorasc==null?"":descorasc)+"',");
		 // Callback attributes hold function names and are wrapped in a stub:
		 // onrowdblclick="showRow" gives onrowdblclick:function(row){showRow(row);}, and null
		 // gives an empty function.
		 body.append("onrowdblclick:function(row){"+(onrowdblclick==null?"":(onrowdblclick+"(row);"))+"},");
		 body.append("onrowclick:function(row){"+(onrowclick==null?"":(onrowclick+"(row);"))+"},");
		 body.append("formatcell:'"+(formatcell==null?"":AESPlus.encrypt(formatcell, Concest.SQLKEY))+"',");
		 body.append("autosize:"+autosize+",");
		 // Three cases: an in-page search bar points nkselect at nk_<id>_select_div; search fields
		 // with another selectinput value pass that value through; no search fields give two empty
		 // options. In both non-empty cases the field list is encrypted.
		 if("true".equalsIgnoreCase(selectinput)&&selectfiled!=null&&selectfiled.trim().length()>0){
			 body.append("nkselect:'nk_"+id + "_select_div',");
			 body.append("selectfiled:'"+AESPlus.encrypt(selectfiled, Concest.SQLKEY) + "',");
			 
		 }else if(selectfiled!=null&&selectfiled.trim().length()>0){
			 body.append("nkselect:'"+selectinput + "',");
			 body.append("selectfiled:'"+AESPlus.encrypt(selectfiled, Concest.SQLKEY) + "',");
		 }else{
			 body.append("nkselect:'',");
			 body.append("selectfiled:'',");
		 }
		 // From here several keys are emitted only when their attribute is set, so the grid script
		 // sees them as absent otherwise.
		 if(inputData!=null){
			 body.append("inputData:"+inputData + ",");
		 }
		 if(oninit!=null){
			 body.append("oninit:function(a){"+(oninit==null?"":(oninit+"(a);"))+"},");
		 }
		 // onload and outfilename are encrypted before they are written, unlike oninit, onresize
		 // and outcustom.
		 if(onload!=null){
			 body.append("onDataLoad:'"+AESPlus.encrypt(onload, Concest.SQLKEY) + "',");
		 }
		 if(outfilename!=null){
			 body.append("outfilename:'"+AESPlus.encrypt(outfilename, Concest.SQLKEY) + "',");
		 }
		 if(onresize!=null){
			 body.append("onresize:function(a){"+(onresize==null?"":(onresize+"(a);"))+"},");
		 }
		 if(outcustom!=null){
			 body.append("outcustom:'"+outcustom + "',");
		 }
		 // onend is always present, as an empty function when unset.
		 body.append("onend:function(a,b){"+(onend==null?"":(onend+"(a,b);"))+"},");
		 body.append("formNull:'"+(formNull==null?"":formNull)+"',");
		 body.append("formConfirmation:'"+(formConfirmation==null?"":formConfirmation)+"',");
		 body.append("outexcelnopage:'"+(outexcelnopage==null?"":outexcelnopage)+"',");
		 body.append("outexcelall:'"+(outexcelall==null?"":outexcelall)+"',");
		 body.append("outcsvnopage:'"+(outcsvnopage==null?"":outcsvnopage)+"',");
		 body.append("outcsvall:'"+(outcsvall==null?"":outcsvall)+"',");
		 body.append("outpdfnopage:'"+(outpdfnopage==null?"":outpdfnopage)+"',");
		 body.append("outpdfall:'"+(outpdfall==null?"":outpdfall)+"',");
		 body.append("outuserfile:'"+(outuserfile==null?"":AESPlus.encrypt(outuserfile, Concest.SQLKEY))+"',");
		 body.append("checkvalue:'"+(checkvalue==null?"":checkvalue)+"',");
		 body.append("checkname:'"+(checkname==null?"":checkname)+"',");
		 body.append("tableformname:'"+(tableformname==null?"":tableformname)+"',");
		 body.append("tableformid:'"+(tableformid==null?"":tableformid)+"',");
		 body.append("tableformAction:'"+(tableformAction==null?"":tableformAction)+"',");
		 body.append("tableformtarget:'"+(tableformtarget==null?"":tableformtarget)+"',");
		 body.append("tablemethod:'"+(tablemethod==null?"":tablemethod)+"',");
		 body.append("textColor:'"+(textColor==null?"":textColor)+"',");
		 body.append("backgroundColor:'"+(backgroundColor==null?"":backgroundColor)+"',");
		 body.append("checks:'"+(checks==null?"":checks)+"',");
		 body.append("dataclass:'"+(dataclass==null?"":AESPlus.encrypt(dataclass, Concest.SQLKEY))+"',");
		 // Only the text true, in any case, yields 'true'; anything else, including null, yields
		 // an empty string.
		 body.append("reload:'"+("true".equalsIgnoreCase(reload)?"true":"")+"',");
		 body.append("onfailure:function(a){"+(onfailure==null?"":(onfailure+"(a);"))+"},");
		 body.append("onsuccess:function(a){"+(onsuccess==null?"":(onsuccess+"(a);"))+"},");
		 // onsubmit and onloadjs return true by default, otherwise whatever the named function
		 // returns.
		 body.append("onsubmit:function(a){"+(onsubmit==null?"return true;":("return "+onsubmit+"(a);"))+"},");
		 body.append("onloadjs:function(a,b){"+(onloadjs==null?"return true;":("return "+onloadjs+"(a,b);"))+"},");
		 // Other checkd values, including the default false, leave the key out.
		 if(checkd!=null&&("checkbox".equals(checkd)||"radio".equals(checkd))){
			 body.append("checkd:'"+checkd+"',");
		 }
		 if(editCells!=null){
			 body.append("editCells:"+editCells + ",");
		 }
		 // Without an attribute, a default object is written with green for loading, an empty
		 // success colour and red for failure; a given value is inserted unquoted.
		 body.append("editSubmitColor:"+(editSubmitColor==null?"{loadColor:'#008800',successColor:'',failureColor:'#FF0000'}":editSubmitColor)+",");
		 if(endtSubmitAction!=null){
			 body.append("endtSubmitAction:'"+endtSubmitAction + "',");
		 }
		 if(editAllSubmitAction!=null){
			 body.append("editAllSubmitAction:'"+editAllSubmitAction + "',");
		 }
		 // The pair reads as addEdit,delEdit: true is the same as true,true and false as
		 // false,false, e.g. true,false allows adding rows but not deleting them; any other text
		 // emits no editRow key.
		 if(editRow!=null){
			 if("true".equalsIgnoreCase(editRow)){
				 body.append("editRow:{addEdit:true,delEdit:true},");
			 }else if("false".equalsIgnoreCase(editRow)){
				 body.append("editRow:{addEdit:false,delEdit:false},");
			 }else if("true,false".equalsIgnoreCase(editRow)){
				 body.append("editRow:{addEdit:true,delEdit:false},");
			 }else if("false,true".equalsIgnoreCase(editRow)){
				 body.append("editRow:{addEdit:false,delEdit:true},");
			 }else if("false,false".equalsIgnoreCase(editRow)){
				 body.append("editRow:{addEdit:false,delEdit:false},");
			 }else if("true,true".equalsIgnoreCase(editRow)){
				 body.append("editRow:{addEdit:true,delEdit:true},");
			 }
		 }
		 // editOnSubmit returns {submit:true} by default; editOnReturn is an empty function when
		 // unset.
		 body.append("editOnSubmit:function(a){"+(editOnSubmit==null?"return {submit:true};":("return "+editOnSubmit+"(a);"))+"},");
		 body.append("editOnReturn:function(a,b){"+(editOnReturn==null?"":(editOnReturn+"(a,b);"))+"},");
		 // Emitted only when the attribute is set, as a boolean from equalsIgnoreCase, so a value
		 // such as yes becomes false.
		 if(isHideHead!=null){
			 body.append("idHideHead:" +("true".equalsIgnoreCase(isHideHead))+ ",");
		 }
		 if(isHideBottom!=null){
			 body.append("isHideBottom:" +("true".equalsIgnoreCase(isHideBottom))+ ",");
		 }
		 // autoRefresh is the last option and has no trailing comma, so any key appended after it
		 // needs a comma before it.
		 body.append("autoRefresh:'" +(autoRefresh==null?"0":autoRefresh)+ "'");
		 body.append("},");
		 // Both subtabletype and subtable must be non-null; the style id and format may be absent.
		 if ((subtabletype != null) & (subtable != null)) {
			 body.append("subTable : {");
			 body.append("subtabletype:'"+subtabletype+"',");
			 body.append("subtablestyleid:'"+(subtablestyleid==null?"":subtablestyleid)+"',");
			 // subsql encrypts the definition for sql and class types and passes other types
			 // through unchanged.
			 body.append("subtable:'"+subsql(request)+"',");
			 body.append("subformatcell:'"+( subformatcell==null?"":AESPlus.encrypt(subformatcell, Concest.SQLKEY))+"'");
			 body.append("},");
		}
		 // System columns come before the data columns in the model.
		 body.append("syscells : [");
		 body.append(syscells(request));
		 body.append("],");
		 body.append("lanage : {");
		 // Labels come from Function.lung by key; the brace placeholders such as {i}, {showPage}
		 // and {lastRow} are left in the text for the grid script to fill.
		 body.append("Lanage_nodainfo:'"+Function.lung(request, "org_ralnebex_grid_25")+"',");
		 body.append("Lanage_number:'"+Function.lung(request, "org_ralnebex_grid_2")+"',");
		 body.append("Lanage_AllSelect:'"+Function.lung(request, "org_ralnebex_grid_1")+"',");
		 body.append("Lanage_firstImg:'"+Function.lung(request, "org_ralnebex_grid_8")+"',");
		 body.append("Lanage_topImg:'"+Function.lung(request, "org_ralnebex_grid_16")+"',");
		 body.append("Lanage_aftImg:'"+Function.lung(request, "org_ralnebex_grid_17")+"',");
		 body.append("Lanage_endImg:'"+Function.lung(request, "org_ralnebex_grid_11")+"',");
		 body.append("Lanage_pageAlink:'"+Function.lung(request, "org_ralnebex_grid_18")+"{i}"+Function.lung(request, "org_ralnebex_grid_19")+"',");
		 body.append("Lanage_PageInfo:'"+Function.lung(request, "org_ralnebex_grid_12")+"{showPage}/{pageConut}&nbsp;"+Function.lung(request, "org_ralnebex_grid_13")+
				 "{newpagesize}/{newpagestartnumber}-{newpagesendnumber}"+Function.lung(request, "org_ralnebex_grid_14")+
				 "&nbsp;"+Function.lung(request,"org_ralnebex_grid_15")+"{lastRow}" +Function.lung(request, "org_ralnebex_grid_14")+ "', ");
		 body.append("Lanage_outexcelPage:'"+Function.lung(request, "org_ralnebex_grid_5")+"',");
		 body.append("Lanage_outexcelAll:'"+Function.lung(request, "org_ralnebex_grid_6")+"',");
		 body.append("Lanage_setimagell:'"+Function.lung(request, "org_ralnebex_grid_7")+"',");
		 body.append("Lanage_sequAsc:'"+Function.lung(request, "org_ralnebex_grid_3")+"',");
		 body.append("Lanage_sequDesc:'"+Function.lung(request, "org_ralnebex_grid_4")+"',");
		 body.append("Lanage_loaddata:'"+Function.lung(request, "org_ralnebex_grid_28")+"',");
		 body.append("Lanage_outcsvPage:'"+Function.lung(request, "org_ralnebex_grid_29")+"',");
		 body.append("Lanage_outcsvAll:'"+Function.lung(request, "org_ralnebex_grid_30")+"',");
		 body.append("Lanage_outpdfPage:'"+Function.lung(request, "org_ralnebex_grid_31")+"',");
		 body.append("Lanage_outpdfAll:'"+Function.lung(request, "org_ralnebex_grid_32")+"',");
		 body.append("Lanage_reload:'"+Function.lung(request, "org_ralnebex_grid_27")+"',");
		 body.append("Lanage_addRow:'"+Function.lung(request, "org_ralnebex_grid_33")+"',");
		 body.append("Lanage_delRow:'"+Function.lung(request, "org_ralnebex_grid_34")+"',");
		 body.append("Lanage_EditSubmit:'"+Function.lung(request, "org_ralnebex_grid_35")+"',");
		 body.append("Lanage_slang:'"+Function.lung(request, "org_ralnebex_select_pleaseselect")+"'");
		 body.append("},");
		 // tablehead also refreshes cellNames as a side effect of this call.
		 body.append("columnModel : [");
		 body.append(tablehead(request));
		 body.append("]");
		 body.append("};");
		 // The grid is built only after dom:loaded, and its instance variable is local to that
		 // callback.
		 body.append("Event.observe(document, 'dom:loaded', function() {");
		 body.append("var "+id+"tableGrid = new NKDBGrid("+id+"dbModel);");
		 body.append(id+"tableGrid.show(\'div_" + id + "\');");
		 body.append("});");
		 // A global helper that reloads by clicking the element whose id is nk_<id>_reLoadData.
		 body.append("function "+id+"_reLoadData(){$('nk_" + id + "_reLoadData').click();}");
		 // The form-submit helper is written only when both onsuccess and onfailure are set.
		 body.append((onsuccess!=null&&onfailure!=null)?("function "+id+"_ajaxSubmitDataForm(){$('nk_" + id + "_AjaxSubmitDataForm').click();}"):"");
		 body.append("</script>");
		 // Any exception from the write is caught and discarded, and the method still returns
		 // normally.
		 try {
			jspOut.write(body.toString());
		} catch (Exception e) {
		}
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Builds the comma-separated column definitions, storing the columns from
	 * NDBGridUtil.getCellType in cellNames. With cells set, segment i is inserted as raw option
	 * text for column i, columns past the last segment get width 100 and show:4, and extra
	 * segments are ignored; without cells every column gets width 100 and show:1. Example: three
	 * columns and cells "width:80|width:60,show:2" give two custom entries and a third with width
	 * 100 and show:4.
	 */
	protected String tablehead(HttpServletRequest request) {
		StringBuffer body = new StringBuffer();
			cellNames= NDBGridUtil.getCellType(request, sql);
			Map<String,Map<String,String>> airMap=null;
			// Without airRowClass the map stays null and getAirscell returns an empty array for
			// every column.
			if(airRowClass!=null&&airRowClass.trim().length()>0){
				airMap=Function.StringToMaps(airRowClass);
			}
			if(cells!=null&&cells.trim().length()>0){
				// Split on a literal pipe, so a segment cannot contain one.
				String[] arg=cells.split("\\|");
				for(int i=0;i<cellNames.size();i++){
					if(i<arg.length){
						body.append("{title : '"+cellNames.get(i).getCellname()+"'," + arg[i] + ",aircell:"+getAirscell(airMap,cellNames.get(i).getCellname())+"},");
					}else{
						body.append("{title : '"+cellNames.get(i).getCellname()+"',width : 100,show:4,aircell:"+getAirscell(airMap,cellNames.get(i).getCellname())+"},");
					}
				}
			}else{
			for(int i=0;i<cellNames.size();i++){
				body.append("{title : '"+cellNames.get(i).getCellname()+"',width : 100,show:1,aircell:"+getAirscell(airMap,cellNames.get(i).getCellname())+"},");
			}
			}
		// Each entry ends with one comma, removed here; with no columns the result is an empty
		// string.
		if(body.length()>2){
			return body.substring(0,body.length()-1);
		}else{
			return body.toString();
		}
	}
	
	/**
	 * Builds the fixed leading columns in this order: expand column (type 1, width 24) when a sub
	 * table is configured, number column (type 2, width 40), then radio (type 3, width 40) or
	 * checkbox (type 4, width 65) according to checkd. Titles for number and selection columns
	 * come from Function.lung.
	 */
	protected String syscells(HttpServletRequest request) {
		StringBuffer body = new StringBuffer();
			if ((subtabletype != null) & (subtable != null))
				body.append("{title : '',width : 24,type: 1,show:2}, ");
			if ("true".equalsIgnoreCase(number)) {
				body.append("{title : '"+Function.lung(request, "org_ralnebex_grid_2")+"',width : 40,type: 2,show:2}, ");
			}
			if ("radio".equalsIgnoreCase(checkd)) {
				body.append("{title : '"+Function.lung(request, "org_ralnebex_grid_21")+"',width : 40,type: 3,show:"+(("true".equalsIgnoreCase(hideselect))?"4":"2")+"}, ");
			}
			if ("checkbox".equalsIgnoreCase(checkd)) {
				body.append("{title : '"+Function.lung(request, "org_ralnebex_grid_1")+"',width : 65,type: 4,show:"+(("true".equalsIgnoreCase(hideselect))?"4":"2")+"}, ");
			}
		// Each entry ends with a comma and a space, so two characters are removed; with no system
		// columns the empty string is returned.
		if(body.length()>2){
			return body.substring(0,body.length()-2);
		}else{
			return body.toString();
		}
	}
	
	/**
	 * Returns a JavaScript array of {key, cl} pairs for cellName, in the map's key iteration
	 * order. Example: a map holding status={1=red} and cellName status give [{key:'1',cl:'red'}];
	 * a null or empty map, or a column not in it, gives [].
	 */
	protected String getAirscell(Map<String,Map<String,String>> airMap,String cellName){
		String dclassid="[";
		if(airMap!=null&&!airMap.isEmpty()){
			Map<String,String> cmap=airMap.get(cellName);
			if(cmap!=null){
				Set<String> key=cmap.keySet();
				for (Iterator<String> it = key.iterator(); it.hasNext();) {
					String airKey = it.next();
					dclassid=dclassid+"{key:'"+airKey+"',cl:'"+cmap.get(airKey)+"'},";
		        } 
			}
			// One entry alone makes the text at least 16 characters long, while no entries leave
			// just [, so the trailing comma is cut only when something was added.
			if(dclassid.length()>10){
				dclassid=dclassid.substring(0,dclassid.length()-1);
			}
		}
		dclassid=dclassid+"]";
		return dclassid;
	}
	
	
	/**
	 * 子样式处理
	 * @param request
	 * @return
	 */
	protected String subStyle(HttpServletRequest request){
		// Returns the sub table style template only when subtabletype is cell, in any case, and
		// both subtable and subtablestyleid are set. subtablestyleid goes through
		// Integer.parseInt, so non-numeric text throws NumberFormatException out of doStartTag; a
		// null or blank template gives null, and doStartTag then skips the hidden div.
		String bodystr=null;
		/** 查询子表 **/
		if ("cell".equalsIgnoreCase(subtabletype)&&subtable!=null&&subtablestyleid!=null) {
			
			bodystr = GridStyle.GetSubStyle(Integer.parseInt(subtablestyleid),request);
			if (bodystr != null && bodystr.trim().length() > 0) {

			} else {
				return null;
			}
		}else{
			return null;
		}
				
		return bodystr;
	}
	
	/**
	 * 表格体样式处理
	 * @param request
	 * @return
	 */
	protected String GetCellBody(HttpServletRequest request){
		// Same pattern for the body template: cellbody must be integer text when set, and a null
		// or blank template from GridStyle gives null.
		String bodystr=null;
		if (cellbody!=null) {	
			bodystr = GridStyle.GetCellBody(Integer.parseInt(cellbody),request);
			if (bodystr != null && bodystr.trim().length() > 0) {

			} else {
				return null;
			}
		}else{
			return null;
		}
		return bodystr;
	}
	
	/**
	 * 子表定义处理，sql或class类型时加密
	 * @param request
	 * @return
	 */
	protected String subsql(HttpServletRequest request) {
		// Encrypted only for sql or class types, in any case; a cell type definition goes out
		// unchanged.
		if(subtable!=null&&("sql".equalsIgnoreCase(subtabletype)||"class".equalsIgnoreCase(subtabletype))){
		return AESPlus.encrypt(subtable, Concest.SQLKEY);
		}else{
			return subtable;
		}
	}
	
	
	/**
	 * 条件控件
	 * 
	 * @param request
	 *            HttpServletRequest
	 */
	protected String select(HttpServletRequest request){
		// Builds the search bar only when selectinput is true and selectfiled passes the length
		// and comma checks below; otherwise it returns an empty string. The controls sit in an
		// inner table, one table row per selectfiled row.
		StringBuffer body = new StringBuffer();
		Boolean isShowButton=false;
		body.append("");
		String pwidth=LenFormat(width);
		if (selectfiled != null && selectfiled.trim().length() > 1 && selectfiled.indexOf(",")!=1
				&& "true".equalsIgnoreCase(selectinput)) {
			body.append("<div  id=\"nk_" + id + "_select_div\" width=\"" 
					+ pwidth+ "\" style=\"width:" + pwidth+ ";\" class=\"nk_select_div\" >\n");
			body.append(" <table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n");
			body.append("  <tr><td  nowrap=\"nowrap\">\n");
			body.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"2\">\n");
			// Rows are split on $n and items on |. Example:
			// "$[name,Name]|$[type,Type,list,1^A!2^B]$n$[day,Day,date,today]" gives a first row
			// with a text box and a list and a second row with a date box and the search button.
			String[] selectfiled_row = selectfiled.split("\\$n");
			// Counts rows processed, so the last row can be told apart and closed with the button.
			int row=0;
			for(String selectfiledn:selectfiled_row){
				body.append("<tr>\n");
				row++;
				/* 子条件列表 */
				List<String> fildenames = new ArrayList<String>();
				String[] selectnums = selectfiledn.split("\\|");
				for (int i = 0; i < selectnums.length; i++) {
					// The #[name,values]# form renders an unlabeled list of width 40 that must
					// have a value, and it does not make the search button visible.
					if (selectnums[i].indexOf("#[") != -1) {// 为输入框实现搜索
						try {
							String s = selectnums[i].substring(selectnums[i]
									.indexOf("#[")
									+ 2, selectnums[i].indexOf("]#"));
							// Parts are split on commas, so values cannot contain one; a missing
							// second part throws into the catch below and the item is left out.
							String sn = s.split(",")[0];
							String[] sv = s.split(",")[1].split("\\!");
							body.append("<td  nowrap=\"nowrap\" >");
							body.append(selectCreate(request,sn, sv, 40, false,null));
							body.append("</td>");
						} catch (Exception e) {
						}
					}
					// Checked independently of #[, so an item holding both forms emits two
					// controls.
					if (selectnums[i].indexOf("$[") != -1) {// 为文本框或下拉框实现搜索
						try {
							// Takes everything between $[ and the last ], so a label or value may
							// itself contain ].
							String s = selectnums[i].substring(selectnums[i]
									.indexOf("$[") + 2, selectnums[i].lastIndexOf("]"));
							String sn = s.split(",")[0];
							String label = s.split(",")[1];
							// The parts are name,label[,type[,values[,width[,extra]]]]; with only
							// name and label the control is a text box holding one empty value.
							String type = "text";
							String[] sv = new String[] { "" };
							// Exactly three parts set only the type; four or more also read the
							// values, split on !.
							if (s.split(",").length == 3) {
								type = s.split(",")[2];
							} else if(s.split(",").length >= 4){
								type = s.split(",")[2];
								sv = s.split(",")[3].split("\\!");
							}
							if(type.equalsIgnoreCase("text")||type.equalsIgnoreCase("mtext")){
								// Width comes from the fifth part with an optional px suffix, e.g.
								// 90px gives 90; a missing or non-numeric part keeps 120.
								Integer width=120;
								try{
									String bwidth = s.split(",")[4];
									String BWidth=bwidth.endsWith("px")?bwidth.substring(0,bwidth.length()-2):bwidth;
									width =Integer.parseInt(BWidth);
								}catch (Exception e) {
								}
								body.append("<td  nowrap=\"nowrap\" >"+label+":</td><td>");
								// Values are joined with commas for the text box, e.g. a!b gives
								// a,b.
								String vp="";
								for (String v:sv) {
									vp=vp+v+",";
								}
								if(vp.endsWith(",")){
									vp=vp.substring(0,vp.length()-1);
								}
								body.append(InputCreate(request, sn, vp,width));
								body.append("</td>");
								isShowButton=true;
							}else if(type.equalsIgnoreCase("hidden")){
								// A hidden field has no label, gets the id <name>_id and the first
								// value, and does not make the search button visible.
								body.append("<td  nowrap=\"nowrap\" ><input type=\"hidden\" class=\"select_input\"  name=\""
										+ sn
										+ "\" id=\""
										+ sn
										+ "_id\"  value=\""
										+ sv[0]
										+ "\" /></td>\n");
							}else if(type.equalsIgnoreCase("list")){
								body.append("<td  nowrap=\"nowrap\" >"+label+":</td><td  nowrap=\"nowrap\">");
								Integer width=120;
								// Only the list type reads a sixth part, passed to selectCreate as
								// lower.
								String lower=null;
								try{
									String bwidth = s.split(",")[4];
									String BWidth=bwidth.endsWith("px")?bwidth.substring(0,bwidth.length()-2):bwidth;
									width =Integer.parseInt(BWidth);
								}catch (Exception e) {
								}
								try{
									lower=s.split(",")[5];
								}catch (Exception e) {
								}
								body.append(selectCreate(request, sn, sv, width,true,lower));
								body.append("</td>");
								isShowButton=true;
							}else if(type.equalsIgnoreCase("multi")){
								body.append("<td  nowrap=\"nowrap\" >"+label+":</td><td  nowrap=\"nowrap\">");
								Integer width=120;
								try{
									String bwidth = s.split(",")[4];
									String BWidth=bwidth.endsWith("px")?bwidth.substring(0,bwidth.length()-2):bwidth;
									width =Integer.parseInt(BWidth);
								}catch (Exception e) {
								}
								body.append(selectMultiCreate(request, sn, sv, width,true));
								body.append("</td>");
								isShowButton=true;
							}else if(type.equalsIgnoreCase("date")){
								body.append("<td  nowrap=\"nowrap\" >\n");
								// The word today is replaced with the server's current time at
								// render time, formatted as date, date-time or time; the boxes are
								// 80, 135 and 65 wide.
								if(sv[0].equalsIgnoreCase("today")){
									Date d=new Date();
									String format="yyyy-MM-dd";
									SimpleDateFormat dateFormat = new SimpleDateFormat(
											 format);
									sv[0]=dateFormat.format(d);
								}
								body.append(label+":");
								body.append("</td><td nowrap=\"nowrap\"></td><td>");
								body.append(DateCreate(request, sn, "dateFmt:'yyyy-MM-dd'", sv[0], 80));
								body.append("</td>\n");
								isShowButton=true;
							}else if(type.equalsIgnoreCase("datetime")){
								body.append("<td  nowrap=\"nowrap\" >\n");
								if(sv[0].equalsIgnoreCase("today")){
									Date d=new Date();
									String format="yyyy-MM-dd HH:mm:ss";
									SimpleDateFormat dateFormat = new SimpleDateFormat(
											 format);
									sv[0]=dateFormat.format(d);
								}
								body.append(label+":");
								body.append("</td><td nowrap=\"nowrap\"></td><td>");
								body.append(DateCreate(request, sn, "dateFmt:'yyyy-MM-dd HH:mm:ss'", sv[0], 135));
								body.append("</td>\n");
								isShowButton=true;
							}else if(type.equalsIgnoreCase("time")){
								body.append("<td  nowrap=\"nowrap\" >\n");
								if(sv[0].equalsIgnoreCase("today")){
									Date d=new Date();
									String format="HH:mm:ss";
									SimpleDateFormat dateFormat = new SimpleDateFormat(
											 format);
									sv[0]=dateFormat.format(d);
								}
								body.append(label+":");
								body.append("</td><td nowrap=\"nowrap\"></td><td>");
								body.append(DateCreate(request, sn, "dateFmt:'HH:mm:ss'", sv[0], 65));
								body.append("</td>\n");
								isShowButton=true;
							}else if(type.equalsIgnoreCase("button")){
								// A button needs the fourth to seventh parts (width, box width,
								// box height, url); with fewer, split throws, the catch drops the
								// control, and here the fourth part is a width, not values.
								String width = s.split(",")[3];
								String bwidth = s.split(",")[4];
								String bheight = s.split(",")[5];
								String url = s.split(",")[6];
								body.append("<td  nowrap=\"nowrap\" >"+label+":</td><td  nowrap=\"nowrap\" >");
								body.append(SelectButton(request, sn,width,bwidth,bheight,url));
								body.append("</td>");
								isShowButton=true;
							}else if(type.equalsIgnoreCase("tree")){
								// A tree needs the query as the fourth part; width, root id and
								// check type are optional and default inside treeSelect.
								String sql_s = s.split(",")[3];
								String width_s = s.split(",").length>4?s.split(",")[4]:null;
								String rootid_s = s.split(",").length>5?s.split(",")[5]:null;
								String cty_s = s.split(",").length>6?s.split(",")[6]:null;
								body.append("<td  nowrap=\"nowrap\" >"+label+":</td><td  nowrap=\"nowrap\" >");
								body.append(treeSelect(request,sn,sql_s,rootid_s,width_s,cty_s));
								body.append("</td>");
								isShowButton=true;
							}
							// Reached for every type, including unrecognised ones that emit
							// nothing.
							fildenames.add(sn);
						} catch (Exception e) {
						}
						
					}		
				}
			// Rows other than the last are simply closed; the last row gets the search button and
			// closes the inner table.
			if (row < selectfiled_row.length) {
				body.append("</tr>\n");
			} else {
				// The default label is stored into the selecttitle field itself, so later renders
				// by the same instance reuse it.
				if (selecttitle == null)
					selecttitle =Function.lung(request,"org_ralnebex_grid_26");
				// The button is shown only if a visible control was emitted; otherwise it sits in
				// a hidden cell, so nk_<id>_select_button always exists.
				if(isShowButton){
					body.append("<td>&nbsp;&nbsp;<input type=\"Submit\" name=\"Submit\" id=\"nk_"+ id+ "_select_button\" value=\""
						+ selecttitle + "\" class=\"select_button\" /></td>\n");
				}else{
					body.append("<td style=\"display: none;\"><input type=\"Submit\" name=\"Submit\" id=\"nk_"+ id+ "_select_button\" value=\""
							+ selecttitle + "\" class=\"select_button\" /></td>\n");
				}
				body.append("</tr></table>\n");
			}
		}
			// Closes the outer table and the div opened when the bar started.
			body.append("</td></tr></table>\n");
			body.append("</div>\n");
		 
		}
		return body.toString();
	}
	
	
	/**
	 * 输入框控件
	 * @param request
	 * @param name
	 * @param v
	 * @param width
	 * @return
	 */
	protected String InputCreate(HttpServletRequest request,String name,String v,Integer width){
		// Emits a text box whose name and id are both name, holding v, inside the name_maxDiv,
		// name_sdDiv, name_img and name_div wrappers. A dom:loaded script builds an ninput from
		// the config cfgs<name> with empty chtype and verification. name also forms JavaScript
		// variable names, so it must be identifier-safe.
		StringBuilder stringBuilder=new StringBuilder();
		String basePath =basepath(request);
		stringBuilder.append(potjs(request));
		stringBuilder.append(inputTextJS(request));
		stringBuilder.append("<div style=\"float: left;\">");
		stringBuilder.append("<div id=\""+name+"_maxDiv\" style=\"position:absolute;-moz-border-radius:5px; border-radius:5px;\"></div>");
		stringBuilder.append("<div id=\""+name+"_sdDiv\" style=\"width:"+width+";height: 20px;border: 1px solid #AFAFAF;float: left;\">");
		stringBuilder.append("<input type=\"text\" class=\"select_input\"  id=\""+name+"\" name=\""+name+"\" style=\"height: 20px;border:0;width:"+width+"\"  value=\""+v+"\" /></div>");
		stringBuilder.append("<div style=\"float: left;\"><img id=\""+name+"_img\"/></div><div id=\""+name+"_div\" style=\"display:none;float: left;\"></div>");
		stringBuilder.append("</div>");
		stringBuilder.append("<script type=\"text/javascript\">");
		stringBuilder.append("Event.observe(document, 'dom:loaded', function() {");
		stringBuilder.append("var cfgs"+name+" = {id:'"+name+"',chtype:'',verification:'',allownull:true,rurl:'"+basePath+"'};");
		stringBuilder.append("var np"+name+" = new ninput(cfgs"+name+");");
		stringBuilder.append("np"+name+".initinput();");
		stringBuilder.append("});");
		stringBuilder.append("</script>");
		return stringBuilder.toString();
	}
	
	
	/**
	 * 日期选择器
	 * @param request
	 * @param name
	 * @param prave
	 * @param v
	 * @param width
	 * @return
	 */
	protected String DateCreate(HttpServletRequest request,String name,String prave,String v,Integer width){
		// Clicking the wrapper calls WdatePicker with el set to name and prave spliced into the
		// object literal as raw text, e.g. "dateFmt:'yyyy-MM-dd'" gives WdatePicker({el:'day',
		// dateFmt:'yyyy-MM-dd' }) for name day. width is given px in both styles, and an ndateutil
		// is shown on dom:loaded.
		StringBuilder stringBuilder=new StringBuilder();
		String basePath =basepath(request);
		stringBuilder.append(potjs(request));
		stringBuilder.append(nkdateJS(request));
		stringBuilder.append(selectCss(request));
		stringBuilder.append("<div  style=\"float: left;\">");
		stringBuilder.append("<div  class=\"date-dropdownchecklist\"  id=\""+name+"_sdDiv\" onClick=\"WdatePicker({el:'"
				+ name + "', "+prave+" })\" style=\"width:"+width+"px;float: left;\">");
		stringBuilder.append("<input type=\"text\" id=\""+name+"\" name=\""+name+"\" style=\"border: 0px;height: 20px;width:"+width+"px;\" value=\""+v+"\"/>");
		stringBuilder.append("</div>");
		stringBuilder.append("<div id=\""+name+"_dadiv\" style=\"float: left;\"></div>");
		stringBuilder.append("</div>");
		stringBuilder.append("<script type=\"text/javascript\">");
		stringBuilder.append("Event.observe(document, 'dom:loaded', function() {");
		stringBuilder.append("var nda"+name+" = {");
		stringBuilder.append("id:'"+name+"',");
		stringBuilder.append("rurl:'"+basePath+"',");
		stringBuilder.append("allownull:true");
		stringBuilder.append("};");
		stringBuilder.append("var nd"+name+" = new ndateutil(nda"+name+");");
		stringBuilder.append("nd"+name+".show();");
		stringBuilder.append("});");
		stringBuilder.append("</script>");
		return stringBuilder.toString();
	}
	
	/**
	 * 下拉列表控件
	 * @param request
	 * @param name
	 * @param svn
	 * @param width
	 * @return
	 */
	protected String selectCreate(HttpServletRequest request,String name,String[] svn,Integer width,boolean allownull,String lower){
		// A single entry without ^ is taken as a query, encrypted into the sql option with an
		// empty json; otherwise each entry must be value^text, e.g. {"1^A","2^B"} gives json
		// [{value:"1",text:"A"},{value:"2",text:"B"}]. An entry without ^ among several makes
		// split(...)[1] throw ArrayIndexOutOfBoundsException.
		StringBuilder body=new StringBuilder();
		body.append(potjs(request));
		body.append(selectCss(request));
		body.append(selectjs(request));
		String basePath =basepath(request);
		StringBuilder json =new StringBuilder();
		String sql=null;
		json.append("[");
		if(svn.length==1&&svn[0].indexOf("^")==-1){
			sql=svn[0];
		}else{
			if(svn.length>0){
				for(int i=0;i<svn.length;i++){
					json.append("{value:'"+svn[i].split("\\^")[0]+"',text:'"+svn[i].split("\\^")[1]+"'},");
				}
			}
		}
		// [ plus any entry exceeds three characters, so only a real trailing comma is cut; with no
		// entries the result is [].
		if(json.length()>3){
			json.delete(json.length()-1, json.length());
		}
		json.append("]");
		
		body.append("<div id=\""+name+"_sDiv\">");
		body.append("<div id=\""+name+"_selectDiv\" style=\"float:left;\"></div>");
		body.append("<div id=\""+name+"_sboddiv\"  style=\"z-index: 999;background-color: #fff;display:none;position:absolute;overflow-x:hidden;height:100px;top:0px;left:0px;border: 1px solid #ddd;\"></div>");
		body.append("</div>");
		body.append("<script type=\"text/javascript\">");
		body.append("Event.observe(document, 'dom:loaded', function() {");
		body.append("var sfg"+name+" = {");
		body.append("id:'"+name+"',");
		body.append("rurl:'"+basePath+"',");
		body.append("slang:'"+Function.lung(request, "org_ralnebex_select_pleaseselect")+"',");
		body.append("name:'"+name+"',");
		if(sql!=null){
			body.append("json:'',");
		}else{
		// All single quotes in the JSON become double quotes, including any inside value or text.
		body.append("json:"+(json==null?"''":json.toString().replace("'", "\""))+",");
		}
		body.append("height:100,");
		body.append("value:'',");
		body.append("readonly:'',");
		body.append("allownull:"+allownull+",");
		body.append("placeholder:'',");
		// lower is written only when given.
		if(lower!=null){
			body.append("lower:'"+lower+"',");
		}
		body.append("onchange:function(node){return true;},");
		body.append("width:"+width+",");
		body.append("sql:'"+(sql==null?"":AESPlus.encrypt(sql,Concest.SQLKEY))+"'");
		body.append("};");
		body.append("var nr_"+name+"_id = new nselect(sfg"+name+");");
		body.append("nr_"+name+"_id.show();");
		body.append("});");
		body.append("</script>");
		return body.toString();
	}
	
	
	
	/**
	 * 多选下拉列表控件
	 * @param request
	 * @param name
	 * @param svn
	 * @param width
	 * @return
	 */
	protected String selectMultiCreate(HttpServletRequest request,String name,String[] svn,Integer width,boolean allownull){
		// Parses svn exactly as selectCreate does. It differs only in loading selectMultijs,
		// building an nselectmulti and having no lower option.
		StringBuilder body=new StringBuilder();
		body.append(potjs(request));
		body.append(selectCss(request));
		body.append(selectMultijs(request));
		String basePath =basepath(request);
		StringBuilder json =new StringBuilder();
		String sql=null;
		json.append("[");
		if(svn.length==1&&svn[0].indexOf("^")==-1){
			sql=svn[0];
		}else{
			if(svn.length>0){
				for(int i=0;i<svn.length;i++){
					json.append("{value:'"+svn[i].split("\\^")[0]+"',text:'"+svn[i].split("\\^")[1]+"'},");
				}
			}
		}
		if(json.length()>3){
			json.delete(json.length()-1, json.length());
		}
		json.append("]");
		
		body.append("<div id=\""+name+"_sDiv\">");
		body.append("<div id=\""+name+"_selectDiv\" style=\"float:left;\"></div>");
		body.append("<div id=\""+name+"_sboddiv\"  style=\"z-index: 999;background-color: #fff;display:none;position:absolute;overflow-x:hidden;height:100px;top:0px;left:0px;border: 1px solid #ddd;\"></div>");
		body.append("</div>");
		body.append("<script type=\"text/javascript\">");
		body.append("Event.observe(document, 'dom:loaded', function() {");
		body.append("var sfg"+name+" = {");
		body.append("id:'"+name+"',");
		body.append("rurl:'"+basePath+"',");
		body.append("slang:'"+Function.lung(request, "org_ralnebex_select_pleaseselect")+"',");
		body.append("name:'"+name+"',");
		if(sql!=null){
			body.append("json:'',");
		}else{
		body.append("json:"+(json==null?"''":json.toString().replace("'", "\""))+",");
		}
		body.append("height:100,");
		body.append("value:'',");
		body.append("readonly:'',");
		body.append("allownull:"+allownull+",");
		body.append("placeholder:'',");
		body.append("onchange:function(node){return true;},");
		body.append("width:"+width+",");
		body.append("sql:'"+(sql==null?"":AESPlus.encrypt(sql,Concest.SQLKEY))+"'");
		body.append("};");
		body.append("var nr_"+name+"_id = new nselectmulti(sfg"+name+");");
		body.append("nr_"+name+"_id.show();");
		body.append("});");
		body.append("</script>");
		return body.toString();
	}
	
	/**
	 * A trailing px is stripped from the three sizes so they are written as bare numbers, e.g.
	 * 300px gives 300, so each must be a number with an optional px. url goes raw into the hidden
	 * <name>_BoxDiv, and the control opens it with lotype iframe.
	 */
	protected String SelectButton(HttpServletRequest request,String name,String width,String bwidth,String bheight,String url){
		StringBuilder body=new StringBuilder();
		String basePath =basepath(request);
		body.append(potjs(request));
		body.append(selectCss(request));
		body.append(selectButtonjs(request));
		body.append(nkBoxJsAndCss(request));
		body.append("<div id=\""+name+"_sDiv\">");
		body.append("<div id=\""+name+"_selectDiv\" style=\"float:left;\"></div>");
		body.append("<div id=\""+name+"_BoxDiv\" style=\"display:none;\">");
		body.append(url);
		body.append("</div>");
		body.append("</div>");
		String BHeight=bheight.endsWith("px")?bheight.substring(0,bheight.length()-2):bheight;
		String BWidth=bwidth.endsWith("px")?bwidth.substring(0,bwidth.length()-2):bwidth;
		String Width=width.endsWith("px")?width.substring(0,width.length()-2):width;
		body.append("<script type=\"text/javascript\">");
		body.append("Event.observe(document, 'dom:loaded', function() {");
		body.append("var sfg"+name+" = {");
		body.append("id:'"+name+"',");
		body.append("rurl:'"+basePath+"',");
		body.append("name:'"+name+"',");
		body.append("width:"+Width+",");
		body.append("bheight:"+BHeight+",");
		body.append("bwidth:"+BWidth+",");
		body.append("value:'',");
		body.append("svalue:'',");
		body.append("readonly:'',");
		body.append("allownull:true,");
		body.append("lotype:'iframe',");
		body.append("openfunction:function(){},");
		body.append("closefunction:function(){},");
		body.append("placeholder:''");
		body.append("};");
		body.append("var nr"+name+" = new nselectbutton(sfg"+name+");");
		body.append("nr"+name+".show();");
		body.append("});");
		body.append("</script>");
		
		return body.toString();
	}
	
	/**
	 * 后台树
	 * @param request
	 * @param name
	 * @param sql_s
	 * @param rootid
	 * @param width
	 * @param cty
	 * @return
	 */
	protected String treeSelect(HttpServletRequest request,String name,String sql_s,String rootid,String width,String cty){
		// Ids derive from <name>_id, and width defaults to 120px. The px is stripped to size the
		// popup at width plus 18, e.g. 150px gives 168, and non-numeric width throws
		// NumberFormatException, which select() catches, dropping the control. The config width
		// gets px back, rootid becomes spid, cty becomes checktype, and the query is encrypted.
		StringBuilder body=new StringBuilder();
		String basePath =basepath(request);
		String nid=name+"_id";
		String sid=rootid==null?"":rootid;
		String nwitdh=width==null?"120px":width;
		width=nwitdh.endsWith("px")?(nwitdh.substring(0,nwitdh.length()-"px".length())):nwitdh;
		body.append(treejs(request));
		body.append("<div id=\""+nid+"_bdiv\">");
		body.append("<div id=\""+nid+"_sdiv\" class=\"dtree\" style=\"float:left;\"></div>");
		body.append("<div id=\""+nid+"_tdiv\" class=\"dtree\" style=\"width:"+(Integer.parseInt(width)+18)+";z-index: 999;background-color: #fff;display:none;position:absolute;overflow:auto;top:0px;left:0px;border: 1px solid #ddd;\"></div>");
		body.append("</div>");
		body.append("<script type=\"text/javascript\">");
		body.append("Event.observe(document, 'dom:loaded', function() {");
		body.append("var cfg"+nid+" = {");
		body.append("id:'"+nid+"',");
		body.append("rurl:'"+basePath+"',");
		body.append("slang:'"+Function.lung(request, "org_ralnebex_select_pleaseselect")+"',");
		body.append("url:'',");
		body.append("level:5,");
		body.append("spid:'"+sid+"',");
		body.append("sql:'"+AESPlus.encrypt(sql_s,Concest.SQLKEY)+"',");
		body.append("pramevar:'',");
		body.append("target:'',");
		body.append("formatcell:'',");
		body.append("inputname:'"+name+"',");
		body.append("checkname:'"+nid+"_check',");
		body.append("value:'',");
		body.append("readonly:'',");
		body.append("titlecliek:true,");
		body.append("allownull:true,");
		body.append("placeholder:'',");
		body.append("width:'"+(nwitdh.endsWith("px")?nwitdh:nwitdh+"px")+"',");
		body.append("checktype:'"+(cty==null?"":cty)+"',");
		body.append("titleonclick:function(node){},");
		body.append("nodeonclick:function(node){},");
		body.append("checkboxonclick:function(node){return true}");
		body.append("};");
		body.append("var nr"+nid+" = new ntree(cfg"+nid+");");
		body.append("nr"+nid+".selectShow();");
		body.append("});");
		body.append("</script>");

		return body.toString();
	}

	/**
	 * 基本路径
	 * 
	 * @param request
	 * @return
	 */
	@Override
	protected String basepath(HttpServletRequest request) {
		// Root URL from ELFunction.rooturl; doStartTag appends /ralnebex to it for the rooturl
		// option, while the controls receive it bare.
		return ELFunction.rooturl(request);
	}

	/**
	 * Plain accessors follow; the JSP container calls the setters before doStartTag, and
	 * doStartTag reads the fields directly.
	 */
	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getId() {
		return id;
	}

	/**
	 * Changing id renames every generated element and script variable together.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSql() {
		return sql;
	}

	/**
	 * The same text feeds both the encrypted sql option and the column lookup in tablehead.
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getSubtabletype() {
		return subtabletype;
	}

	public void setSubtabletype(String subtabletype) {
		this.subtabletype = subtabletype;
	}

	public String getSubtablestyleid() {
		return subtablestyleid;
	}

	public void setSubtablestyleid(String subtablestyleid) {
		this.subtablestyleid = subtablestyleid;
	}

	public String getSubtable() {
		return subtable;
	}

	public void setSubtable(String subtable) {
		this.subtable = subtable;
	}

	public String getSubformatcell() {
		return subformatcell;
	}

	public void setSubformatcell(String subformatcell) {
		this.subformatcell = subformatcell;
	}

	public String getFormatcell() {
		return formatcell;
	}

	public void setFormatcell(String formatcell) {
		this.formatcell = formatcell;
	}

	public String getOnrowdblclick() {
		return onrowdblclick;
	}

	public void setOnrowdblclick(String onrowdblclick) {
		this.onrowdblclick = onrowdblclick;
	}

	public String getOnrowclick() {
		return onrowclick;
	}

	public void setOnrowclick(String onrowclick) {
		this.onrowclick = onrowclick;
	}

	public String getOutexcelnopage() {
		return outexcelnopage;
	}

	public void setOutexcelnopage(String outexcelnopage) {
		this.outexcelnopage = outexcelnopage;
	}

	public String getOutexcelall() {
		return outexcelall;
	}

	public void setOutexcelall(String outexcelall) {
		this.outexcelall = outexcelall;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCheckd() {
		return checkd;
	}

	public void setCheckd(String checkd) {
		this.checkd = checkd;
	}

	public String getPagesize() {
		return pagesize;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	public Integer getStyleid() {
		return styleid;
	}

	/**
	 * The only Integer attribute besides autoRefresh; it selects the style passed to DbgridCSS.
	 */
	public void setStyleid(Integer styleid) {
		this.styleid = styleid;
	}

	public String getSelectfiled() {
		return selectfiled;
	}

	/**
	 * Also decides the nkselect and selectfiled options, even when selectinput is not true.
	 */
	public void setSelectfiled(String selectfiled) {
		this.selectfiled = selectfiled;
	}

	public String getSelectinput() {
		return selectinput;
	}

	public void setSelectinput(String selectinput) {
		this.selectinput = selectinput;
	}

	public String getSelecttitle() {
		return selecttitle;
	}

	public void setSelecttitle(String selecttitle) {
		this.selecttitle = selecttitle;
	}

	public String getCheckrecord() {
		return checkrecord;
	}

	public void setCheckrecord(String checkrecord) {
		this.checkrecord = checkrecord;
	}

	public String getCustombutton() {
		return custombutton;
	}

	public void setCustombutton(String custombutton) {
		this.custombutton = custombutton;
	}

	public String getCheckvalue() {
		return checkvalue;
	}

	public void setCheckvalue(String checkvalue) {
		this.checkvalue = checkvalue;
	}

	public String getCheckname() {
		return checkname;
	}

	public void setCheckname(String checkname) {
		this.checkname = checkname;
	}

	public String getTableformname() {
		return tableformname;
	}

	public void setTableformname(String tableformname) {
		this.tableformname = tableformname;
	}

	public String getTableformid() {
		return tableformid;
	}

	public void setTableformid(String tableformid) {
		this.tableformid = tableformid;
	}

	public String getTableformAction() {
		return tableformAction;
	}

	public void setTableformAction(String tableformAction) {
		this.tableformAction = tableformAction;
	}

	public String getTableformtarget() {
		return tableformtarget;
	}

	public void setTableformtarget(String tableformtarget) {
		this.tableformtarget = tableformtarget;
	}

	public String getTablemethod() {
		return tablemethod;
	}

	public void setTablemethod(String tablemethod) {
		this.tablemethod = tablemethod;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getChecks() {
		return checks;
	}

	public void setChecks(String checks) {
		this.checks = checks;
	}

	public String getCells() {
		return cells;
	}

	/**
	 * The number of segments need not match the columns: missing ones fall back to width 100 and
	 * show:4, and extra ones are never read.
	 */
	public void setCells(String cells) {
		this.cells = cells;
	}

	public String getCompositor() {
		return compositor;
	}

	public void setCompositor(String compositor) {
		this.compositor = compositor;
	}

	public String getDescorasc() {
		return descorasc;
	}

	public void setDescorasc(String descorasc) {
		this.descorasc = descorasc;
	}

	public String getAirRowClass() {
		return airRowClass;
	}

	/**
	 * The parsed result is looked up by each column name from cellNames.
	 */
	public void setAirRowClass(String airRowClass) {
		this.airRowClass = airRowClass;
	}

	public String getOnsuccess() {
		return onsuccess;
	}

	public void setOnsuccess(String onsuccess) {
		this.onsuccess = onsuccess;
	}

	public String getOnfailure() {
		return onfailure;
	}

	public void setOnfailure(String onfailure) {
		this.onfailure = onfailure;
	}

	public String getOnsubmit() {
		return onsubmit;
	}

	public void setOnsubmit(String onsubmit) {
		this.onsubmit = onsubmit;
	}

	public String getHideselect() {
		return hideselect;
	}

	public void setHideselect(String hideselect) {
		this.hideselect = hideselect;
	}

	public String getReload() {
		return reload;
	}

	public void setReload(String reload) {
		this.reload = reload;
	}

	public Integer getAutoRefresh() {
		return autoRefresh;
	}

	/**
	 * When left null the option is written as 0.
	 */
	public void setAutoRefresh(Integer autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public String getOutcsvnopage() {
		return outcsvnopage;
	}

	public void setOutcsvnopage(String outcsvnopage) {
		this.outcsvnopage = outcsvnopage;
	}

	public String getOutcsvall() {
		return outcsvall;
	}

	public void setOutcsvall(String outcsvall) {
		this.outcsvall = outcsvall;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public String getOutpdfnopage() {
		return outpdfnopage;
	}

	public void setOutpdfnopage(String outpdfnopage) {
		this.outpdfnopage = outpdfnopage;
	}

	public String getOutpdfall() {
		return outpdfall;
	}

	public void setOutpdfall(String outpdfall) {
		this.outpdfall = outpdfall;
	}

	public String getOutuserfile() {
		return outuserfile;
	}

	public void setOutuserfile(String outuserfile) {
		this.outuserfile = outuserfile;
	}

	public String getOuttitle() {
		return outtitle;
	}

	public void setOuttitle(String outtitle) {
		this.outtitle = outtitle;
	}

	public String getDataclass() {
		return dataclass;
	}

	public void setDataclass(String dataclass) {
		this.dataclass = dataclass;
	}

	public String getInputData() {
		return inputData;
	}

	public void setInputData(String inputData) {
		this.inputData = inputData;
	}

	public String getFormNull() {
		return formNull;
	}

	public void setFormNull(String formNull) {
		this.formNull = formNull;
	}

	public String getFormConfirmation() {
		return formConfirmation;
	}

	public void setFormConfirmation(String formConfirmation) {
		this.formConfirmation = formConfirmation;
	}

	public String getIsHideHead() {
		return isHideHead;
	}

	public void setIsHideHead(String isHideHead) {
		this.isHideHead = isHideHead;
	}

	public String getIsHideBottom() {
		return isHideBottom;
	}

	public void setIsHideBottom(String isHideBottom) {
		this.isHideBottom = isHideBottom;
	}

	public String getEditCells() {
		return editCells;
	}

	public void setEditCells(String editCells) {
		this.editCells = editCells;
	}

	public String getEditSubmitColor() {
		return editSubmitColor;
	}

	public void setEditSubmitColor(String editSubmitColor) {
		this.editSubmitColor = editSubmitColor;
	}

	public String getEndtSubmitAction() {
		return endtSubmitAction;
	}

	public void setEndtSubmitAction(String endtSubmitAction) {
		this.endtSubmitAction = endtSubmitAction;
	}

	public String getEditOnSubmit() {
		return editOnSubmit;
	}

	public void setEditOnSubmit(String editOnSubmit) {
		this.editOnSubmit = editOnSubmit;
	}

	public String getEditOnReturn() {
		return editOnReturn;
	}

	public void setEditOnReturn(String editOnReturn) {
		this.editOnReturn = editOnReturn;
	}

	public String getEditRow() {
		return editRow;
	}

	/**
	 * Accepted values are true, false and the pairs true,true, true,false, false,true and
	 * false,false.
	 */
	public void setEditRow(String editRow) {
		this.editRow = editRow;
	}

	public String getEditAllSubmitAction() {
		return editAllSubmitAction;
	}

	public void setEditAllSubmitAction(String editAllSubmitAction) {
		this.editAllSubmitAction = editAllSubmitAction;
	}

	public String getOnloadjs() {
		return onloadjs;
	}

	public void setOnloadjs(String onloadjs) {
		this.onloadjs = onloadjs;
	}

	public String getOnload() {
		return onload;
	}

	public void setOnload(String onload) {
		this.onload = onload;
	}

	public String getOutfilename() {
		return outfilename;
	}

	public void setOutfilename(String outfilename) {
		this.outfilename = outfilename;
	}

	public String getOutcustom() {
		return outcustom;
	}

	public void setOutcustom(String outcustom) {
		this.outcustom = outcustom;
	}

	public String getCellbody() {
		return cellbody;
	}

	/**
	 * Must hold integer text when set, since GetCellBody parses it with Integer.parseInt.
	 */
	public void setCellbody(String cellbody) {
		this.cellbody = cellbody;
	}

	public String getOnend() {
		return onend;
	}

	public void setOnend(String onend) {
		this.onend = onend;
	}

	public String getOninit() {
		return oninit;
	}

	public void setOninit(String oninit) {
		this.oninit = oninit;
	}

	public String getOnresize() {
		return onresize;
	}

	public void setOnresize(String onresize) {
		this.onresize = onresize;
	}

	public String getAutosize() {
		return autosize;
	}

	/**
	 * Written unquoted into the options, so only true or false keep the script valid.
	 */
	public void setAutosize(String autosize) {
		this.autosize = autosize;
	}

	

	
}
