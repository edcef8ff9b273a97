/*
 * Exercises the filter's grid export and user-function endpoints over HTTP against PostgreSQL.
 * table creates a three-row table once for the class. Every request encrypts its SQL, file name
 * and function text with AESPlus under Concest.SQLKEY through aes, and form joins the name/value
 * pairs into a URL-encoded body. Out is a user export class whose output reports only its type,
 * column names and row count. Fn holds the methods that the encrypted function strings name.
 */
package org.ralnebex.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.ralnebex.dbgrid.NDBOutFileInterface;
import org.ralnebex.jxl.Sheet;
import org.ralnebex.jxl.Workbook;
import org.ralnebex.password.AESPlus;

import com.lowagie.text.pdf.PdfReader;

/**
 * Grid export (.gridexcel) and the user function endpoints (.itck, .serfun, .statchart) through the filter.
 */
public class EndpointTest {
	private static final String SQL = "select id, name from ex2_people order by id";

	@BeforeClass
	public static void table() throws Exception {
		// Opens a direct connection instead of going through TestConnection, so setting up the
		// table does not add to its OPENED and CLOSED counts.
		Connection con = DriverManager.getConnection(TestConnection.POSTGRES);
		try {
			con.createStatement().execute("drop table if exists ex2_people");
			con.createStatement().execute("create table ex2_people (id int, name varchar(20))");
			PreparedStatement ps = con.prepareStatement("insert into ex2_people values (?, ?)");
			// The second name contains a comma, so the CSV export below must quote it.
			String[] names = { "王五", "a,b", "赵六" };
			for (int i = 0; i < names.length; i++) {
				ps.setInt(1, i + 1);
				ps.setString(2, names[i]);
				ps.executeUpdate();
			}
		} finally {
			con.close();
		}
	}

	static String aes(String s) {
		return AESPlus.encrypt(s, Concest.SQLKEY);
	}

