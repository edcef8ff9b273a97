package org.ralnebex.tagjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.ralnebex.system.Web.cfg;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.jsp.PageContext;

import org.ixronia.gson.Gson;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;
import org.ralnebex.system.TestConnection;
import org.ralnebex.system.Web;

/**
 * The page tags in JSP pages through Jetty and the filter: the form layout and inputs, the server-side
 * work tags do while rendering, the upload types they register for .fs, the values the function, chart
 * and captcha tags hand to their endpoints, and the error paths.
 */
public class TagPageTest {

	/** The test config's button-filter: hides the button with id t6hide. */
	public static class ButtonRule implements ButtonInterface {
		public boolean show(PageContext pageContext, Button htag) {
			return !"t6hide".equals(htag.getId());
		}
	}

	/** Server functions the pages name. */
	public static class Fn {
		public String check(String v) {
			return String.valueOf(v.length() > 2);
		}

		public String greet(String a, Integer b) {
			return a + b;
		}

		public String ping() {
			return "pong";
		}

		public String stat(Double d) {
			return "<chart>" + d + "</chart>";
		}
	}

	@BeforeClass
	public static void table() throws Exception {
		TestConnection.sql("drop table if exists t6_tag",
				"create table t6_tag(id int, name varchar(20))",
				"insert into t6_tag values(1,'Ann'),(2,'Bo'),(3,'Cy''s')");
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void formLaysOutItsInputsAndAsksTheButtonFilter() throws Exception {
		String page = Web.get("/tags/form.jsp").text();
		String root = Web.root();
		assertTrue(page.contains("<form action=\"save.jsp\" method=\"post\" target=\"_self\"  id=\"f1\""));
		assertTrue(page.contains("<div id=\"f1_msg\" style=\"width:0px;height:0px\"></div>"));
		assertTrue(page.contains("<div id=\"r1\" style=\"clear:both;padding-top: 5px;\" class=\"\">"));
		// the cell's label takes the form's default width
		assertTrue(page.contains("<div id=\"l1\" style=\"float: left;padding-right: 5px;width:80px;\" class=\"\">Name</div><div id=\"c1\""));
		assertTrue(page.contains("var nk_f1_formObject = new NKFormHtml(nk_f1_option);") && page.contains("function sendF1(){$('f1').ajaxSubmit();}"));
		assertTrue(page.contains(root + "/ralnebex/formcheck/scripts/nk_noka_util.js?v="));

		assertTrue(page.contains("<div id=\"nm_sdDiv\" style=\"width:150px;") && page.contains("<input type=\"text\"  style=\"height:16px;border:0;width:146px\"  id=\"nm\" name=\"name\" value=\"a&amp;b\"/>"));
		assertTrue(page.contains("<div style=\"color: red;float: left;\">*</div><img id=\"nm_img\""));
		assertEquals("true", Web.post("/ralnebex/x.itck", "fun=" + cfg(page, "var cfgsnm", "verification") + "&thisvalue=abc").text());
		assertTrue(page.contains("<div id=\"pw_intDiv\" style=\"float: left;border:0;\"><input type=\"password\""));
		assertEquals("^.{4,}$", cfg(page, "var cfgspw", "verification"));
		assertTrue(page.contains("name=\"day\" value=\"" + new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date()) + "\"/>"));
		assertTrue(page.contains("prave:{el:'dt',dateFmt:'yyyy/MM/dd'}"));
		assertTrue(page.contains("var CP_co = new dhtmlXColorPickerInput('co');"));
		assertTrue(page.contains("<div id=\"hd\"></div>") && page.contains("json:[{name:'a',value:'1'}]};var nhidhd = new nhiddens(cfghidhd);"));

		// the button filter hides t6hide; val puts the button into a request attribute instead of the page
		assertTrue(page.contains("<input type=\"button\"  onclick=\"nk_form_button_ajaxSubmit('f1','save.jsp')\"  id=\"b1\" value=\"Save\"/>"));
		assertFalse(page.contains("t6hide"));
		assertTrue(page.contains("[kept <input type=\"button\"  id=\"b3\" value=\"Kept\"/>]"));

		assertTrue(page.contains("var ib = new ninfobox('" + root + "',['a','b']);"));
		assertTrue(page.contains("<div id=\"mm\" class=\"\" style=\"width:90px;display:none;z-index:99;\"><div id=\"mm_DIV_1\" onclick=\"cut()\""));
		assertTrue(page.contains("<div id=\"mm_DIV_2\" onclick=\"paste()\"") && page.contains("new NKMousRightMenu('mm',2);"));
		assertEquals(1, page.split("prototype-1\\.6\\.0\\.3\\.js").length - 1);
	}

