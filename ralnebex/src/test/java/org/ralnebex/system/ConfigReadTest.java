/*
 * Runs ConfigRead.ConfigInit on test XML files and checks the values it writes into the static
 * fields of Concest. Because Concest is global, save copies every non-final public field before
 * each test and restore puts each one back after it, so config read here does not reach other
 * tests in the same JVM. The second test checks that reading goes on past a malformed entry.
 */
package org.ralnebex.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfigReadTest {
	private Map<Field, Object> saved = new HashMap<Field, Object>();

	/** Concest 是全局的：测试后还原，免得影响同一 JVM 里的其他测试 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Before
	public void save() throws Exception {
		for (Field f : Concest.class.getFields())
			if (!Modifier.isFinal(f.getModifiers())) {
				Object v = f.get(null);
				// Lists and maps are copied rather than kept by reference, because the test and
				// ConfigInit change those collections in place; a kept reference would change
				// along with them and leave nothing to restore.
				saved.put(f, v instanceof List ? new ArrayList((List) v) : v instanceof Map ? new HashMap((Map) v) : v);
			}
	}

	@Test
	public void configLandsInConcest() throws Exception {
		// Set before ConfigInit; the expected FILESERVERPATH further down, /web/upload, begins
		// with this value.
		Concest.ROOTDIR = "/web/";
		// The dbgrid_1 style expected below contains red, the value put here.
		Concest.PAGETEMP.put("t.color", "red");
		ConfigRead.ConfigInit(new File(getClass().getResource("/config-all.xml").toURI()).getPath());

		assertEquals("en-us", Concest.DEFAULTLANGUAGE);
		assertEquals("test-key", Concest.SQLKEY);
		assertEquals("jdbc:h2:mem:t", Concest.DB_URL);
		// Read from the end of the list, so entries already in the list before ConfigInit do not
		// change the result.
		NFilter uf = Concest.USER_FILTER.get(Concest.USER_FILTER.size() - 1);
		assertEquals("org.example.AuthFilter /admin/", uf.getSfilter() + " " + uf.getUrlPattern());
		assertEquals("/web/upload", Concest.FILESERVERPATH);
		ReValueDoc rd = Concest.REVALUELIST.get(Concest.REVALUELIST.size() - 1);
		assertEquals("site demo const", rd.getKey() + " " + rd.getRevalue() + " " + rd.getType());
		assertTrue(Concest.CACHE_FILE && Concest.EXTERNAL_CACHE_FILE_JSZIP && !Concest.EXTERNAL_CACHE_FILE_CSZIP);
		assertEquals(",a.js,", Concest.EXTERNAL_CACHE_FILE_SKIP);
		assertEquals("3600", Concest.CACHE_FILES.get("js"));
		assertEquals("SAMEORIGIN", Concest.HTTP_HEADER_PUBLICS.get(Concest.HTTP_HEADER_PUBLICS.size() - 1).getValue());
		org.ixronia.http.header.HeaderPrivateItem hp = Concest.HTTP_HEADER_PRIVATES.get(Concest.HTTP_HEADER_PRIVATES.size() - 1);
		assertEquals("/api/ true Cache-Control", hp.getDir() + " " + hp.getForpublic() + " " + hp.getHeaders().get(0).getKey());
		assertEquals(".g{color:red}", Concest.TABLEMODESTR.get("dbgrid_1"));
		assertEquals(".a{}", Concest.TABLEMODESTR.get("accord_1"));
		assertEquals("sub", Concest.TABLEMODESUBSTR.get(2));
		assertEquals("cell", Concest.TABLEMODECELLBODY.get(3));
		assertEquals("ABC", Concest.KWORD_CONFIG.get("kword_1"));
		org.ralnebex.timer.NTimerItem nt = Concest.TIMER_ITEMS.get(Concest.TIMER_ITEMS.size() - 1);
		assertEquals("t1 6 01:02:03 3", nt.getTimerID() + " " + nt.getDoType() + " " + nt.getTimerPrave() + " " + nt.getDelayed());
		// The expected start is parsed in the JVM's default time zone, the same way the date is
		// compared.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 03:04:05"), nt.getStart());
	}

	/** A malformed value skips only its own entry: the entries after it are still read. */
	@Test
	public void badValueSkipsOnlyItsEntry() throws Exception {
		ConfigRead.ConfigInit(new File(getClass().getResource("/config-bad.xml").toURI()).getPath());
		assertEquals("sub cell DEF", Concest.TABLEMODESUBSTR.get(4) + " " + Concest.TABLEMODECELLBODY.get(5) + " " + Concest.KWORD_CONFIG.get("kword_2"));
		assertEquals("t3", Concest.TIMER_ITEMS.get(Concest.TIMER_ITEMS.size() - 1).getTimerID());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@After
	public void restore() throws Exception {
		for (Map.Entry<Field, Object> e : saved.entrySet()) {
			Object cur = e.getKey().get(null);
			// Lists and maps are refilled in place rather than the field being replaced, so code
			// holding the same object sees the restored contents; the equals check leaves
			// unchanged collections alone.
			if (cur instanceof List && !cur.equals(e.getValue())) {
				((List) cur).clear();
				((List) cur).addAll((List) e.getValue());
			} else if (cur instanceof Map && !cur.equals(e.getValue())) {
				((Map) cur).clear();
				((Map) cur).putAll((Map) e.getValue());
			} else if (!(cur instanceof List || cur instanceof Map))
				e.getKey().set(null, e.getValue());
		}
	}
}
