/*
 * Writes two upload files in the noka format into a temporary FILESERVERPATH and reads them back
 * through FileManager and UploadFileRead. FILESERVERPATH is global, so it is set back in finally.
 * The second test checks Unescape on malformed and null input.
 */
package org.ralnebex.system;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UploadStoreTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Skips the header bytes given by skip, copies the rest byte by byte until the end of the
	 * stream, and then closes it.
	 */
	private static byte[] read(InputStream in, long skip) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		in.skip(skip);
		int b;
		while ((b = in.read()) != -1) bo.write(b);
		in.close();
		return bo.toByteArray();
	}

	/** 存盘的 noka 文件由 FileManager 和 UploadFileRead 读回：文件头（非 ASCII、值含冒号）、头长度、内容、按类型与 id 查找 */
	@Test
	public void savedFileReadsBack() throws Exception {
		String old = Concest.FILESERVERPATH;
		// Backslashes become slashes, so the paths built with / below match the paths FileManager
		// returns.
		Concest.FILESERVERPATH = tmp.getRoot().getPath().replace("\\", "/");
		try {
			// The newline, 0xff, zero byte, colon and carriage return check that content bytes
			// after the header come back exactly as written.
			byte[] content = { 'a', '\n', (byte) 0xff, 0, 'b', ':', '\r' };
			Map<String, String> map = new HashMap<String, String>();	// the 8 entries FileUpload.Upload puts
			map.put(Concest.UP_FILEID, "123");
			map.put(Concest.UP_FILENAME, "报告&v1:2.txt");
			map.put(Concest.UP_FILECREATEDATE, "2024-01-02 00:30:00");
			map.put(Concest.UP_FILEPATH, "123/报告&v1:2.txt");
			map.put(Concest.UP_FILETYPE, "txt");
			map.put(Concest.UP_FILEJSPTIMEID, "u,s,p");
			map.put(Concest.UP_FILESELECTTYPE, "pid");
			map.put(Concest.UP_FILEFTEXT, "说明");
			// UP_FILEFILEDSUN must equal the number of head entries, which is eight here.
			assertEquals(Concest.UP_FILEFILEDSUN, map.size());
			new File(Concest.FILESERVERPATH + "/123").mkdir();
			String path = Concest.FILESERVERPATH + "/123/报告&v1:2" + Concest.UP_FILEEXT;
			new SmartFile("a.txt", content).saveAsNoka(path, map);
			Map<String, String> other = new HashMap<String, String>(map);
			other.put(Concest.UP_FILEID, "124");
			other.put(Concest.UP_FILETYPE, "jpg");
			new File(Concest.FILESERVERPATH + "/124").mkdir();
			// The second file has type jpg, so the *.TXT;*.png search below leaves it out. The txt
			// file still matches *.TXT despite the case.
			new SmartFile("b.jpg", new byte[0]).saveAsNoka(Concest.FILESERVERPATH + "/124/b" + Concest.UP_FILEEXT, other);

			assertEquals(2, FileManager.FileList(Concest.FILESERVERPATH).size());
			assertEquals(path, FileManager.path(Concest.FILESERVERPATH, Concest.UP_FILEID, "123"));
			// An id with no file gives null.
			assertNull(FileManager.path(Concest.FILESERVERPATH, Concest.UP_FILEID, "9"));
			assertEquals(map, FileManager.getFileHead(path));
			assertArrayEquals(content, read(new FileInputStream(path), FileManager.fileSkin(path)));
			List<Map<String, String>> heads = FileManager.fileHead(Concest.FILESERVERPATH, "*.TXT;*.png");
			assertEquals(Arrays.asList(map), heads);
			// Ids with no file, here 9, give no line, and & in the name is written as &amp;.
			assertEquals("<li>报告&amp;v1:2.txt</li>\n", FileManager.fileidToFileNames("f.fs", "9,123", 0, "<li>", "</li>", "/r"));

			FileItem item = new UploadFileRead().UFileRead("123", null);
			assertArrayEquals(content, read(item.getFile(), 0));
			// The created date comes from the UP_FILECREATEDATE string stored in the head.
			assertEquals("2024-01-02 00:30:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.getCreated()));
		} finally {
			Concest.FILESERVERPATH = old;
		}
	}

	@Test
	public void unescapesLikeJavaScript() {
		// Malformed escapes, such as %zz, a short %u12 and a trailing %, are kept as plain text.
		assertEquals("中文 a%zz%u12%", Unescape.unescapestr("%u4E2D%u6587%20a%zz%u12%"));
		// null gives an empty string.
		assertEquals("", Unescape.unescapestr(null));
	}
}