	static String form(String... kv) throws Exception {
		StringBuilder sb = new StringBuilder();
		// kv must hold name and value pairs in turn; only the values are URL-encoded, and the
		// names are written as they are given.
		for (int i = 0; i < kv.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		return sb.toString();
	}

	@Test
	public void gridExportsXlsCsvPdfAndUserFormat() throws Exception {
		Web.Response r = Web.post("/ralnebex/g.gridexcel", form("typ", "xls", "fname", aes("名单$[yyyy]"), "sql", aes(SQL), "spage", "1"));
		assertEquals("application/octet-stream", r.header("Content-Type").split(";")[0]);
		// The expected names are built from the current year, because the server expands $[yyyy]
		// in the file name.
		String year = new SimpleDateFormat("yyyy").format(new Date());
		assertEquals("attachment; filename=\"__" + year + ".xls\"; filename*=UTF-8''%E5%90%8D%E5%8D%95" + year + ".xls",
				r.header("Content-Disposition"));
		Sheet s = Workbook.getWorkbook(new ByteArrayInputStream(r.body)).getSheet(0);
		// There are four rows: the header row with the column names, followed by the three table
		// rows.
		assertEquals(4, s.getRows());
		assertEquals("name", s.getCell(1, 0).getContents());
		assertEquals("王五", s.getCell(1, 1).getContents());

		// the search condition of the grid, bound as a parameter
		r = Web.post("/ralnebex/g.gridexcel", form("typ", "csv", "sql", aes(SQL), "sqlwhere", aes("name like '%$[nm]%'"), "nm", "a", "spage", "1"));
		// Of the three names, only row 2 matches name like '%a%' with nm=a. Its comma makes the
		// CSV quote the value, and lines end with CRLF.
		assertEquals("id,name\r\n2,\"a,b\"\r\n", r.text());
		assertTrue(r.header("Content-Disposition").matches("attachment; filename=\"\\d+\\.csv\".*"));

		// second page of two rows, opened inline
		r = Web.post("/ralnebex/g.gridexcel", form("typ", "pdf", "fname", aes("p"), "sql", aes(SQL), "spage", "2", "pagesize", "2"));
		assertEquals("application/pdf", r.header("Content-Type").split(";")[0]);
		assertTrue(r.header("Content-Disposition").startsWith("inline; filename=\"p.pdf\""));
		assertTrue(r.text().startsWith("%PDF"));
		// The raw content stream of page 1 is searched byte for byte: both the page and the
		// expected name are turned into ISO-8859-1 strings, with the name taken as UTF-16BE bytes.
		String page = new String(new PdfReader(r.body).getPageContent(1), "ISO-8859-1");
		// With pagesize 2, page 2 holds only the third row. So 赵六 appears there, and 王五 from the
		// first row does not.
		assertTrue(page.contains(new String("赵六".getBytes("UTF-16BE"), "ISO-8859-1")));
		assertFalse(page.contains(new String("王五".getBytes("UTF-16BE"), "ISO-8859-1")));

		// oufile names a user export class. Its csv method writes the type, the column names and
		// the row count, 3, instead of a real file.
		r = Web.post("/ralnebex/g.gridexcel", form("typ", "csv", "fname", aes("u"), "sql", aes(SQL), "spage", "1", "oufile", aes(Out.class.getName())));
		assertEquals("csv [id, name] 3", r.text());
		assertTrue(r.header("Content-Disposition").startsWith("attachment; filename=\"u.csv\""));
		// a user format that cannot be loaded: no file
		r = Web.post("/ralnebex/g.gridexcel", form("typ", "csv", "fname", aes("u"), "sql", aes(SQL), "spage", "1", "oufile", aes(Out.class.getName() + "X")));
		assertEquals(null, r.header("Content-Disposition"));
	}

	/** A user export format. */
	public static class Out implements NDBOutFileInterface {
		/**
		 * Every format method writes through here. A write error is rethrown unchecked, because
		 * the interface methods shown declare no exceptions.
		 */
		private void write(String type, OutputStream out, List<List<String>> rows, List<String> cellname) {
			try {
				out.write((type + " " + cellname + " " + rows.size()).getBytes("UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		public void outExcelFile(OutputStream out, List<List<String>> rows, List<String> cellname, HttpServletRequest request) {
			write("xls", out, rows, cellname);
		}

		public void outCsvFile(OutputStream out, List<List<String>> rows, List<String> cellname, HttpServletRequest request) {
			write("csv", out, rows, cellname);
		}

		public void outPDFFile(OutputStream out, List<List<String>> rows, List<String> cellname, HttpServletRequest request) {
			write("pdf", out, rows, cellname);
		}
	}

	@Test
	public void userFunctionsAnswerOverHttp() throws Exception {
		String fn = Fn.class.getName();
		// .itck calls the named method with this.value taken from the thisvalue parameter, the
		// literals 'x' and 3, and the request, whose context path here is /app.
		Web.Response r = Web.post("/ralnebex/x.itck", form("fun", aes(fn + ".check(this.value, 'x', 3, request)"), "thisvalue", "李"));
		assertEquals("李-x-3-/app", r.text());

		// .serfun fills the typed parameters a and b by name from the request.
		r = Web.post("/ralnebex/x.serfun", form("fun", aes(fn + ".greet(java.lang.String a, java.lang.Integer b)"), "a", "王", "b", "4"));
		assertEquals("王4", r.text());
		// A b value that cannot become an Integer makes the endpoint answer -1.
		r = Web.post("/ralnebex/x.serfun", form("fun", aes(fn + ".greet(java.lang.String a, java.lang.Integer b)"), "a", "王", "b", "x"));
		assertEquals("-1", r.text());

		r = Web.post("/ralnebex/x.statchart", form("fun", aes(fn + ".stat(java.lang.Double d, javax.servlet.http.HttpServletRequest r)"), "d", "1.5"));
		// The .statchart answer begins with the byte order mark U+FEFF, followed by the method's
		// text.
		assertEquals("\uFEFF<chart>1.5 POST</chart>", r.text());
		r = Web.post("/ralnebex/x.statchart", form("fun", aes(fn + ".stat(java.lang.Double d, javax.servlet.http.HttpServletRequest r)"), "d", ""));
		// An empty d cannot become a Double, so the answer is -1 after the mark.
		assertEquals("\uFEFF-1", r.text());
		// Without a fun parameter the answer is empty, with no mark at all.
		assertEquals("", Web.post("/ralnebex/x.statchart", "d=1").text());
	}

	/** Server functions a page calls. */
	public static class Fn {
		public String check(String v, String s, Integer n, HttpServletRequest request) {
			return v + "-" + s + "-" + n + "-" + request.getContextPath();
		}

		public String greet(String a, Integer b) {
			return a + b;
		}

		public String stat(Double d, HttpServletRequest request) {
			return "<chart>" + d + " " + request.getMethod() + "</chart>";
		}
	}
}
