package org.ralnebex.system;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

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

	public static synchronized String root() throws Exception {
		if (server == null) {
			server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			connector.setPort(0);
			server.addConnector(connector);
			// JSP: Jasper starts through its ServletContainerInitializer and finds the framework's TLD on the class path
			Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					"org.eclipse.jetty.annotations.AnnotationConfiguration");
			WebAppContext context = new WebAppContext("src/test/webapp", "/app");
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/target/classes/.*");
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.start();
			root = "http://127.0.0.1:" + connector.getLocalPort() + "/app";
		}
		return root;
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
		HttpURLConnection c = (HttpURLConnection) new URL(root() + path).openConnection();
		c.setRequestMethod(method);
		c.setInstanceFollowRedirects(false);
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

		public String header(String name) {
			for (Map.Entry<String, List<String>> e : headers.entrySet())
				if (name.equalsIgnoreCase(e.getKey()))
					return e.getValue().get(0);
			return null;
		}
	}
}
