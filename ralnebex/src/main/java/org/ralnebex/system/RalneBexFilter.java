/*
 * Serves every request that reaches this filter. It gives the request a fresh NokaContext, loads
 * the caller's language strings, may open a database connection, and runs the configured user
 * filters, any of which can end the request. It then routes the request in one of three ways:
 * paths under /ralnebex go by suffix to a handler or to the static-resource path, paths under the
 * configured prefixes go to the static-resource path, and anything else goes down the chain.
 * Static resources come from the class path or the web root and may be compressed and kept in
 * memory. They get cache headers or a 304, and text types are filled in as templates. init must
 * run before doFilter, because it sets the root directory, configuration, connection provider and
 * user filters that every request reads.
 */
package org.ralnebex.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ixronia.bver.CodeServer;
import org.ixronia.compressor.CssCompressor;
import org.ixronia.compressor.JavaScriptCompressor;
import org.ixronia.http.header.HttpHeaderSet;
import org.ixronia.select.SelectData;
import org.ixronia.tree.TreeData;
import org.ralnebex.Connection.DBConnectionInit;
import org.ralnebex.Connection.DBConnectionInterface;
import org.ralnebex.code.ImageOutRequest;
import org.ralnebex.dbgrid.AjaxSubGrid;
import org.ralnebex.dbgrid.NDBGridDataServer;
import org.ralnebex.elfunction.ELFunction;
import org.ralnebex.jdom.Document;
import org.ralnebex.jdom.Element;
import org.ralnebex.jdom.input.SAXBuilder;
import org.ralnebex.tagjava.GridStyle;
import org.ralnebex.tagjava.Radios;
import org.ralnebex.temp.MiniTemplator;
import org.ralnebex.timer.NTimer;
import org.ralnebex.timer.NTimerItem;

/**
 * Servlet filter that installs a per-request NokaContext, runs the configured user filters in list
 * order, serves the /ralnebex endpoints and static resources under the configured prefixes, and
 * passes everything else down the chain. The static fields are set once in init and shared by
 * every request.
 */
public class RalneBexFilter implements Filter {
	/**
	 * Real path of the web root. Backslashes become slashes and a trailing "/" is added.
	 * findInputStream prepends it when a resource is not on the class path.
	 */
	private static String rootdir = "";
	/**
	 * Folder prefix for language files; langPath builds names such as "language/language_en.xml"
	 * from it.
	 */
	private static String language = "language/";
	/**
	 * Kept from init; its servlet context goes into each request's NokaContext, and the config
	 * itself is passed to the handlers and to each user filter's init.
	 */
	private static FilterConfig config = null;
	/**
	 * Connection provider resolved in init; while it is null, doFilter neither opens nor closes a
	 * connection.
	 */
	private static DBConnectionInterface connectionClass = null;
	/**
	 * Only the user filters that loaded and whose init returned normally, in configuration order;
	 * stays null when no user filters are configured.
	 */
	private static List<NFilter> nokaFilter = null;

	public RalneBexFilter() {

	}

	/** The web application's context, for the threads that serve no request, such as the timers. */
	public static ServletContext getServletContext() {
		return config == null ? null : config.getServletContext();
	}

