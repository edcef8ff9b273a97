package org.ralnebex.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;

/**
 * Helpers that a user's page calls behind the filter (pages in src/test/webapp/helpers): FormUtil's answers,
 * CookieUtil's cookie on the next request, and UploadFileRead over the files that .fs stored, on disk and in the
 * database.
 */
public class UserHelpersTest {

	@Test
	public void formAnswers() throws Exception {
		Web.Response r = Web.get("/helpers/form.jsp?a=ok");
		assertEquals("{s:'success',a:'3',m:'it\\'s saved'}", r.text());
		assertEquals("text/javascript;charset=utf-8", r.header("Content-Type").toLowerCase());
		assertEquals("{s:'erro',m:'没有权限'}", Web.get("/helpers/form.jsp?a=erro").text());
		assertEquals("{n:1}", Web.get("/helpers/form.jsp").text());
	}

	@Test
	public void cookieComesBackOnTheNextRequest() throws Exception {
		Web.Response r = Web.get("/helpers/cookie.jsp?v=" + URLEncoder.encode("张三 a=1;b", "UTF-8"));
		String set = r.header("Set-Cookie");
		// The value sent has a space, '=' and ';', which a raw cookie value cannot hold, so the
		// cookie must come back as hex only, set on path / and HttpOnly.
		assertTrue(set, set.matches("h7=[0-9A-F]+;path=/;HttpOnly"));
		String cookie = set.substring(0, set.indexOf(';'));
		assertEquals("张三 a=1;b", Web.get("/helpers/cookie.jsp", "Cookie", cookie).text());
		// Flips the last hex digit, so the cookie no longer matches what was set; the page then
		// reads it as absent, the same as no cookie at all.
		String changed = cookie.substring(0, cookie.length() - 1) + (cookie.endsWith("0") ? "1" : "0");
		assertEquals("null", Web.get("/helpers/cookie.jsp", "Cookie", changed).text());
		assertEquals("null", Web.get("/helpers/cookie.jsp").text());
	}

	/** Stores a file through .fs, reads it back and deletes it through UploadFileRead. */
	private void storedFileReadAndDeleted() throws Exception {
		Set<String> types = Concest.UPDOCTYPE;
		// Concest.UPDOCTYPE is static and shared by the whole run, so only "txt" is let through
		// here and the old set is put back in finally.
		Concest.UPDOCTYPE = Collections.singleton("txt");
		try {
			// The text parameter is %u-escaped; the page's answer below expects it stored decoded.
			String id = Web.upload("/ralnebex/u/file.fs?do=add&reid=Y&type=uid&sessionid=h7&fln=a.txt&text=%25u8BF4%25u660E",
					"Filedata", "a.txt", "hello".getBytes("UTF-8")).text();
			assertTrue(id, id.matches("\\d+"));
			assertEquals("a.txt txt 说明 hello", Web.get("/helpers/file.jsp?fileid=" + id).text());
			assertEquals("true", Web.get("/helpers/file.jsp?del=1&fileid=" + id).text());
			// Once deleted, the page answers with an empty body.
			assertEquals("", Web.get("/helpers/file.jsp?fileid=" + id).text());
		} finally {
			Concest.UPDOCTYPE = types;
		}
	}

	/** The test config's store: file-save type="DISK". */
	@Test
	public void diskStore() throws Exception {
		// Starts the filter first so its init has read the config's store before the upload.
		Web.root();
		storedFileReadAndDeleted();
	}

	@Test
	public void databaseStore() throws Exception {
		Web.root();	// the filter's init reads the store from the config
		// The columns the database store writes; filedocument holds the file's bytes.
		TestConnection.sql("drop table if exists h7_upload_file", "create table h7_upload_file (fileid varchar(200) not null, filename varchar(200), "
				+ "filecreatedate varchar(50), filetype varchar(200), jsptimeid varchar(240), selecttype varchar(200), "
				+ "filetext varchar(200), filedocument bytea)");
		// Kept so the static store settings can be restored even when the upload fails.
		String type = Concest.FILESAVETYPE, table = Concest.FILEDBSAVE_TABLE;
		Concest.FILESAVETYPE = "DB";
		Concest.FILEDBSAVE_TABLE = "h7_upload_file";
		try {
			storedFileReadAndDeleted();
		} finally {
			Concest.FILESAVETYPE = type;
			Concest.FILEDBSAVE_TABLE = table;
			TestConnection.sql("drop table h7_upload_file");
		}
	}
}
