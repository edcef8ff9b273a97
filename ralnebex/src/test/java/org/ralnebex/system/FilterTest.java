/*
 * Sends real HTTP requests through the framework's filter in the test Jetty and checks the
 * answers. It covers class-path and web-root files, filled templates, language fallback, cache
 * mode with ETag checks, generated grid and accordion styles, user filters and headers. Mark and
 * Stop are user filters whose effects the last test expects. That test compares TestConnection's
 * open and close counts around a request.
 */
package org.ralnebex.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The filter in Jetty: files from the class path and the web root, templates, languages, cache mode,
 * generated styles, user filters, headers and the per-request connection.
 */
public class FilterTest {

	@Test
	public void servesClassPathFilesAndFillsTemplates() throws Exception {
		// Served from the class path under the /ralnebex prefix.
		Web.Response r = Web.get("/ralnebex/prototype/prototype-1.6.0.3.js");
		assertEquals(200, r.status);
		assertEquals("text/javascript", r.header("Content-Type").split(";")[0]);
		assertTrue(r.text().contains("Prototype"));

		// With en-US the language key is filled with the English text, and the who request
		// parameter appears in the script.
		r = Web.get("/res/a.js?who=me", "Accept-Language", "en-US,en;q=0.9");
		assertTrue(r.text(), r.text().contains("root = '" + Web.root() + "'"));
		assertTrue(r.text().contains("text = 'Please select'"));
		assertTrue(r.text(), r.text().contains("site = 'RalneBex', who = 'me'"));
		r = Web.get("/res/a.js?who=Tom+%26+Jerry+%3Cb%3E");
		assertTrue(r.text(), r.text().contains("who = 'Tom \\u0026 Jerry \\u003cb\\u003e'"));
		assertEquals("max-age=86400", r.header("Cache-Control"));

		// skipped names go down the chain untouched
		assertTrue(Web.get("/res/skip.js").text().contains("${rootpath}"));
	}

	@Test
	public void missingAndProtectedFilesAreNotFound() throws Exception {
		assertEquals(404, Web.get("/ralnebex/res/none.js").status);
		// Files under WEB-INF are answered with 404, the same as missing files.
		assertEquals(404, Web.get("/ralnebex/WEB-INF/web.xml").status);
	}

	@Test
	public void unknownLanguageFallsBackToTheDefaultEveryTime() throws Exception {
		// Runs twice, so the fallback must hold on a repeated request as well as on the first one.
		for (int i = 0; i < 2; i++) {
			String t = Web.get("/res/a.js", "Accept-Language", "fr-FR").text();
			// The placeholder is filled, but not with the English text, so a language other than
			// en-us supplied it.
			assertFalse(t, t.contains("${org_ralnebex_select_pleaseselect}"));
			assertFalse(t.contains("Please select"));
		}
	}

	@Test
	public void cacheModeCompressesAndAnswersNotModified() throws Exception {
		// CACHE_FILE is global, so finally turns it off and empties both caches for later tests.
		Concest.CACHE_FILE = true;
		try {
			Web.Response r = Web.get("/res/a.js");
			// Cache mode compresses scripts: the comment is gone and spacing is squeezed, as "var
			// root=" shows.
			assertFalse(r.text().contains("comment"));
			assertTrue(r.text().contains("var root="));
			String etag = r.header("ETag");
			assertTrue(etag.startsWith("\""));
			assertTrue(r.header("Last-Modified") != null);
			// A matching If-None-Match gets 304, and any other tag gets the full 200 answer.
			assertEquals(HttpServletResponse.SC_NOT_MODIFIED, Web.get("/res/a.js", "If-None-Match", etag).status);
			assertEquals(200, Web.get("/res/a.js", "If-None-Match", "\"1\"").status);

			r = Web.get("/res/a.css");
			assertEquals(".a{color:red}", r.text().trim());
			assertEquals("max-age=1800", r.header("Cache-Control"));

			// a script the compressor cannot read is not cached as an empty file
			assertEquals(404, Web.get("/res/arrow.js").status);
			assertFalse(Concest.FILE_CACHE.containsKey("res/arrow.js"));
		} finally {
			Concest.CACHE_FILE = false;
			Concest.FILE_CACHE.clear();
			Concest.FILE_LAST_UPDATE_TIME.clear();
		}
	}

	@Test
	public void generatedGridAndAccordionStyles() throws Exception {
		assertEquals(".nk_grid { color: red; }", Web.get("/ralnebex/nk_1_ndbgrid.css?syid=1").text());
		// The accordion style takes its id and width from PAGETEMP, so these values appear in the
		// generated CSS as #menu and 200px.
		Concest.PAGETEMP.put("accordion.style.css_id", "menu");
		Concest.PAGETEMP.put("accordion.style.css_width", "200");
		assertEquals("#menu { width: 200px; }", Web.get("/ralnebex/nk_1_naccordion.css?syid=1").text());
	}

	@Test
	public void userFiltersHeadersAndTheRequestConnection() throws Exception {
		// Waits for the connections of earlier requests to close, so the counts start out equal.
		settle();
		int opened = TestConnection.OPENED.get();
		Web.Response r = Web.get("/stop/here");
		assertEquals("stopped", r.text());
		assertEquals("yes", r.header("X-Mark"));
		assertEquals("pub", r.header("X-Public"));
		// Stop ends the request, yet exactly one connection was opened for it.
		assertEquals(opened + 1, TestConnection.OPENED.get());
		settle();
		assertEquals("closed after the request", opened + 1, TestConnection.CLOSED.get());

		r = Web.get("/res/a.css");
		// The static file gets the private header and not the public one.
		assertEquals("priv", r.header("X-Private"));
		assertNull(r.header("X-Public"));
		assertEquals("no static file opens a connection", opened + 1, TestConnection.OPENED.get());
	}

	/** The filter closes the connection after the response is sent: wait for it. */
	private static void settle() throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, about five seconds in all, and returns as soon as
		// the counts match. It returns without failing if they never do.
		for (int i = 0; i < 100 && TestConnection.CLOSED.get() != TestConnection.OPENED.get(); i++)
			Thread.sleep(50);
	}

	/** Marks every response and goes on. */
	public static class Mark implements Filter {
		public void init(FilterConfig c) {
		}

		public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
			((HttpServletResponse) resp).setHeader("X-Mark", "yes");
			// Sets the header first and then passes the request on, so the rest of the chain still
			// answers.
			chain.doFilter(req, resp);
		}

		public void destroy() {
		}
	}

	/** Answers itself and stops the request. */
	public static class Stop implements Filter {
		public void init(FilterConfig c) {
		}

		public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException {
			// chain.doFilter is not called, so the request ends here and only this text is sent.
			resp.getWriter().write("stopped");
		}

		public void destroy() {
		}
	}
}
