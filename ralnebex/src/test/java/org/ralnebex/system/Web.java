package org.ralnebex.system;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test support: one Jetty for the whole run, serving src/test/webapp (its web.xml maps RalneBexFilter
 * with the test config) and its JSP pages, and a small HTTP client.
 */
public class Web {
	private static Server server;
	private static String root;
	private static WebAppContext context;
	private static Server other;
	private static Map<Field, Object> saved;

	/**
	 * Starts Jetty once and hands every caller the same root. It is synchronized so that two first
	 * callers cannot start two servers.
	 */
	public static synchronized String root() throws Exception {
		if (server == null) {
			server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			// Port 0 lets the system pick a free port; the root is built from the port actually
			// bound once the server has started.
			connector.setPort(0);
			server.addConnector(connector);
			// JSP: Jasper starts through its ServletContainerInitializer and finds the framework's TLD on the class path
			Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					"org.eclipse.jetty.annotations.AnnotationConfiguration");
			context = new WebAppContext("src/test/webapp", "/app");
			// Lets Jetty scan the framework's compiled classes, which are not packed in a jar, for
			// its TLD and initializers.
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/target/classes/.*");
			// Classes load from the test class path first, so the filter sees the same Concest
			// statics that the tests set.
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.start();
			root = "http://127.0.0.1:" + connector.getLocalPort() + "/app";
		}
		return root;
	}

	/**
	 * Starts the webapp in dir (its own web.xml and config) at /app on a Jetty of its own, in place of any
	 * other started before, and gives its root. Its filter takes over the framework's static configuration
	 * until {@link #back()}.
	 */
	public static synchronized String other(String dir) throws Exception {
		if (other != null)
			other.stop();
		// Saved only on the first call, so a second other() keeps the default webapp's values and
		// not the first other's.
		if (saved == null) {
			saved = new HashMap<Field, Object>();
			for (Field f : Concest.class.getFields())
				if (!Modifier.isFinal(f.getModifiers()))
					saved.put(f, f.get(null));
		}
		other = new Server();
		ServerConnector connector = new ServerConnector(other);
		connector.setHost("127.0.0.1");
		other.addConnector(connector);
		WebAppContext c = new WebAppContext(dir, "/app");
		c.setParentLoaderPriority(true);
		other.setHandler(c);
		other.start();
		return "http://127.0.0.1:" + connector.getLocalPort() + "/app";
	}

	/** Stops the other webapp and gives the default one its configuration back: its filter reads it again. */
	public static synchronized void back() throws Exception {
		// Requires an earlier other(): both other and saved are dereferenced here.
		other.stop();
		other = null;
		for (Map.Entry<Field, Object> e : saved.entrySet())
			e.getKey().set(null, e.getValue());
		saved = null;
		// the lists that ConfigRead adds to
		Concest.USER_FILTER.clear();
		Concest.REVALUELIST.clear();
		Concest.HTTP_HEADER_PUBLICS.clear();
		Concest.HTTP_HEADER_PRIVATES.clear();
		// Restarting runs the default filter's init again. It is skipped when root() has never
		// started that webapp.
		if (context != null) {
			context.stop();
			context.start();
		}
	}

	/** the value of key in the script config that follows var */
	public static String cfg(String page, String var, String key) {
		// Values hold no quotes. The search starts at var, so this gives the first key after it.
		Matcher m = Pattern.compile("\\b" + key + ":'([^']*)'").matcher(page);
		assertTrue(var, m.find(page.indexOf(var)));
		return m.group(1);
	}

	public static Response get(String path, String... headers) throws Exception {
		return send("GET", path, null, null, headers);
	}

	public static Response post(String path, String form, String... headers) throws Exception {
		return send("POST", path, "application/x-www-form-urlencoded; charset=UTF-8",
				form.getBytes(StandardCharsets.UTF_8), headers);
	}

	/** A multipart POST with one file field. */
	public static Response upload(String path, String field, String fileName, byte[] data) throws Exception {
		// The boundary must not occur inside data.
		String b = "----ralnebexTestBoundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return send("POST", path, "multipart/form-data; boundary=" + b, body.toByteArray());
	}

	private static Response send(String method, String path, String type, byte[] body, String... headers)
			throws Exception {
		// A full http: URL is sent as it is, so the roots from other() work too; any other path
		// goes to the default webapp and starts it.
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http:") ? path : root() + path).openConnection();
		c.setRequestMethod(method);
		// Redirects are not followed, so a test sees the 3xx status and its headers.
		c.setInstanceFollowRedirects(false);
		// Headers come in name, value pairs; a trailing name without a value is ignored.
		for (int i = 0; i + 1 < headers.length; i += 2)
			c.setRequestProperty(headers[i], headers[i + 1]);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		Response r = new Response();
		r.status = c.getResponseCode();
		r.headers = c.getHeaderFields();
		// Error statuses read the error stream. When there is no stream, the body is empty rather
		// than null.
		InputStream in = r.status >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				bytes.write(buf, 0, n);
			in.close();
		}
		r.body = bytes.toByteArray();
		return r;
	}

	public static class Response {
		public int status;
		public Map<String, List<String>> headers;
		public byte[] body;

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/**
		 * Matching ignores case and gives only the first value. The status line's null key never
		 * matches.
		 */
		public String header(String name) {
			for (Map.Entry<String, List<String>> e : headers.entrySet())
				if (name.equalsIgnoreCase(e.getKey()))
					return e.getValue().get(0);
			return null;
		}
	}
}
