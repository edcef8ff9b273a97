/*
 * Points the file store path at a temporary folder, writes two records through XmlWrite, checks
 * its list and id lookups, then deletes record 1 and checks that its entry and stored file are
 * gone; the old path is put back in finally.
 */
package org.ralnebex.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlWriteTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileRecords() throws Exception {
		String old = Concest.FILESERVERPATH;
		Concest.FILESERVERPATH = tmp.getRoot().getPath() + "/store";
		try {
			XmlWrite.xmlinit();
			// Made by hand at the path that record 1 names, so the delete below has a file to
			// remove.
			File stored = new File(Concest.FILESERVERPATH + "/1/a.noka");
			stored.getParentFile().mkdirs();
			stored.createNewFile();
			XmlWrite.writeXml("1", "a.txt", "2024-01-02 03:04:05", "1/a.noka", "text/plain", "j1", "0");
			XmlWrite.writeXml("2", "b & c.png", "2024-01-02 03:04:06", "2/b.noka", "image/png", "j1", "1");

			List<Map<String, String>> list = XmlWrite.list();
			assertEquals(2, list.size());
			assertEquals("image/png 1", list.get(1).get("filetype") + " " + list.get(1).get("selecttype"));
			assertEquals(Concest.FILESERVERPATH + "/1/a.noka", XmlWrite.fileidToFilepath("1"));
			assertEquals("a.txtb & c.png", XmlWrite.fileidToFileNames("1,2"));
			// With these arguments the name sits between the given start and end, XML-escaped,
			// with a newline after it.
			assertEquals("[b &amp; c.png]\n", XmlWrite.fileidToFileNames("2", 0, "[", "]", ""));

			XmlWrite.xmldelchid(new String[] { "1" });
			assertFalse(stored.exists());
			assertEquals("2", XmlWrite.list().get(0).get("fileid"));
			assertEquals(1, XmlWrite.list().size());
		} finally {
			Concest.FILESERVERPATH = old;
		}
	}
}
