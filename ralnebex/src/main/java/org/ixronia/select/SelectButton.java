/*
 * Renders a JSP tag whose body becomes the content of a hidden popup box beside a selection field.
 * doStartTag writes the helper scripts and styles, opens the outer id_sDiv and the hidden
 * id_BoxDiv, and returns EVAL_BODY_INCLUDE so the tag body lands inside the box. doEndTag closes
 * both divs and writes a dom:loaded script that builds an nselectbutton object from the attribute
 * fields and calls show. The markup is split across the two methods, so they must run as a pair,
 * start before end.
 */
package org.ixronia.select;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.tagjava.RalneBex;

/**
 * 选择按钮，标签体内容放在弹出框中。
 */
public class SelectButton extends RalneBex {

    private static final long serialVersionUID = 3636998880912946061L;
    /**
     * Assigned in doStartTag; doEndTag writes through pageContext.getOut() instead.
     */
    private JspWriter jspOut = null;
    private String id = null;
    private String name = null;
    private String width = "120";
    /**
     * bheight and bwidth size the popup box; like width, each passes through LenNumber in doEndTag
     * and is emitted unquoted.
     */
    private String bheight = "500";
    private String bwidth = "600";
    private String value = null;
    private String text = null;
    private String readonly = null;
    private String allownull = "true";
    private String placeholder = null;
    /**
     * Defaults to iframe and is sent escaped under the lotype key.
     */
    private String lotype = "iframe";
    /**
     * onopen and onclose hold function names, each called with no arguments from the openfunction
     * and closefunction wrappers.
     */
    private String onopen = null;
    private String onclose = null;

    public int doStartTag() throws JspException {
        try {
            jspOut = pageContext.getOut();
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            // 样式
            StringBuilder body = new StringBuilder();
            body.append(potjs(request));
            body.append(selectCss(request));
            body.append(selectButtonjs(request));
            // Unlike the plain select tag, this one also adds the nkBoxJsAndCss output for the
            // popup box.
            body.append(nkBoxJsAndCss(request));
            // 外层容器
            body.append("<div id=\"" + id + "_sDiv\">");
            // 文本框容器
            body.append("<div id=\"" + id + "_selectDiv\" style=\"float:left;\"></div>");
            // 弹出框容器，在doEndTag中关闭
            body.append("<div id=\"" + id + "_BoxDiv\" style=\"display:none;\">");
            // Only the opening half is written here; id_sDiv and id_BoxDiv stay open to receive
            // the tag body and are closed in doEndTag.
            jspOut.write(body.toString());
        } catch (Exception se) {
            // Any exception is passed to BugInfoWrint.Print and swallowed, and the body is still
            // included.
            BugInfoWrint.Print(se);// 打印错误代码
        }
        return EVAL_BODY_INCLUDE;
    }

    // 结束标签
    public int doEndTag() throws JspException {
        // 获取基础参数
        try {
            StringBuilder body = new StringBuilder();
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            // 项目地址
            String basePath = basepath(request);
            // All three sizes are converted before output is built, and each is emitted as an
            // unquoted number key.
            String boxHeight = LenNumber(bheight);
            String boxWidth = LenNumber(bwidth);
            String buttonWidth = LenNumber(width);
            // Closes id_BoxDiv, which holds the tag body.
            body.append("</div>");

            // Closes the outer id_sDiv, so the script below sits outside the container.
            body.append("</div>");

            body.append("<script type=\"text/javascript\">");
            // 页面加载完成后处理document下的下拉框
            body.append("Event.observe(document, 'dom:loaded', function() {");
            // 按钮配置参数
            body.append("var sfg" + id + " = {");
            // id is inserted unescaped and forms the names sfg<id> and nr<id>, so it must be valid
            // inside a JavaScript identifier.
            body.append("id:'" + id + "',");
            body.append("rurl:'" + basePath + "',");
            body.append("name:'" + jsString(name == null ? id : name) + "',");
            body.append("width:" + buttonWidth + ",");
            body.append("bheight:" + boxHeight + ",");
            body.append("bwidth:" + boxWidth + ",");
            body.append("value:'" + jsString(value) + "',");
            // text is sent under the key svalue, escaped like value.
            body.append("svalue:'" + jsString(text) + "',");
            body.append("readonly:'" + jsString(readonly) + "',");
            // Written unquoted, so true or false arrives as a JavaScript boolean.
            body.append("allownull:" + allownull + ",");
            body.append("lotype:'" + jsString(lotype) + "',");

            // A null onopen gives an empty function; otherwise open becomes function(){open();},
            // and onclose is handled the same way.
            body.append("openfunction:function(){" + (onopen == null ? "" :  onopen + "();") + "},");
            body.append("closefunction:function(){" + (onclose == null ? "" :  onclose + "();") + "},");
            // This is the last key, so no trailing comma follows.
            body.append("placeholder:'" + jsString(placeholder) + "'");
            body.append("};");

            // 新建一个nselectbutton的js对象，并且传入上面的值
            body.append("var nr" + id + " = new nselectbutton(sfg" + id + ");");
            body.append("nr" + id + ".show();");
            // 结束处理
            body.append("});");
            body.append("</script>");

            // Writes through pageContext.getOut(), so the output does not depend on the jspOut
            // field.
            pageContext.getOut().write(body.toString());
        } catch (IOException e) {
            // Only IOException is caught, and its trace is printed; other exceptions leave the
            // method. EVAL_PAGE is returned after a caught failure too.
            e.printStackTrace();
        }
        // 继续处理页面
        return EVAL_PAGE;
    }

    // 转义为JS单引号字符串内容
    private static String jsString(String s) {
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

    // 获取ID
    public String getId() {
        return id;
    }

    // 设置ID
    public void setId(String id) {
        this.id = id;
    }

    // 获取赋值名
    public String getName() {
        return name;
    }

    // 设置赋值名
    public void setName(String name) {
        this.name = name;
    }

    // 获取按钮宽度
    public String getWidth() {
        return width;
    }

    // 设置按钮宽度
    public void setWidth(String width) {
        this.width = width;
    }

    // 获取初始值
    public String getValue() {
        return value;
    }

    // 设置初始值
    public void setValue(String value) {
        this.value = value;
    }

    // 获取只读设置
    public String getReadonly() {
        return readonly;
    }

    // 设置只读设置
    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public String getAllownull() {
        return allownull;
    }

    public void setAllownull(String allownull) {
        this.allownull = allownull;
    }

    // 获取水印
    public String getPlaceholder() {
        return placeholder;
    }

    // 设置水印
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public JspWriter getJspOut() {
        return jspOut;
    }

    public void setJspOut(JspWriter jspOut) {
        // doStartTag reassigns the field and doEndTag never reads it, so a writer set here does
        // not change the output.
        this.jspOut = jspOut;
    }

    public String getBheight() {
        return bheight;
    }

    public void setBheight(String bheight) {
        this.bheight = bheight;
    }

    public String getBwidth() {
        return bwidth;
    }

    public void setBwidth(String bwidth) {
        this.bwidth = bwidth;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLotype() {
        return lotype;
    }

    public void setLotype(String lotype) {
        // A null lotype is emitted as an empty string, since jsString maps null to "".
        this.lotype = lotype;
    }

    public String getOnopen() {
        return onopen;
    }

    public void setOnopen(String onopen) {
        this.onopen = onopen;
    }

    public String getOnclose() {
        return onclose;
    }

    public void setOnclose(String onclose) {
        this.onclose = onclose;
    }
}
