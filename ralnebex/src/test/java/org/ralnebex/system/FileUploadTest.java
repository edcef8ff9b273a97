/*
 * Drives the .fs upload endpoint and the file table page through the web server, once with the
 * disk store and once with the database store. Both runs share the steps in jobs. jobs limits
 * UPDOCTYPE to txt and bin, then uploads, lists, reads, opens and deletes files under a fresh
 * session id. It restores UPDOCTYPE in finally because the field is global. escape works like the
 * browser's escape(), so names and texts reach the server in the form the upload script sends.
 */
package org.ralnebex.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The .fs endpoint through the filter (upload, info, get, red, dell) and the file table page, in the
 * disk store of the test config and in the database store.
 */
public class FileUploadTest {
	private static final String FS = "/ralnebex/ralnebex_uploadfile/file.fs";

	/** JavaScript escape() */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		// ASCII letters and digits and the characters @*_+-./ pass through. Other characters below
		// 256 become %XX and the rest become %uXXXX, so "a b" gives a%20b.
		for (char c : s.toCharArray())
			if (Character.isLetterOrDigit(c) && c < 128 || "@*_+-./".indexOf(c) != -1)
				sb.append(c);
			else
				sb.append(c < 256 ? String.format("%%%02X", (int) c) : String.format("%%u%04X", (int) c));
		return sb.toString();
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** As the upload tag's script sends it: fln and text escaped, then URI-encoded. */
	private static String add(String name, String sid, byte[] data) throws Exception {
		return Web.upload(FS + "?do=add&reid=Y&type=uid&sessionid=" + enc(sid) + "&fln=" + enc(escape(name))
				+ "&text=" + enc(escape("说明")), "Filedata", name, data).text();
	}

	private static String info(String ids, int sh) throws Exception {
		return Web.get(FS + "?do=info&sh=" + sh + "&s=%3Cli%3E&e=%3C/li%3E&fileid=" + ids).text();
	}

	private static Web.Response link(String href) throws Exception {
		// Links from info are absolute. Cutting off Web.root() leaves the path that Web.get
		// expects, and trim drops the trailing newline.
		return Web.get(href.substring(Web.root().length()).trim());
	}

	private void jobs() throws Exception {
		Set<String> types = Concest.UPDOCTYPE;
		Concest.UPDOCTYPE = new HashSet<String>(Arrays.asList("txt", "bin"));
		try {
			// nanoTime gives each run its own session id, so the table shows only this run's
			// files.
			String sid = "u" + System.nanoTime() + ",s1,p1";
			String table = "/ralnebex/file/upload/dbtable.html?filetypeextension=*.txt;*.bin&type=uid&sessionid=" + enc(sid);
			assertFalse(Web.get(table).text().contains("<tr onclick"));	// the database store makes its table here
			String id = add("报告 a&b.txt", sid, "hello".getBytes("UTF-8"));
			assertTrue(id, id.matches("\\d+"));
			String bin = add("d.bin", sid, new byte[] { 0, (byte) 0xff });
			String exe = add("x.exe", sid, new byte[1]);
			// exe is not in UPDOCTYPE, so the upload answers with an empty body.
			assertEquals("a refused type gets no id", "", exe);
			// Without reid=Y a refused upload still answers with nothing.
			assertEquals("nor the success status", "", Web.upload(FS + "?do=add&type=uid&sessionid=" + enc(sid) + "&fln=x.exe",
					"Filedata", "x.exe", new byte[1]).text());

			// sh=0 gives only the names, wrapped in the s and e markers. Ids with no stored file,
			// here 1 and the empty exe id, give no line, and & is written as &amp;.
			assertEquals("<li>报告 a&amp;b.txt</li>\n", info(id + ",1," + exe, 0));
			String a = info(id, 1);
			// sh=1 wraps the name in a link whose title is the upload text.
			assertTrue(a, a.startsWith("<li><a target=\"_black\" title=\"说明\" href='" + Web.root()) && a.endsWith("'>报告 a&amp;b.txt</a></li>\n"));
			Web.Response r = link(a.substring(a.indexOf("href='") + 6, a.indexOf("'>")));
			assertEquals("hello", r.text());
			assertEquals("attachment; filename=\"__ a&b.txt\"; filename*=UTF-8''%E6%8A%A5%E5%91%8A%20a&b.txt",
					r.header("Content-Disposition"));

			// sh=3 gives only the do=red URL, with the text passed as ft.
			String url = info(id, 3);
			assertTrue(url, url.endsWith("?do=red&fileid=" + id + "&ft=说明\n"));
			r = link(url);	// a type of FILEEXTTYPE opens inline
			assertEquals("hello", r.text());
			assertNull(r.header("Content-Disposition"));
			r = Web.get(FS + "?do=red&fileid=" + bin);	// others are downloaded
			assertEquals(2, r.body.length);
			assertTrue(r.header("Content-Disposition").startsWith("attachment; filename=\"d.bin\""));

			String rows = Web.get(table).text();
			assertTrue(rows, rows.contains("<tr onclick=\"rowclick('" + id + "','txt');\"")
					&& rows.contains(">报告 a&amp;b.txt</td>") && rows.contains("value=\"" + bin + "\""));
			assertFalse(rows.contains("x.exe"));
			assertTrue(Web.get(FS + "?do=list&filetypeextension=*.bin&type=uid&sessionid=" + enc(sid)).text()
					.contains("value=\"" + bin + "\""));

			// Several ids are sent as repeated fileids parameters. The delete answers with a
			// redirect back to the table page with rel=1.
			r = Web.get(FS + "?do=dell&fileids=" + id + "&fileids=" + bin);
			assertEquals(302, r.status);
			assertEquals(Web.root() + "/ralnebex/file/upload/dbtable.html?rel=1", r.header("Location"));
			assertEquals("", info(id + "," + bin, 0));
			assertFalse(Web.get(table).text().contains("<tr onclick"));
		} finally {
			Concest.UPDOCTYPE = types;
		}
	}

	/** The test config's store: file-save type="DISK". */
	@Test
	public void diskStore() throws Exception {
		jobs();
	}

	@Test
	public void databaseStore() throws Exception {
		// The server starts here, before the fields below change, so the filter's init reads the
		// config first rather than over these values.
		Web.root();	// the filter's init reads the store from the config
		// With the table dropped, the first database upload has nowhere to save.
		TestConnection.sql("DROP TABLE IF EXISTS " + Concest.FILEDBSAVE_TABLE);
		String type = Concest.FILESAVETYPE;
		Concest.FILESAVETYPE = "DB";
		Set<String> types = Concest.UPDOCTYPE;
		Concest.UPDOCTYPE = new HashSet<String>(Arrays.asList("txt"));
		try {
			assertEquals("no table to save in, so no id", "", add("a.txt", "u,s,p", new byte[1]));
			// Restored before jobs, because jobs sets its own types and then puts this value back.
			Concest.UPDOCTYPE = types;
			jobs();
		} finally {
			Concest.FILESAVETYPE = type;
			Concest.UPDOCTYPE = types;
		}
	}
}