	@Test
	public void tagsDoTheirServerWorkOnEveryRequest() throws Exception {
		String first = Web.get("/tags/server.jsp?c=red&n=1").text();
		String page = Web.get("/tags/server.jsp?c=blue&n=2").text();
		assertTrue(page.contains("[row 2 Bo]"));
		assertTrue(page.contains("json:[{value:\"1\",label:\"Ann\",name:\"c\",},{value:\"2\",label:\"Bo\",name:\"c\",},{value:\"3\",label:\"Cy\\u0027s\",name:\"c\",}],value:['1','3']"));
		assertTrue(page.contains("json:[{value:\"1\",label:\"Ann\",id:\"r1\",name:\"null\",},{value:\"2\",label:\"Bo\",id:\"r2\",name:\"null\",}]"));
		// a name column with a quote
		assertTrue(page.contains("json:[{value:\"3\",label:\"Cy\\u0027s\",name:\"Cy\\u0027s\",}]"));
		assertTrue(page.contains("ctype:'radio'") && page.contains("var nkrck = new nkrchecks(nkrchck);"));
		// the two lists and their texts on a later request too
		assertTrue(page.contains("center:'操作'"));
		assertTrue(page.contains("leftJson:[{text:'Ann',value:'1'},{text:'Bo',value:'2'}],rightJson:[{text:'Cy\\'s',value:'3'}]"));
		assertTrue(page.contains("<div id=\"sd_ndv\"><div id=\"sd\"></div>") && page.contains("new nselectdouble(sfgsd)"));
		assertTrue(page.contains("[cut cdef]"));
		// compressed, and cached by id: the second request keeps the first one's text
		assertTrue(first.contains("[css p{color:red}|a{color:red}]"));
		assertTrue(page.contains("[css p{color:red}|a{color:blue}]"));
		assertTrue(page.contains("[js function add(b,a){return b+a+1};]"));
		String root = Web.root();
		assertEquals(1, page.split(Pattern.quote("src=\"" + root + "/res/a.js?v=")).length - 1);
		assertTrue(page.contains("src=\"https://cdn.example.org/x.js?v="));
		assertEquals(1, page.split(Pattern.quote("href=\"" + root + "/res/a.css?v=")).length - 1);
		// an https link stays as it is; a relative one gets the root
		assertTrue(page.contains("<a href=\"https://example.org/x") && page.contains("id=\"a1\" class=\"k\">secure</a>"));
		assertTrue(page.contains("<a href=\"" + root + "/res/a.js"));
	}

	@Test
	public void uploadTagsLetFsStoreTheirTypes() throws Exception {
		String page = Web.get("/tags/upload.jsp").text();
		assertTrue(page.contains("<div id=\"up_sDiv\"></div>") && page.contains("new nfileupload(upfsup)") && page.contains("function pick(){$('up').uploadFile()}"));
		assertEquals("*.t6u", cfg(page, "var upfsup", "filetypeextension"));
		assertTrue(page.contains("<textarea id=\"ed\" name=\"body\" style=\"width:560;height:200;\">&lt;b&gt;x&lt;/b&gt;</textarea>"));
		assertTrue(page.contains("var nedited = new nhtmledit('ed');") && page.contains("function readEd(){ return $('ed').getValue();}"));
		String sid = cfg(page, "var upfsup", "sessionid");
		String fs = "/ralnebex/ralnebex_uploadfile/file.fs";
		for (String name : new String[] { "a.t6u", "b.t6e", "c.t6x" }) {
			String id = Web.upload(fs + "?do=add&reid=Y&type=pid&sessionid=" + enc(sid) + "&fln=" + name, "Filedata", name, new byte[] { 1 }).text();
			String info = Web.get(fs + "?do=info&sh=0&s=%3Cli%3E&e=%3C/li%3E&fileid=" + id).text();
			assertEquals(name, name.equals("c.t6x") ? "" : "<li>" + name + "</li>\n", info);
		}
	}

