/*
 * Answers tree-widget requests. It reads an operation code from the "do" parameter, decrypts the
 * SQL and other encrypted parameters with AESPlus and the shared key, and dispatches to a private
 * builder. The query builders wrap the caller's SQL as a subquery and filter it by PID, by level
 * prefix or by an id list, reading the columns id, pid, name, title and leve. Each builds a
 * JavaScript-style object literal by hand, escaping single-quoted values with jsonForm. A move
 * either runs the decrypted UPDATE as one batched transaction or loads a class by that name and
 * delegates to its NTreeMoveNode implementation.
 */
package org.ixronia.tree;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ixronia.gson.Gson;
import org.ixronia.gson.reflect.TypeToken;
import org.ralnebex.password.AESPlus;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;
import org.ralnebex.system.DBCon;
import org.ralnebex.system.Function;
import org.ralnebex.system.RunUserFunction;
import org.ralnebex.system.ServletNokaContext;

public class TreeData {
	public void getData(HttpServletRequest request, HttpServletResponse response, FilterConfig config) {
		try {
			String body = null;
			// 操作标识符
			// 1 根节点
			// 2 节点
			// 3 定位到指定子节点
			// 4 重名称取子节点
			// 5 移动节点
			String sql = request.getParameter("sql");
			if (sql != null) {
				sql = AESPlus.decrypt(sql, Concest.SQLKEY);
			}
			String op = request.getParameter("do");
			String spid = request.getParameter("pid"); // 根节点父id
			String level = request.getParameter("le");
			String nodes = request.getParameter("nodes");
			String formatcell = request.getParameter("fc");
			String url = request.getParameter("url");
			String uf = request.getParameter("uf");
			String pramevar = request.getParameter("pr");
			String target = request.getParameter("tar");

			// Codes 1 and 2 share one builder; whether root or child nodes come back depends only
			// on whether pid is supplied.
			if ("1".equals(op) || "2".equals(op)) {
				formatcell = formatcell == null ? null : AESPlus.decrypt(formatcell, Concest.SQLKEY);
				url = url == null ? null : AESPlus.decrypt(url, Concest.SQLKEY);
				pramevar = pramevar == null ? null : AESPlus.decrypt(pramevar, Concest.SQLKEY);
				body = getRootNodes(spid, sql, formatcell, url, pramevar, target, request);
			} else if ("3".equals(op)) {
				body = getNexIds(level, sql, request);
			} else if ("4".equals(op)) {
				// Code 4 takes its comma-separated id list from the "le" parameter.
				body = getNodes(level, sql, request);
			} else if ("5".equals(op) && uf != null) {
				uf = AESPlus.decrypt(uf, Concest.SQLKEY);
				// The decrypted uf picks the move strategy: text starting with "update" in any
				// letter case runs as SQL, and anything else is treated as a class name.
				if (uf.toLowerCase().startsWith("update")) {
					body = MoveNode(uf, nodes);
				} else {
					body = MoveNodeUF(uf, nodes);
				}
			}
			OutputStream out = response.getOutputStream();
			Writer wr = new OutputStreamWriter(out, Concest.ENCODING);
			// An unmatched code, or code 5 without uf, leaves body null, so nothing is written or
			// closed.
			if (body != null) {
				wr.write(body);
				wr.flush();
				out.flush();
				wr.close();
				out.close();
			}
		} catch (Exception se) {
			BugInfoWrint.Print(se);
		}
	}

	/**
	 * Nodes must be a JSON array of string maps with pid, leve and id, bound to the SQL's three
	 * placeholders in that order; for example [{"pid":"3","leve":"001002","id":"7"}] binds 3,
	 * "001002", 7.
	 */
	private String MoveNode(String sql, String nodes) {
		StringBuffer body = new StringBuffer();
		Connection con = ServletNokaContext.getConnection();
		try {
			Gson gson = new Gson();
			List<Map<String, String>> nodeList = gson.fromJson(nodes, new TypeToken<List<Map<String, String>>>() {
			}.getType());

			try {
				// Auto-commit is off so the batch commits or rolls back as a whole; a failure
				// rolls back and rethrows to the outer catch, which returns code false.
				con.setAutoCommit(false);
				PreparedStatement msta = con.prepareStatement(sql);
				for (Map<String, String> m : nodeList) {
					// Integer.parseInt means ids outside int range throw, which rolls the whole
					// batch back.
					msta.setLong(1, Integer.parseInt(m.get("pid")));
					msta.setString(2, m.get("leve"));
					msta.setLong(3, Integer.parseInt(m.get("id")));
					msta.addBatch();
				}
				msta.executeBatch();
				con.commit();
				msta.close();
				con.setAutoCommit(true);
			} catch (Exception se) {
				con.rollback();
				throw se;
			}
			body.append("{\"code\":true,\"msg\":\"\"}");
			return body.toString();
		} catch (Exception se) {
			BugInfoWrint.Print(se);
		}
		body.append("{\"code\":false,\"msg\":\"update false\"}");
		return body.toString();
	}