	/**
	 * Destroys the user filters in list order, then clears the configuration path and the current
	 * context.
	 */
	public void destroy() {
		if (nokaFilter != null && !nokaFilter.isEmpty())
			for (NFilter nfilter : nokaFilter) {
				if (nfilter != null && nfilter.getFilter() != null) {
					nfilter.getFilter().destroy();
				}
			}
		Concest.TABLEMODEPATH = null;
		NokaContext.setContext(null);
	}

	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) servletRequest;

		HttpServletResponse response = (HttpServletResponse) servletResponse;
		Connection noka_db_con = null;
		// The request encoding must be set before any parameter is read, which is why this comes
		// before lung and the user filters.
		servletRequest.setCharacterEncoding(Concest.ENCODING);
		servletResponse.setCharacterEncoding(Concest.ENCODING);
		response.setCharacterEncoding(Concest.ENCODING);
		request.setCharacterEncoding(Concest.ENCODING);
		// A new map for every request, so values put here by one request are never seen by another
		// through this context.
		NokaContext nContext = new NokaContext(new HashMap<String, Object>());
		NokaContext.setContext(nContext);
		nContext.put("org.ixronia.context.HttpServletRequest", request);
		nContext.put("org.ixronia.context.HttpServletResponse", response);
		// getSession() with no argument creates a session when the request has none, so every
		// request through this filter has one.
		nContext.put("org.ixronia.context.HttpSession", request.getSession());
		nContext
				.put("org.ixronia.context.ServletContext", config.getServletContext());
		HttpHeaderSet hhs = new HttpHeaderSet();
		hhs.setHeader(request, response);
		try {

			// lung runs before routing, so language strings become request attributes even for
			// requests passed on to the chain.
			lung(request);
			request.setAttribute("rootpath", rooturl(request));
			String resourcePath = RequestUtils.getServletPath(request);
			// When the servlet path is empty and path info is present, the path info is routed on
			// instead.
			if (("").equals(resourcePath) && request.getPathInfo() != null) {
				resourcePath = request.getPathInfo();
			}
			if (connectionClass != null) {
				// A connection is opened only when DBConnectionInit.isSetCon allows it for this
				// request; the finally block below closes what ServletNokaContext.getConnection
				// returns.
				if (DBConnectionInit.isSetCon(request)) {
					noka_db_con = connectionClass.getConnection();
					nContext.put("org.ixronia.context.connection", noka_db_con);
				}
			}
			// A filter applies when its urlPattern is null or a prefix of the path, so "/admin"
			// matches "/admin/x.jsp". Each gets its own NokaFilterChain, and if that chain is not
			// marked to continue, the request ends and no later filter or route runs. An exception
			// from one filter is printed, and the next filter still runs.
			if (nokaFilter != null && !nokaFilter.isEmpty())
				for (NFilter nfilter : nokaFilter) {
					try {
						if (nfilter != null && nfilter.getFilter() != null) {
							Filter filter = nfilter.getFilter();
							String urlPattern = nfilter.getUrlPattern();
							if (filter != null
									&& (urlPattern == null || resourcePath
											.startsWith(urlPattern))) {
								NokaFilterChain nFilterChain = new NokaFilterChain();
								filter.doFilter(servletRequest, servletResponse,
										nFilterChain);
								if (!nFilterChain.IsContinue())
									return;
							}
						}
					} catch (Exception se) {
						se.printStackTrace();
					}
				}

			// The handlers are chosen by suffix. A name that matches none of them is served as a
			// static resource with "/ralnebex" removed, so "/ralnebex/js/a.js" is looked up as
			// "/js/a.js".
			if (resourcePath.startsWith("/ralnebex")) {
				try {
					String requestfilename = resourcePath
							.substring("/ralnebex".length());
					// The suffix is tested on the path with "/ralnebex" removed, so
					// "/ralnebex/a.fs" goes to the upload handler.
					if (requestfilename.endsWith(".fs")) {
						FileUpload fup = new FileUpload();
						fup.FileUtil(request, response, config);
						return;
					} else if (requestfilename.endsWith(".gridexcel")) {
						DataExcelOut oe = new DataExcelOut();
						oe.OutExcel(request, response, config);
						return;
					} else if (requestfilename.endsWith(".codeimg")) {
						ImageOutRequest.outImage(request, response, config);
						return;
					}  else if (requestfilename.endsWith(".codebver")) {
						CodeServer codeServer = new CodeServer();
						codeServer.CodeCreate(request, response);
						return;
					} else if (requestfilename.endsWith(".codebverjson")) {
						CodeServer codeServer = new CodeServer();
						codeServer.isCheckJSOn(request, response);
						return;
					}  else if (requestfilename.endsWith(".itck")) {
						ServerCheck(request, response);
						return;
					} else if (requestfilename.endsWith(".serfun")) {
						SerFun(request, response);
						return;
					} else if (requestfilename.endsWith(".sgr")) {
						AjaxSubGrid.newBody(request, response);
						return;
					} else if (requestfilename.endsWith(".statchart")) {
						StatFun(request, response);
						return;
					}  else if (requestfilename.endsWith(".ndbgrid")) {
						NDBGridDataServer ndbserver=new NDBGridDataServer();
						ndbserver.dataRclass(request, response, config);
						return;
					} else if (requestfilename.endsWith(".tre")) {
						TreeData trdata = new TreeData();
						trdata.getData(request, response, config);
						return;
					} else if (requestfilename.endsWith(".select")) {
						SelectData selectData = new SelectData();
						selectData.getData(request, response, config);
						return;
					}
					// No handler suffix matched.
					findStaticResource(requestfilename, request, response);
					return;
				} catch (Exception se) {
					BugInfoWrint.Print(se);
					chain.doFilter(request, response);
					return;
				}

			} else if (this.IsInPrefix(resourcePath)) {
				// fileName is the last path segment, so "/res/a.js" gives "a.js". The skip list is
				// matched as ",a.js,", so it needs a comma before its first entry and after its
				// last.
				String fileName = resourcePath.substring(
						resourcePath.lastIndexOf("/") + 1, resourcePath.length());
				// The file name is looked for in the configured skip list; a file named there goes
				// down the chain and not to findStaticResource.
				if (Concest.EXTERNAL_CACHE_FILE_SKIP != null
						&& Concest.EXTERNAL_CACHE_FILE_SKIP.indexOf(new StringBuilder(",").append(fileName).append(",")
								.toString()) != -1) {
					chain.doFilter(request, response);
					return;
				}
				findStaticResource(resourcePath, request, response);
				return;
			} else
				chain.doFilter(request, response);
			return;
		} finally {
			// Runs on every exit, including the early returns after a user filter or handler; a
			// failure while closing is ignored.
			if (connectionClass != null) {
				try {
					connectionClass.closeConnection(ServletNokaContext
							.getConnection());
				} catch (Exception ex) {
				}
			}

		}
	}

	/**
	 * The prefix list is comma-separated. For example, "/res,/img" matches "/res/a.js" and
	 * "/img/b.png". The match is a plain startsWith, so "/res" also matches "/resx/c.js". A null
	 * list matches nothing.
	 */
	private boolean IsInPrefix(String resourcePath) {
		if (Concest.EXTERNAL_CACHE_FILE_PREFIX != null) {
			String[] prefixs = Concest.EXTERNAL_CACHE_FILE_PREFIX.split(",");
			for (String prefix : prefixs) {
				if (resourcePath.startsWith(prefix)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Runs the function named by "fun" with "thisvalue" and writes its result in Concest.ENCODING.
	 * A missing or blank "fun" writes nothing. A null result makes the write throw, and that
	 * exception is logged.
	 */
	public void ServerCheck(HttpServletRequest request,
			HttpServletResponse response) {
		String fun = request.getParameter("fun");
		String thisvalue = request.getParameter("thisvalue");
		if (fun != null && fun.trim().length() > 0) {

			String rv = RunUserFunction.RunFunction(fun, thisvalue, request);
			try {
				OutputStream out = response.getOutputStream();
				Writer wr = new OutputStreamWriter(out, Concest.ENCODING);
				wr.write(rv);
				wr.flush();
				out.flush();
				wr.close();
				out.close();
			} catch (Exception e) {
				BugInfoWrint.Print(e);
			}

		}
	}

	/**
	 * Same as ServerCheck, but calls RunUserFunction.SerFunction with no "thisvalue".
	 */
	public void SerFun(HttpServletRequest request, HttpServletResponse response) {
		String fun = request.getParameter("fun");
		if (fun != null && fun.trim().length() > 0) {

			String rv = RunUserFunction.SerFunction(fun, request);
			try {
				OutputStream out = response.getOutputStream();
				Writer wr = new OutputStreamWriter(out, Concest.ENCODING);
				wr.write(rv);
				wr.flush();
				out.flush();
				wr.close();
				out.close();
			} catch (Exception e) {
				BugInfoWrint.Print(e);
			}

		}
	}

	/**
	 * Same pattern as SerFun, using RunUserFunction.StatFunction, with a leading byte order mark.
	 */
	public void StatFun(HttpServletRequest request, HttpServletResponse response) {
		String fun = request.getParameter("fun");
		if (fun != null && fun.trim().length() > 0) {

			String rv = RunUserFunction.StatFunction(fun, request);
			try {
				OutputStream out = response.getOutputStream();
				Writer wr = new OutputStreamWriter(out, Concest.ENCODING);
				// 0xFEFF is the Unicode byte order mark. It is written as a character, so the
				// bytes sent depend on Concest.ENCODING.
				wr.write(0xFEFF);
				wr.write(rv);
				wr.flush();
				out.flush();
				wr.close();
				out.close();
			} catch (Exception e) {
				BugInfoWrint.Print(e);
			}

		}
	}

	/**
	 * Fills the language cache for the file langPath picks and copies each entry into the request
	 * attributes. This happens only on the first request for that file, because later requests hit
	 * the cache and set no attributes here. Any exception is swallowed, which can leave the cached
	 * map empty or partly filled.
	 */
	public void lung(HttpServletRequest request) {
		try {
			Map<String, Object> rmap = this.langPath(request);
			// True only on a cache miss that found a stream; a miss with no stream leaves the
			// newly registered map empty.
			if (!(Boolean)rmap.get("isCache") && rmap.get("input") != null) {
				SAXBuilder saxbuilder = new SAXBuilder();
				Document doc = saxbuilder.build((InputStream) rmap.get("input"));
				Element root = doc.getRootElement(); // 得到根元素
				// Each option element gives its key attribute and its text, so <option
				// key="title">Home</option> maps "title" to "Home".
				List<Element> datalist = root.getChildren("option");
				for (Element en : datalist) {
					request.setAttribute(en.getAttributeValue("key"), en
							.getText());
					Concest.LANGUAGE_CACHE.get((String) rmap.get("fp")).put(en.getAttributeValue("key"), en.getText());
				}
			}

			// Runs on every call, cached or not, so PAGETEMP values overwrite option values that
			// share a key.
			for (Map.Entry<String, String> m : Concest.PAGETEMP.entrySet()) {
				Concest.LANGUAGE_CACHE.get((String) rmap.get("fp")).put(m.getKey(), m.getValue());
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Order matters: the root directory and configuration must be in place before the connection
	 * provider, user filters and timers are read from Concest. A failure in the first block skips
	 * the rest of that block silently, but filters and timers are still set up.
	 */
	public void init(FilterConfig config) throws ServletException {
		NokaContext.setContext(null);
		try {
			Concest.SYSTEM_START_TIME = new Date();
			RalneBexFilter.config = config;
			RalneBexFilter.rootdir = config.getServletContext()
					.getRealPath("/").replace("\\", "/").replace("%20", " ");
			String configpath = config.getInitParameter("config");
			if (!RalneBexFilter.rootdir.endsWith("/"))
				RalneBexFilter.rootdir = RalneBexFilter.rootdir + "/";
			configpath = RalneBexFilter.rootdir + configpath;
			System.out.println("noka config file path is:" + configpath);
			Concest.ROOTDIR = RalneBexFilter.rootdir;
			Concest.TABLEMODEPATH = configpath;
			ConfigRead.ConfigInit(configpath);
			try {
				String filepath = Concest.FILESERVERPATH;
				File files = new File(filepath);
				// mkdir creates only the last directory and does nothing when it already exists;
				// any failure is ignored.
				files.mkdir();
			} catch (Exception e) {
			}

			connectionClass = DBConnectionInit
					.getDBConnectionInterface(Concest.CONNECTION);
			Concest.DB_MANAGER = connectionClass;
		} catch (Exception e) {
		}
		this.nokaFilterInit();
		try {
			// Each configured timer item is added to the timer that IniterNTimerItem returns; a
			// failure stops the remaining additions silently.
			NTimer nTimer = NTimer.IniterNTimerItem();
			List<NTimerItem> timers = Concest.TIMER_ITEMS;
			for (NTimerItem nt : timers) {
				nTimer.addTimer(nt);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Each filter class is first loaded by name. If that fails, it is loaded through a class
	 * loader over ROOTDIR + "WEB-INF/classes" whose parent is the context class loader. A filter
	 * is added only after its init succeeds, so the list follows USER_FILTER order without the
	 * failures.
	 */
	private void nokaFilterInit() {
		if (Concest.USER_FILTER != null && !Concest.USER_FILTER.isEmpty()) {
			nokaFilter = new ArrayList<NFilter>();
			for (NFilter user_filter : Concest.USER_FILTER) {
				try {
					Filter filter = null;
					String ufilter = user_filter.getSfilter();
					if (ufilter != null) {
						try {
							Class clas = Class.forName(ufilter);
							filter = (Filter) clas.newInstance();
						} catch (Exception se) {
							URL url = new URL("file:" + Concest.ROOTDIR
									+ "WEB-INF/classes");
							URLClassLoader myClassLoader = new URLClassLoader(
									new URL[] { url }, Thread.currentThread()
											.getContextClassLoader());
							Class myClass = myClassLoader.loadClass(ufilter);
							filter = (Filter) myClass.newInstance();
						}
					}
					if (filter != null) {
						filter.init(config);
						user_filter.setFilte(filter);
						nokaFilter.add(user_filter);
					}
				} catch (Exception se) {
					se.printStackTrace();
				}
			}
		}
	}

	private String rooturl(HttpServletRequest request) {
		return ELFunction.rooturl(request);
	}

	// 查找的时候依然调用getResource，因为codebase一般为class文件夹或者jar所在的文件夹。要搜索子文件类路径下的内容，要给出相对于codebase的相对路径。
	protected void findStaticResource(String name, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// The extension runs from the last dot and keeps the dot, so "js/a.min.js" gives ".js". A
		// name with no dot returns before anything is written.
		String extension ="";
		if (name.indexOf(".") != -1) {
			extension = name.substring(name.lastIndexOf("."), name.length());
		} else
			return;
		if (name.startsWith("/"))
			name = name.substring(1);
		// A null stream covers a rejected path, a missing file or a failed read; each is answered
		// with 404.
		InputStream input = findInputStream(request, name);
		if (input == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String contentType = getContentType(extension);
		if (contentType != null) {
			response.setContentType(contentType);
		}
		// A time exists only for resources built through the in-memory cache, so files served
		// without it never get a 304, ETag or Last-Modified.
		Long lasttime = Concest.FILE_LAST_UPDATE_TIME.get(name);

		if (lasttime != null && isUpToDate(request, lasttime)) {
			response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			return;
		}
		response.setHeader("only-if-cached", "public");
		// A "*" + extension rule, such as "*.js", is used before a rule for the exact name. Other
		// endings, or no rule, fall back to "Cache-Control: public".
		String rule = Concest.CACHE_FILES.get(new StringBuilder("*").append(extension).toString());
		if (rule == null) {
			rule = Concest.CACHE_FILES.get(name);
		}
		if (rule == null) {
			response.setHeader("Cache-Control", "public");

		} else {
			// A rule is a number plus a unit: D days, h hours, m minutes, s seconds. "2D" gives
			// max-age=172800, and Expires is two days after the cache time, or after now when
			// there is none. A rule ending in any other letter sets neither header.
			if (rule.endsWith("D")) {
				int d = Integer.parseInt(rule.substring(0, rule
						.length() - 1));
				long s = d * 24 * 60 * 60;
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTimeInMillis(lasttime == null ? new java.util.Date()
						.getTime() : lasttime);
				cal.add(GregorianCalendar.DATE, d);
				response.setHeader("Cache-Control", new StringBuilder("max-age=").append(s)
						.toString());
				response.setDateHeader("Expires", cal.getTimeInMillis());
			} else if (rule.endsWith("h")) {
				int h = Integer.parseInt(rule.substring(0, rule
						.length() - 1));
				long s = h * 60 * 60;
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTimeInMillis(lasttime == null ? new java.util.Date()
						.getTime() : lasttime);
				cal.add(GregorianCalendar.HOUR, h);
				response.setHeader("Cache-Control", new StringBuilder("max-age=").append(s)
						.toString());
				response.setDateHeader("Expires", cal.getTimeInMillis());
			} else if (rule.endsWith("s")) {
				int s = Integer.parseInt(rule.substring(0, rule
						.length() - 1));
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTimeInMillis(lasttime == null ? new java.util.Date()
						.getTime() : lasttime);
				cal.add(GregorianCalendar.SECOND, s);
				response.setHeader("Cache-Control", new StringBuilder("max-age=").append(s)
						.toString());
				response.setDateHeader("Expires", cal.getTimeInMillis());
			} else if (rule.endsWith("m")) {
				int m = Integer.parseInt(rule.substring(0, rule
						.length() - 1));
				long s = m * 60;
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTimeInMillis(lasttime == null ? new java.util.Date()
						.getTime() : lasttime);
				cal.add(GregorianCalendar.MINUTE, m);
				response.setHeader("Cache-Control", new StringBuilder("max-age=").append(s)
						.toString());
				response.setDateHeader("Expires", cal.getTimeInMillis());
			}
		}

		// The ETag is the cache time in milliseconds, quoted, built exactly as isUpToDate builds
		// the one it compares.
		if (lasttime != null) {
			response.setDateHeader("Last-Modified", lasttime);
			response.setHeader("ETag", new StringBuilder("\"").append(lasttime).append(
					'\"').toString());
		}

		try {
			copy(input, response.getOutputStream(), request, name);
		} catch (Exception s) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		} finally {
			// copy closes the input too; closing again here covers an exception thrown before copy
			// ran.
			if (input != null)
				input.close();
		}
	}

	/**
	 * Maps an extension to a content type; other extensions return null and the container's
	 * default applies.
	 */
	protected String getContentType(String name) {
		if (name.endsWith(".js")) {
			return "text/javascript";
		} else if (name.endsWith(".css")) {
			return "text/css";
		} else if (name.endsWith(".html")) {
			return "text/html";
		} else if (name.endsWith(".htm")) {
			return "text/html";
		} else if (name.endsWith(".txt")) {
			return "text/plain";
		} else if (name.endsWith(".gif")) {
			return "image/gif";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (name.endsWith(".png")) {
			return "image/png";
		}
		return null;
	}

	/**
	 * Only .js, .css, .html, .htm and .txt are text; the result decides whether copy runs the
	 * template or copies bytes.
	 */
	protected Boolean FileIsText(String name) {
		if (name.endsWith(".js")) {
			return true;
		} else if (name.endsWith(".css")) {
			return true;
		} else if (name.endsWith(".html")) {
			return true;
		} else if (name.endsWith(".htm")) {
			return true;
		} else if (name.endsWith(".txt")) {
			return true;
		} else if (name.endsWith(".gif")) {
			return false;
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return false;
		} else if (name.endsWith(".png")) {
			return false;
		}
		return false;
	}

	// Escapes text for use inside an HTML attribute value
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		// The ampersand is replaced first so the entities added afterwards are not escaped a
		// second time.
		return text.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Text files are parsed as templates and filled with the root path, the language map, and the
	 * REVALUELIST values, of which request parameters go in escaped: for a script string in a .js
	 * file, HTML-escaped in the others. A value that fails, such
	 * as a null attribute, is skipped. Other files are copied byte for byte. Both streams are
	 * closed at the end.
	 */
	protected void copy(InputStream input, OutputStream output,
			HttpServletRequest request, String name) throws IOException {
		try {

			if (FileIsText(name)) {
				// The template is built from the whole resource before any variable is set.
				MiniTemplator t = new MiniTemplator(input); // 打开并解析模板文件。
				t.setVariable("rootpath", rooturl(request));
				String resourcePath = RequestUtils.getServletPath(request);
				if (("").equals(resourcePath) && request.getPathInfo() != null) {
					resourcePath = request.getPathInfo();
				}
				// The "datalist" variable is filled only when the request path contains
				// "/dbtable.html".
				if (resourcePath.indexOf("/dbtable.html") != -1) {
					t.setVariable("datalist", FileUpload.filetable(request));
				}
				// Uses the same language file that lung chose for this request, so every cached
				// key becomes a template variable.
				Map<String, Object> rmap = this.langPath(request);
				for (String key : Concest.LANGUAGE_CACHE.get((String) rmap.get("fp")).keySet()) {
					t.setVariable(key, Concest.LANGUAGE_CACHE.get((String) rmap
							.get("fp")).get(key));
				}
				// A type of "request" or "session" reads an attribute named by the revalue,
				// "const" uses the revalue itself, and "paramenter" reads a request parameter.
				// Unknown types are ignored.
				for (ReValueDoc rd : Concest.REVALUELIST) {
					try {
						if (rd.getType().equals("request")) {
							try {
								t.setVariable(rd.getKey(), request
										.getAttribute(rd.getRevalue())
										.toString());
							} catch (Exception e) {

							}
						} else if (rd.getType().equals("session")) {
							try {
								t.setVariable(rd.getKey(), request
										.getSession().getAttribute(
												rd.getRevalue()).toString());
							} catch (Exception e) {

							}
						} else if (rd.getType().equals("const")) {
							try {
								t.setVariable(rd.getKey(), rd.getRevalue());
							} catch (Exception e) {

							}
						} else if (rd.getType().equals("paramenter")) {
							try {
								String value = request.getParameter(rd.getRevalue());
								// In a .js file the value is made into a script string with
								// Radios.jsString; in the other text files it is HTML-escaped.
								t.setVariable(rd.getKey(), name.endsWith(".js") ? Radios.jsString(value)
										: FileUploadDBSQL.escapeHtml(value));
							} catch (Exception e) {

							}
						}
					} catch (Exception e) {

					}
				}

				// On these three pages each request parameter becomes a hidden input with its key
				// as id and name; getParameter supplies only the first value of a repeated
				// parameter.
				if (name.endsWith("upload.html") || name.endsWith("dbtable.html")
						|| name.endsWith("flash.html")) {
					Enumeration enam = request.getParameterNames();
					StringBuffer fileds = new StringBuffer();
					while (enam.hasMoreElements()) {
						String key = (String) enam.nextElement();
						String value = request.getParameter(key);
						fileds
								.append(new StringBuilder("<input type=\"hidden\" id = \"").append(escapeHtml(key)).append(
										"\" name=\"").append(escapeHtml(key)).append("\"  value=\"")
										.append(escapeHtml(value)).append("\"/>")
										.toString());
					}
					t.setVariable("fileids", fileds.toString());
				}
				// Output is written only after every variable is set.
				t.generateOutput(output);

			} else {
				// Non-text files are streamed in 4096-byte blocks until read returns -1.
				byte[] buffer = new byte[4096];
				int n = 0;
				while (-1 != (n = input.read(buffer))) {
					output.write(buffer, 0, n);
				}
			}

			// Closing failures are ignored so they cannot hide a successful write.
			try {
				output.flush();
				output.close();
				input.close();
			} catch (Exception ex) {

			}
		} catch (Exception se) {
			BugInfoWrint.Print(se);
		}
	}

	/**
	 * Tracks directory depth and rejects the path once ".." climbs above the start. "a/b/../c"
	 * passes, but "a/../../b" reaches -1 and fails. Backslashes count as separators, and empty or
	 * "." segments are ignored. WEB-INF and META-INF at the top, the web application's protected
	 * folders, are rejected too.
	 */
	private static boolean isWithinBase(String path) {
		int depth = 0;
		for (String part : path.replace('\\', '/').split("/")) {
			if ("..".equals(part)) {
				if (--depth < 0)
					return false;
			} else if (part.length() > 0 && !".".equals(part)) {
				// Only the first real segment is checked, so "a/WEB-INF/x" passes. "./WEB-INF" and
				// "x/../WEB-INF" fail, since "." is skipped and ".." returns to depth 0.
				if (depth == 0 && (part.equalsIgnoreCase("WEB-INF") || part.equalsIgnoreCase("META-INF")))
					return false;
				depth++;
			}
		}
		return true;
	}

	/**
	 * Returns null for a path that escapes the base or for any read failure. When
	 * Concest.CACHE_FILE is set, the first request for a path builds its bytes and records the
	 * time. Later requests get a new stream over the stored array.
	 */
	protected InputStream findInputStream(HttpServletRequest request,
			String resourcePath) {

		try {
			if (resourcePath.startsWith("/"))
				resourcePath = resourcePath.substring(1);
			if (!isWithinBase(resourcePath))
				return null;
			InputStream fi = null;
			if (Concest.CACHE_FILE) {
				if (Concest.FILE_CACHE.get(resourcePath) == null) {
					String css = null;
					if (resourcePath.endsWith("ndbgrid.css")) {
						// The generated styles depend on the "syid" parameter; a missing or
						// non-numeric value makes parseInt throw, and the method returns null. The
						// bytes are stored under the path alone, so later requests get them
						// whatever their syid.
						css = GridStyle.GetStyle(Integer.valueOf(Integer
								.parseInt(request.getParameter("syid"))),
								request);
						fi = new ByteArrayInputStream(css.getBytes());
					} else if (resourcePath.endsWith("naccordion.css")) {
						css = GridStyle.GetStyle("accord", Integer
								.valueOf(Integer.parseInt(request
										.getParameter("syid"))), request);
						fi = new ByteArrayInputStream(css.getBytes());
					} else {
						try {
							// The class path is tried first. A missing resource gives a null URL,
							// and the resulting exception is ignored so that the file under
							// rootdir is tried next.
							URL url = Thread.currentThread()
									.getContextClassLoader().getResource(
											resourcePath);
							fi = url.openStream();
						} catch (Exception e) {
						}
					}
					if (fi == null) {
						// FileInputStream throws when the file does not exist, which ends in the
						// outer catch and a null result.
						fi = new FileInputStream(
								new StringBuilder(rootdir).append(
										resourcePath).toString());
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// Scripts are compressed only when EXTERNAL_CACHE_FILE_JSZIP is set; both
					// ".js" and ".JS" endings count.
					if ((resourcePath.endsWith(".js") || resourcePath
							.endsWith(".JS"))
							&& Concest.EXTERNAL_CACHE_FILE_JSZIP) {
						Reader in = new InputStreamReader(fi,
								Concest.ENCODING);
						try {
							JavaScriptCompressor compressor = new JavaScriptCompressor(
									in, null);
							compressor.compress(out, -1, true, false, false,
									false);
						} catch (Exception se) {
							se.printStackTrace();
							throw se;	// nothing is cached for a script the compressor fails on
						}

					} else if ((resourcePath.endsWith(".css") || resourcePath
							.endsWith(".CSS"))
							&& Concest.EXTERNAL_CACHE_FILE_CSZIP) {
						Reader in = new InputStreamReader(fi,
								Concest.ENCODING);

						CssCompressor cssCompressor = new CssCompressor(in);
						cssCompressor.compress(out, -1);
					} else {
						// Uncompressed files are copied one byte per read.
						byte[] bytes = new byte[1];
						while (fi.read(bytes) != -1) {
							out.write(bytes);
						}
						out.close();
						fi.close();
					}

					Concest.FILE_CACHE
							.put(resourcePath, out.toByteArray());
					// This time becomes the Last-Modified and ETag value in findStaticResource.
					Concest.FILE_LAST_UPDATE_TIME
							.put(resourcePath, new Date().getTime());
					// Logs a message ending with the path each time a resource is built into the
					// cache.
					BugInfoWrint
							.Print(new StringBuilder("\u91cd\u65b0\u751f\u6210\u5185\u5b58\u6587\u4ef6\uff1a").append(
									resourcePath).toString());

				}

				return new ByteArrayInputStream(Concest.FILE_CACHE
						.get(resourcePath));
			}
			// Without caching, the same lookup runs on every request and no time is recorded.
			String css = null;
			if (resourcePath.endsWith("ndbgrid.css")) {
				css = GridStyle.GetStyle(Integer.valueOf(Integer.parseInt(request
						.getParameter("syid"))), request);
				fi = new ByteArrayInputStream(css.getBytes());
			} else if (resourcePath.endsWith("naccordion.css")) {
				css = GridStyle.GetStyle("accord", Integer.valueOf(Integer
						.parseInt(request.getParameter("syid"))), request);
				fi = new ByteArrayInputStream(css.getBytes());
			} else {
				try {
					URL url = Thread.currentThread().getContextClassLoader()
							.getResource(resourcePath);
					fi = url.openStream();
				} catch (Exception e) {
				}
			}
			if (fi == null) {
				fi = new FileInputStream(new StringBuilder(rootdir).append(
						resourcePath).toString());
			}
			return fi;
		} catch (Exception se) {
			BugInfoWrint.Print(new StringBuilder("findInputStream erro:").append(
					resourcePath).toString());
			BugInfoWrint.Print(se);
			return null;
		}

	}

	/**
	 * Uses the first Accept-Language entry, lowercased, so "zh-CN,zh;q=0.9" gives
	 * "language/language_zh-cn.xml". A tag containing a slash or backslash is not used. When no
	 * stream is found for it, the default language file is tried instead, and nothing is cached for
	 * the missing file. On a cache miss an empty map is registered and the stream is returned for
	 * lung to fill. The result holds isCache,
	 * input (null on a hit) and fp.
	 */
	protected Map<String, Object> langPath(HttpServletRequest request) {
		Boolean isCache = false;
		InputStream input = null;
		Map<String, Object> remap = new HashMap<String, Object>();
		String fp = "";
		// Without the header, the default language file is used, and its map is registered even
		// when no stream was found.
		if (request.getHeader("accept-language") == null) {
			fp = new StringBuilder(language).append("language_").append(Concest.DEFAULTLANGUAGE)
					.append(".xml").toString();
			if (Concest.LANGUAGE_CACHE.get(fp) != null) {
				isCache = true;
			} else {
				input = this.findInputStream(request, fp);
				Concest.LANGUAGE_CACHE.put(fp, new HashMap<String, String>());
			}
		} else {
			// Only the first entry is kept, quality included, so "en;q=0.8,zh" gives
			// "language_en;q=0.8.xml". Once no stream is found for that, the default file is used.
			String mark = request.getHeader("accept-language").split(",")[0];
			mark = mark.toLowerCase();
			Concest.LANGUAGEPATH = language;
			fp = new StringBuilder(language).append("language_").append(mark).append(
					".xml").toString();
			if (mark.indexOf('/') == -1 && mark.indexOf('\\') == -1) {
				if (Concest.LANGUAGE_CACHE.get(fp) != null) {
					isCache = true;
				} else {
					input = this.findInputStream(request, fp);
					// The map is registered only when the file exists, so a missing language keeps
					// no empty entry and is looked up again next time.
					if (input != null)
						Concest.LANGUAGE_CACHE.put(fp, new HashMap<String, String>());
				}
			}
			// Reached for a tag with a slash, or for a tag that is neither cached nor found.
			if (!isCache && input == null) {
				fp = new StringBuilder(language).append("language_").append(Concest.DEFAULTLANGUAGE)
						.append(".xml").toString();
				if (Concest.LANGUAGE_CACHE.get(fp) != null) {
					isCache = true;
				} else {
					input = this.findInputStream(request, fp);
					Concest.LANGUAGE_CACHE.put(fp, new HashMap<String, String>());
				}
			}
		}
		remap.put("isCache", isCache);
		remap.put("input", input);
		remap.put("fp", fp);
		return remap;
	}

	/**
	 * 比较文件是否更新。
	 * 
	 * 方案：Etag 和HTTP_IF_NONE_MATCH比较，last_modify和HTTP_IF_MODIFIED_SINCE 比较
	 */
	protected boolean isUpToDate(HttpServletRequest req, Long lastModified) {
		// Without a cache time the resource is always sent again.
		if (lastModified == null)
			return false;
		String etag = new StringBuilder("\"").append(lastModified).append('\"').toString();
		long modifiedSince = -1;
		try {
			// getDateHeader returns -1 when the header is absent and throws on an unparsable date,
			// which is treated as absent.
			modifiedSince = req.getDateHeader("If-Modified-Since");
		} catch (RuntimeException iae) {
			/* ignore */
		}
		if (modifiedSince != -1)
			modifiedSince = modifiedSince - (modifiedSince % 1000);
		String givenEtag = req.getHeader("If-None-Match");
		// Without an Etag, only the modification time decides.
		if (givenEtag == null) {
			if (modifiedSince >= lastModified)
				return true;
			return false;
		}
		// Without a modification time, only the Etag decides.
		if (modifiedSince == -1) {
			if (etag.equals(givenEtag))
				return true;
			return false;
		}
		// With both headers present, either a matching ETag or a date not older than lastModified
		// is enough to answer 304.
		if (!etag.equals(givenEtag) && modifiedSince < lastModified)
			return false;
		return true;
	}


}