	@Test
	public void functionChartAndCaptchaTagsHandTheirEndpointsWhatTheyAnswer() throws Exception {
		String page = Web.get("/tags/chart.jsp").text();
		String root = Web.root();
		// greet(x,y) posts fun and the server function's parameter names
		Matcher m = Pattern.compile("function greet\\(x,y\\)\\{ var parsv=\"fun=(\\w+)\"; parsv=parsv\\+\"&(\\w+)=\"\\+x; parsv=parsv\\+\"&(\\w+)=\"\\+y; "
				+ "var myAjax = new Ajax.Request\\(\"" + Pattern.quote(root) + "([^\"]+)\"").matcher(page);
		assertTrue(m.find());
		assertEquals("/ralnebex/ajax/inputtextchecksf.serfun", m.group(4));
		assertEquals("王4", Web.post(m.group(4), "fun=" + m.group(1) + "&" + m.group(2) + "=" + enc("王") + "&" + m.group(3) + "=4").text());
		m = Pattern.compile("function ping\\(\\)\\{var parsv=\"fun=(\\w+)\";var myAjax = new Ajax.Request\\(\"" + Pattern.quote(root) + "([^\"]+)\"").matcher(page);
		assertTrue(m.find());
		assertEquals("pong", Web.post(m.group(2), "fun=" + m.group(1)).text());
		// empty parentheses on both sides post no parameter
		m = Pattern.compile("function hi\\(\\)\\{ var parsv=\"fun=(\\w+)\"; var myAjax = new Ajax.Request\\(\"" + Pattern.quote(root) + "([^\"]+)\"").matcher(page);
		assertTrue(m.find());
		assertEquals("pong", Web.post(m.group(2), "fun=" + m.group(1)).text());

		assertTrue(page.contains("<div id=\"c1_div\"><div id=\"c1_dav\" style=\"display: none;\" ><div id=\"c1_data\"></div></div>"));
		assertEquals("Column2D.swf", cfg(page, "var nchartsc1", "type"));
		assertTrue(page.contains("parsva:{d:1.5},"));
		assertEquals("\uFEFF<chart>1.5</chart>", Web.post("/ralnebex/x.statchart", "fun=" + cfg(page, "var nchartsc1", "sfun") + "&d=1.5").text());
		assertTrue(page.contains("<div id=\"c2_data\"><chart><set label=\"a\" value=\"1\"/></chart></div>"));
		assertEquals(root + "/tags/chart.xml?", cfg(page, "var nchartsc2", "xmlpath"));

		m = Pattern.compile("<input type=\"text\"   id=\"ci\" name=\"code\"/>\n<img onclick=\"ac_ci\\(\\)\" [^>]* src=\"" + Pattern.quote(root) + "([^\"]+)\" id=\"sn_ci\"/>").matcher(page);
		assertTrue(m.find());
		Web.Response r = Web.get(m.group(1).replace(" ", "%20"));
		assertEquals(160, ImageIO.read(new ByteArrayInputStream(r.body)).getWidth());
		String cookie = r.header("Set-Cookie");
		assertTrue(cookie, AESPlus.decrypt(cookie.substring(3, cookie.indexOf(';')), Concest.SQLKEY).matches("[A-H]{5}") && cookie.startsWith("vc="));

		assertTrue(page.contains("<div id=\"bv_div\" style=\"width:300px;position: relative;\"></div>") && page.contains("name:'slide'});nslidebv.show();"));
		@SuppressWarnings("unchecked")
		Map<String, String> v = new Gson().fromJson(Web.get("/ralnebex/b.codebver?w=" + cfg(page, "new NKSlide", "width") + "&h=100").text(), Map.class);
		byte[] img = AESPlus.parseHexStr2Byte(AESPlus.decrypt(v.get("icr"), Concest.SQLKEY));
		assertEquals(300, ImageIO.read(new ByteArrayInputStream(img)).getWidth());
	}

	@Test
	public void failingQueriesAndMissingValues() throws Exception {
		String page = Web.get("/tags/errors.jsp").text();
		assertTrue(page.contains("[row true]"));	// DBDataRow still puts an (empty) map
		assertTrue(page.contains("name:'eck',json:[],"));
		assertTrue(page.contains("leftJson:[],rightJson:[]"));
		assertTrue(page.contains("columnModel : []};Event.observe(document, 'dom:loaded', function() {var egtableGrid"));
		assertEquals("", Web.post("/ralnebex/x.ndbgrid", "spage=1&sql=" + cfg(page, "var egdbModel", "sql")).text());
		assertEquals("", Web.post("/ralnebex/s.select", "sql=" + cfg(page, "var sfges", "sql")).text());
		assertEquals("", Web.post("/ralnebex/t.tre", "do=1&sql=" + cfg(page, "var cfget", "sql")).text());
		// no sql, no href, or server function parameters that do not match the page function's
		assertEquals("", cfg(page, "var eg2dbModel", "sql"));
		assertTrue(page.contains("[link no href]"));
		assertTrue(page.contains("[fun ]"));
		// a server verification without parentheses
		assertTrue(page.contains("var npnv = new ninput(cfgsnv);"));
	}
}