	private String MoveNodeUF(String path, String nodes) {
		try {
			URL url = new URL("file:" + Concest.ROOTDIR + "WEB-INF/classes");
			// The context class loader is the parent, so it is asked first and WEB-INF/classes
			// under ROOTDIR is searched after it.
			URLClassLoader myClassLoader = new URLClassLoader(new URL[] { url }, Thread.currentThread().getContextClassLoader());
			Class<?> myClass = myClassLoader.loadClass(path);
			// The class needs a no-argument constructor and must implement NTreeMoveNode; any
			// failure ends in {"code":false}.
			NTreeMoveNode action = (NTreeMoveNode) myClass.newInstance();
			return action.MoveNode(path, nodes);
		} catch (Exception e) {
			BugInfoWrint.Print("noka connection is : file:" + Concest.ROOTDIR + "/WEB-INF/classes" + " " + path);
			return "{\"code\":false}";
		}
	}

	private String getRootNodes(String spid, String sql, String formatcell, String url, String pramevar, String target, HttpServletRequest request) {
		StringBuffer body = new StringBuffer();
		Connection con = DBCon.getCon(request);
		try {
			con.setAutoCommit(true);
			// Without pid, the roots are the rows whose PID equals the smallest PID in the result;
			// for PIDs {0,1,1,2} the rows with PID 0 come back.
			String min_sql = "SELECT * FROM (" + sql + ") TEMP WHERE PID = (SELECT MIN(PID) AS PID FROM(" + sql + ") TEMPS)";
			if (spid != null && spid.trim().length() > 0) {
				min_sql = "SELECT * FROM(" + sql + ") TEMP WHERE PID=?";
			}
			BugInfoWrint.Print(min_sql);
			PreparedStatement msta = con.prepareStatement(min_sql);
			if (spid != null && spid.trim().length() > 0) {
				msta.setLong(1, Long.parseLong(spid));
			}
			ResultSet min_rst = msta.executeQuery();
			ResultSetMetaData rsmd = min_rst.getMetaData();
			body.append("[");
			while (min_rst.next()) {
				String id = min_rst.getString("id");
				String pid = min_rst.getString("pid");
				String name = jsonForm(min_rst.getString("name"));
				String title = jsonForm(min_rst.getString("title"));
				String level = min_rst.getString("leve");
				if (formatcell != null && formatcell.trim().length() > 0) {
					// Formatcell is a list of "expr as column" entries separated by '|'; each expr
					// is run against the current row, and only results aimed at name or title
					// replace those fields.
					for (String fun : formatcell.split("\\|")) {
						String cn = fun.substring(fun.indexOf(" as ") + (" as ").length(), fun.length());
						fun = fun.split(" as ")[0];
						String v = RunUserFunction.TagFunction(fun, request, min_rst);
						if (cn.equals("name")) {
							name = jsonForm(v);
						} else if (cn.equals("title")) {
							title = jsonForm(v);
						}
					}
				}
				// The row's non-null url column overrides the default, and the request's url then
				// wins whenever the value still starts with "javascript".
				String urls = "javascript:void(0);";
				if (Function.TableFieldIsExit(rsmd, "url")) {
					String ur = min_rst.getString("url");
					if (ur != null) {
						urls = ur;
					}
				}
				if (urls.startsWith("javascript") && url != null) {
					urls = url;
				}
				String pramevars = pramevar;
				// Each $[COLUMN] placeholder takes that column's value from the row, and failed
				// replacements are skipped; "a.jsp" with "id=5" becomes "a.jsp?&id=5", while a URL
				// that already has '?' gets "&id=5&".
				if (pramevar != null && pramevar.trim().length() > 0) {
					for (int i = 1; i <= rsmd.getColumnCount(); i++) {
						try {
							pramevars = pramevars.replace("$[" + rsmd.getColumnName(i) + "]", min_rst.getString(rsmd.getColumnName(i)));
						} catch (Exception e) {
						}
					}
					if (urls.indexOf("?") == -1) {
						urls = urls + "?&" + pramevars;
					} else {
						urls = urls + "&" + pramevars + "&";
					}
				}
				// Target resolves like url: a non-null row column overrides "_self", and the
				// request's tar replaces anything still starting with "_self".
				String targets = "_self";
				if (Function.TableFieldIsExit(rsmd, "target")) {
					String ta = min_rst.getString("target");
					if (ta != null) {
						targets = ta;
					}
				}
				if (targets.startsWith("_self") && target != null) {
					targets = target;
				}
				body.append("{");
				body.append("id:'" + id + "',");
				body.append("pid:'" + pid + "',");
				body.append("name:'" + name + "',");
				body.append("title:'" + title + "',");
				body.append("url:'" + jsonForm(urls) + "',");
				// Subnode is always reported as true, whatever the data.
				body.append("subnode:true,");
				body.append("level:'" + level + "',");
				body.append("target:'" + jsonForm(targets) + "',");
				body.append("cnode:{");
				// Every column is copied into cnode under its lower-cased name; the trailing comma
				// is trimmed below.
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					try {
						body.append(rsmd.getColumnName(i).toLowerCase() + ":'" + jsonForm(min_rst.getString(rsmd.getColumnName(i))) + "',");
					} catch (Exception e) {
					}
				}
				if (body.toString().endsWith(",")) {
					body.delete(body.length() - 1, body.length());
				}
				body.append("}");
				body.append("},");
			}
			// With no rows the buffer holds only "[", so the last comma is removed only once an
			// object has been written.
			if (body.length() > 3) {
				body.delete(body.length() - 1, body.length());
			}
			body.append("]");
			min_rst.close();
			msta.close();
		} catch (Exception se) {
			BugInfoWrint.Print(se);
		}
		return body.toString();
	}

	/**
	 * Matches every row whose leve starts with the given level; "001" matches "001" and "001002".
	 */
	private String getNexIds(String level, String sql, HttpServletRequest request) {
		StringBuffer body = new StringBuffer();
		Connection con = DBCon.getCon(request);
		try {
			con.setAutoCommit(true);
			String query = "select id from(" + sql + ") temp where leve like ?";
			PreparedStatement msta = con.prepareStatement(query);
			msta.setString(1, level + "%");
			ResultSet rs = msta.executeQuery();
			StringBuffer ids = new StringBuffer();
			while (rs.next()) {
				ids.append(rs.getString(1) + ",");
			}
			// A single row such as "5," trims to "5"; no rows give {str:'',ids:[]}.
			if (ids.length() > 1) {
				ids.delete(ids.length() - 1, ids.length());
			}
			rs.close();
			msta.close();
			body.append("{");
			body.append("str:'" + ids.toString() + "',");
			body.append("ids:[" + ids.toString() + "]");
			body.append("}");
		} catch (Exception se) {
			BugInfoWrint.Print(se);
		}
		return body.toString();
	}

	/**
	 * Each comma-separated id is parsed as a long and gets its own placeholder, so "4,9" produces
	 * "in(?,?)"; a null list returns an empty structure at once.
	 */
	private String getNodes(String ids, String sql, HttpServletRequest request) {
		StringBuffer body = new StringBuffer();
		Connection con = DBCon.getCon(request);
		try {
			con.setAutoCommit(true);
			if (ids == null) {
				body.append("{");
				body.append("nodes:[");
				body.append("],");
				body.append("nstr:''");
				body.append("}");
				return body.toString();
			}
			String[] idArray = ids.split(",");
			String placeholders = "";
			for (int i = 0; i < idArray.length; i++) {
				placeholders += ",?";
			}
			if (placeholders.startsWith(",")) {
				placeholders = placeholders.substring(1);
			}
			String query = "select * from(" + sql + ") temp where id in(" + placeholders + ")";
			PreparedStatement msta = con.prepareStatement(query);
			for (int i = 0; i < idArray.length; i++) {
				msta.setLong(i + 1, Long.parseLong(idArray[i]));
			}
			ResultSet rs = msta.executeQuery();
			StringBuffer names = new StringBuffer();
			body.append("{");
			body.append("nodes:[");
			while (rs.next()) {
				String id = rs.getString("id");
				String pid = rs.getString("pid");
				String name = jsonForm(rs.getString("name"));
				String title = jsonForm(rs.getString("title"));
				String level = rs.getString("leve");
				body.append("{");
				body.append("id:'" + id + "',");
				body.append("pid:'" + pid + "',");
				body.append("name:'" + name + "',");
				body.append("title:'" + title + "',");
				body.append("level:'" + level + "'");
				body.append("},");
				names.append(name + ",");
			}
			// Without rows the buffer ends with "[", so only a node's trailing comma is ever
			// removed.
			if (body.toString().endsWith(",")) {
				body.delete(body.length() - 1, body.length());
			}
			// Nstr joins the already escaped names with commas.
			if (names.length() > 1) {
				names.delete(names.length() - 1, names.length());
			}
			body.append("],");
			body.append("nstr:'" + names.toString() + "'");
			body.append("}");
			rs.close();
			msta.close();
		} catch (Exception se) {
			BugInfoWrint.Print(se);
		}
		return body.toString();
	}

	public String jsonForm(String input) {
		// Backslashes are doubled first so the escapes added next are not doubled again; null
		// becomes an empty string.
		return input == null ? "" : input.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
	}
}
