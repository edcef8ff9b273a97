/*
 * Renders a JSP tag as a pair of empty div containers followed by an inline script. Once the DOM
 * is loaded, that script builds an nselect object from a configuration literal and calls show on
 * it. doStartTag gathers the RalneBex helper output, the markup and every attribute field into one
 * buffer and writes it in a single call. jsString escapes the free-text values so they can sit
 * inside single-quoted JavaScript strings. The JSP container fills the setters before doStartTag
 * runs.
 */
package org.ixronia.select;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.password.AESPlus;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;
import org.ralnebex.system.Function;
import org.ralnebex.tagjava.RalneBex;

/**
 * 选择下拉框
 */
public class Select extends RalneBex {

    private static final long serialVersionUID = 7550610672397733696L;
    /**
     * Assigned from pageContext in doStartTag and used only within that call.
     */
    private JspWriter jspOut = null;
    //HTML元素名，必填项
    private String id = null;
    //赋值给input输入框= name元素
    private String name = null;
    //宽度，不填默认120px
    private String width = "120";
    //获取列表的SQL语句，加密后传给前台
    private String sql = null;
    //列表内容JSON
    private String json = null;
    //下拉框高度，默认100px高
    private String height = "100";
    //选择后执行方法
    private String onchange = null;
    //初始化值时的赋值默认选中
    private String value = null;
    //只读设置
    private String readonly = null;
    //取值true是允许空
    private String allownull = "true";
    //水印
    private String placeholder = null;
    //追加样式
    private String lower = null;
    //请选择 说明
    private String slang = null;
    //文本框宽度
    private String selectwidth = null;
    //弹出列表宽度
    private String optionwidth = null;

    public int doStartTag() throws JspException {
        try {
            jspOut = pageContext.getOut();
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            String basePath = basepath(request);
            // 样式
            StringBuilder body = new StringBuilder();
            // The helper output goes first so whatever it emits precedes the markup and the inline
            // script that follow.
            body.append(potjs(request));
            body.append(selectCss(request));
            body.append(selectjs(request));
            // The same hei value sets both the pixel height in the list div style and the height
            // key of the literal, keeping them in step.
            String hei = LenNumber(height);
            // 外层容器
            body.append("<div id=\"" + id + "_sDiv\">");
            // 文本框容器
            body.append("<div id=\"" + id + "_selectDiv\" style=\"float:left;\"></div>");
            // The list div starts hidden and absolutely positioned at 0,0 with z-index 999; it
            // scrolls vertically past hei pixels and hides horizontal overflow.
            body.append("<div id=\"" + id + "_sboddiv\"  style=\"overflow:auto;z-index: 999;background-color: #fff;display:none;position:absolute;overflow-x:hidden;height:" + hei
                    + "px;top:0px;left:0px;border: 1px solid #ddd;\"></div>");
            // 结束外层容器
            body.append("</div>");
            // The fragments from here on must balance: the dom:loaded callback opened next is
            // closed by "});" just before the closing script tag.
            body.append("<script type=\"text/javascript\">");
            // 页面加载完成后处理document下的下拉框
            body.append("Event.observe(document, 'dom:loaded', function() {");
            // 下拉框配置参数
            body.append("var sfg" + id + " = {");
            // id is inserted unescaped and is appended to sfg and nr to form variable names, so it
            // must be valid inside a JavaScript identifier; id dept yields sfgdept and nrdept.
            body.append("id:'" + id + "',");
            body.append("rurl:'" + basePath + "',");
            // These two keys are written only when set, so otherwise the script sees them as
            // absent rather than empty.
            if (null != selectwidth) body.append("selectwidth:'" + LenFormat(selectwidth) + "',");
            if (null != optionwidth) body.append("optionwidth:'" + LenFormat(optionwidth) + "',");
            // An explicit slang wins; otherwise the text comes from Function.lung for the key
            // org_ralnebex_select_pleaseselect, and either way it is escaped.
            body.append("slang:'" + jsString((null != slang)?slang:Function.lung(request,"org_ralnebex_select_pleaseselect")) + "',");
            // Without a name, the id is used as the name value.
            body.append("name:'" + jsString(name == null ? id : name) + "',");
            body.append("lower:'" + jsString(lower) + "',");
            // json goes in as a raw literal, not a quoted string, with every single quote turned
            // into a double quote: {'a':'b'} becomes {"a":"b"}. A null json becomes ''.
            body.append("json:" + (null == json ? "''" : json.replace("'","\"")) + ",");
            body.append("height:" + hei + ",");
            body.append("value:'" + jsString(value) + "',");
            body.append("readonly:'" + jsString(readonly) + "',");
            // allownull is written unquoted, so true or false arrives as a JavaScript boolean; any
            // other text is emitted as it stands.
            body.append("allownull:" + allownull + ",");
            body.append("placeholder:'" + jsString(placeholder) + "',");
            // onchange holds a function name, and the wrapper passes node on and returns its
            // result: pick becomes return pick(node);. A null onchange makes the callback return
            // true.
            body.append("onchange:function(node){" + (onchange == null ? "return true" : "return " + onchange + "(node);") + "},");
            body.append("width:" + LenNumber(width) + ",");
            // The SQL is written only as AESPlus.encrypt returns it under Concest.SQLKEY, and a
            // null sql gives an empty string. This is the last key, so no trailing comma follows.
            body.append("sql:'" + ((sql == null) ? "" : AESPlus.encrypt(sql,Concest.SQLKEY)) + "'");
            body.append("};");
            // 新建一个nselect的js对象，并且传入上面的值
            body.append("var nr" + id + " = new nselect(sfg" + id + ");");
            // show runs inside the dom:loaded callback, so the id_selectDiv and id_sboddiv
            // elements written above already exist.
            body.append("nr" + id + ".show();");
            // 结束处理下拉框
            body.append("});");
            body.append("</script>");
            // 传给前台
            jspOut.write(body.toString());
        } catch (Exception se) {
            // Any exception is passed to BugInfoWrint.Print and swallowed. Because output goes out
            // in one write, a failure before it leaves no partial markup, and the tag body is
            // still processed.
            BugInfoWrint.Print(se);// 打印错误代码
        }
        // 处理标签的内容
        return EVAL_BODY_INCLUDE;
    }

    // 转义为JS单引号字符串内容
    static String jsString(String s) {
        // A null value becomes an empty string, so the quoted literal reads ''.
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getOnchange() {
        return onchange;
    }

    public void setOnchange(String onchange) {
        this.onchange = onchange;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getReadonly() {
        return readonly;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public String getAllownull() {
        return allownull;
    }

    /**
     * Any string is stored, but doStartTag emits it unquoted, so it must be JavaScript source such
     * as true or false.
     */
    public void setAllownull(String allownull) {
        this.allownull = allownull;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getLower() {
        return lower;
    }

    public void setLower(String lower) {
        this.lower = lower;
    }

    public String getSlang() {
        return slang;
    }

    public void setSlang(String slang) {
        this.slang = slang;
    }

    public String getSelectwidth() {
        return selectwidth;
    }

    public void setSelectwidth(String selectwidth) {
        this.selectwidth = selectwidth;
    }

    public String getOptionwidth() {
        return optionwidth;
    }

    public void setOptionwidth(String optionwidth) {
        this.optionwidth = optionwidth;
    }
}
