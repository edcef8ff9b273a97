/*
 * Serves grid requests from request parameters, with the SQL and class names sent encrypted and
 * decrypted with a shared key. dataRclass picks one of three paths: a class named in the request
 * builds the whole response, a column-header request returns column descriptors, or getData
 * returns paging options and rows. getData relies on sqlData, which turns an encrypted condition
 * template into a parameterized clause plus bind values and passes both to a database-specific
 * query object chosen from the connection's product name. Each path writes its body with the
 * configured encoding and then closes the response stream; exceptions are logged and not rethrown.
 */
package org.ralnebex.dbgrid;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.ralnebex.system.SQLCheck;

/**
 * Has no fields, so every method works only from the request and response passed in.
 */
public class NDBGridDataServer {	
	/**
	 * 动态加载数据处理类，并创建对象
	 * @param request
	 * @param response
	 * @param config
	 */
	@SuppressWarnings({ "rawtypes"})
	public void dataRclass(HttpServletRequest request, HttpServletResponse response, FilterConfig config){
		String path=request.getParameter("dataclass");
		String sql=request.getParameter("sql");
		String ng=request.getParameter("ng");
		try{
			// A value of one character or less is passed on without being decrypted.
			if(sql!=null&&sql.trim().length()>1){
				sql=AESPlus.decrypt(sql, Concest.SQLKEY);
			}
			// A data class takes precedence over the ng flag, so ng is only consulted when no
			// class is named.
			if(path!=null&&path.trim().length()>1){
				String spage=request.getParameter("spage");
				String pagedescorname=request.getParameter("pagedescorname");
				String pagedescorasc=request.getParameter("pagedescorasc");
				path=AESPlus.decrypt(path, Concest.SQLKEY);
				// Each call builds a new loader rooted at WEB-INF/classes, with the context loader
				// as parent so the loaded class can see the application's own types.
				URL url=new URL("file:"+Concest.ROOTDIR+"WEB-INF/classes");
				URLClassLoader myClassLoader = new URLClassLoader(new URL[]{url},Thread.currentThread().getContextClassLoader());
				Class myClass = myClassLoader.loadClass(path);
				// The class needs a public no-argument constructor and must implement
				// DataInterface; otherwise the exception falls to the catch below and nothing is
				// written.
				DataInterface dain=(DataInterface)myClass.newInstance();
				// The paging parameters reach the implementation as raw strings, unparsed.
				String body=dain.dataRunte(request, response, sql, spage, pagedescorname, pagedescorasc);
				OutputStream out = response.getOutputStream();
				Writer wr = new OutputStreamWriter(out ,Concest.ENCODING);
				wr.write(body);
				wr.flush();
				out.flush();
				wr.close();
				out.close();	
			}
			else if(ng!=null&&"1".equals(ng)){
				getCellName(request, response);
			}
			else{
				getData(request, response, config);
			}			
		}catch (Exception e) {
			BugInfoWrint.Print("noka data is : file:"+Concest.ROOTDIR+"/WEB-INF/classes"+" "+path);
			BugInfoWrint.Print(e);
		}
	}
	/**
	 * 取数据并返回json格式数据
	 * @param request
	 * @param response
	 * @param config
	 */
	protected void getData( HttpServletRequest request, HttpServletResponse response, FilterConfig config){
		StringBuffer body = new StringBuffer();
		
		// sqlData returns null when there is no sql parameter or the query fails; in that case no
		// body is written at all.
		NDBGridDataItem da= sqlData(request);
		if(da==null)return;
		// The body is a JavaScript object literal with unquoted keys and single-quoted values, for
		// example {options:{pagecont:'5',showpage:'2',...},rows:[...]}, not strict JSON.
		body.append("{");
		body.append("options:{");
		body.append("pagecont:'"+ da.getPages()+"',");
		body.append("showpage:'"+ da.getNowpage()+"',");
		body.append("startrow:'"+ da.getStartrow()+"',");
		body.append("endrow:'"+ da.getEndrow()+"',");
		body.append("pagesize:'"+ da.getPagesize()+"',");
		body.append("lastRow:'"+ da.getLastRow()+"'");
		body.append("},");
		String onDataLoad =  request.getParameter("onDataLoad");
		if(onDataLoad!=null&&onDataLoad.trim().length()>1){
			try {
				// The hook needs the SQL and the queryjson list of string maps; a failure anywhere
				// in this block is ignored and the response is built without userData.
				onDataLoad=AESPlus.decrypt(onDataLoad, Concest.SQLKEY);
				URL url=new URL("file:"+Concest.ROOTDIR+"WEB-INF/classes");
				URLClassLoader myClassLoader = new URLClassLoader(new URL[]{url},Thread.currentThread().getContextClassLoader());
				Class myClass = myClassLoader.loadClass(onDataLoad);
				OnDBGridDataLoadInterface dain=(OnDBGridDataLoadInterface)myClass.newInstance();
				String sql=request.getParameter("sql");
				sql=AESPlus.decrypt(sql, Concest.SQLKEY);
				String queryJSON =  request.getParameter("queryjson");
				Gson gson = new Gson();
				List<Map<String, String>> queryData = gson.fromJson(queryJSON, new TypeToken<List<Map<String, String>>>(){}.getType());
				
				String run=dain.OnDataLoad(sql,queryData);
				if(run!=null&&run.trim().length()>0){
					// The hook's result is inserted verbatim, so it must already be valid literal
					// text; the trailing comma is there because rows always follows.
					body.append("userData:"+run+",");
				}
			} catch (Exception e) {
			}
			
		}
		body.append("rows:[");
		String rowsJs="";
		for (List<String> row: da.getRows()) {
			String rowJs="";
			for(String cell:row){
				// Empty or null cells become &nbsp; so every cell renders with content.
				if(cell==null||cell.trim().length()<1)cell="&nbsp;";
				// Backslashes are doubled before quotes are escaped, so the quote's own backslash
				// is not doubled again: a'b\c becomes 'a\'b\\c'.
				rowJs=rowJs+",'"+cell.replace("\\", "\\\\").replace("'", "\\'")+"'";
			}			
			rowJs=rowJs.substring(1,rowJs.length());
			rowsJs=rowsJs+",["+rowJs+"]";
			// This runs over all rows built so far on every pass; earlier rows no longer hold raw
			// line breaks or tabs, so repeating it changes nothing for them.
			rowsJs=rowsJs.replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
		}
		// Drops the leading comma; with no rows the string stays empty and the output ends with
		// rows:[].
		if(rowsJs.length()>2)rowsJs=rowsJs.substring(1, rowsJs.length());
		body.append(rowsJs);
		body.append("]}");
		try {
			OutputStream out = response.getOutputStream();
			Writer wr = new OutputStreamWriter(out ,Concest.ENCODING);
			BugInfoWrint.Print(body.toString());
			wr.write(body.toString());
			wr.flush();
			out.flush();
			wr.close();
			out.close();
			
		} catch (Exception e) {
			BugInfoWrint.Print(e);
		}
	}
	/**
	 * 取数据,返回NDBGridDataItem数据
	 * @param request
	 * @return
	 */
	@SuppressWarnings({ "rawtypes" })
	protected NDBGridDataItem sqlData(HttpServletRequest request){
		String srcsql=request.getParameter("sqlwhere");
		String sql=request.getParameter("sql");
		// Without the sql parameter there is nothing to query, and getData writes nothing.
		if(sql==null)return null;
		sql=AESPlus.decrypt(sql, Concest.SQLKEY);
		List<CellParItem> parList= new ArrayList<CellParItem>();
		Map<String,String> svaluelist=new HashMap<String,String>();
		List<CellParItem>  cellName = NDBGridUtil.getCellType(request,sql);
		
		String selectwheresql=null;
		if(srcsql!=null){
			selectwheresql=new String("");
			String sqlwhere=AESPlus.decrypt(srcsql, Concest.SQLKEY);
			// Only the first |-separated segment gets this " and " prefix; later segments carry
			// whatever connector the template gives them.
			sqlwhere=" and "+sqlwhere;
			String[] conditions =sqlwhere.split("\\|");
			// JDBC parameter indexes start at 1 and keep counting across every segment, so binds
			// stay in clause order.
			int paramIndex=1;
			for(int i=0;i<conditions.length;i++){
				// 各段前补空格：PostgreSQL 不接受 "?and" 这样紧贴参数的写法
				String tempend=" "+conditions[i].replace("$n", " ");
				try {						
					// Quotes around a $[...] placeholder are removed because the value is bound as
					// a parameter; name like '%$[uname]%' becomes name like %$[uname]%.
					tempend=tempend.replace("'%$[", "%$[").replace("]%'", "]%");
					tempend=tempend.replace("'$[", "$[").replace("]'", "]");
					// The placeholder text runs from the first $[ to the last ]; its first
					// comma-separated part names the request parameter, so $[uname,x] reads the
					// parameter uname.
					String subtemp=tempend.substring(tempend.indexOf("$[")+2,tempend.lastIndexOf("]"));
					String[] placeholderParts=tempend.substring(tempend.indexOf("$[")+2,tempend.lastIndexOf("]")).split(",");
					String selectname2=placeholderParts[0];
					String htmlParmeter=request.getParameter(selectname2);
					// The segment adds SQL and binds only when SQLCheck.sql_inj returns true;
					// otherwise it contributes only its #[...]# handling below.
					if(SQLCheck.sql_inj(htmlParmeter)){
						Integer ts=0;
						String tem_selectwheresql="";													
						tem_selectwheresql=tempend.replace("$["+subtemp+"]", "?");
						ts=NDBGridUtil.MQuery(tempend,"$["+subtemp+"]");
						// Runs of whitespace collapse to one space before splitting; whichever
						// split gives more pieces is used, so "a b c" gives three values, while "a
						// b,c" splits by comma into "a b" and "c".
						String[] commaValues=htmlParmeter.replaceAll("\\s{1,}", " ").split(",");
						String[] spaceValues=htmlParmeter.replaceAll("\\s{1,}", " ").split(" ");
						String orGroup=null;
						String orTerm=null;
						switch (ts) {
							case 0:
								// Case 0 binds the value as is against the single ?.
								parList.add(new CellParItem(NDBGridUtil.getType(cellName,tem_selectwheresql),htmlParmeter,paramIndex++));
								selectwheresql=selectwheresql+tem_selectwheresql;
								break;
							case 1:
								// Wildcards move from the template into the value: x like %?%
								// becomes x like ? bound to %abc%.
								parList.add(new CellParItem(NDBGridUtil.getType(cellName,tem_selectwheresql),"%"+htmlParmeter+"%",paramIndex++));
								selectwheresql=selectwheresql+tem_selectwheresql.replace("%?%", "?");
								break;
							case 2:
								parList.add(new CellParItem(NDBGridUtil.getType(cellName,tem_selectwheresql),"%"+htmlParmeter,paramIndex++));
								selectwheresql=selectwheresql+tem_selectwheresql.replace("%?", "?");
								break;
							case 3:
								parList.add(new CellParItem(NDBGridUtil.getType(cellName,tem_selectwheresql),htmlParmeter+"%",paramIndex++));
								selectwheresql=selectwheresql+tem_selectwheresql.replace("?%", "?");
								break;
							case 4:
								// One ? per value joined by commas, so id in (?) with 1,2,3
								// becomes id in (?,?,?) with three binds.
								String placeholders="";
								if(commaValues.length<spaceValues.length){
									for (String v: spaceValues) {
										placeholders=placeholders+"?"+",";
										parList.add(new CellParItem(NDBGridUtil.getType(cellName,tem_selectwheresql),v,paramIndex++));
									}
								}else{
									for (String v: commaValues) {
										placeholders=placeholders+"?"+",";
										parList.add(new CellParItem(NDBGridUtil.getType(cellName,tem_selectwheresql),v,paramIndex++));
									}
								}
								if(placeholders.endsWith("?,")){
									placeholders=placeholders.substring(0, placeholders.length() - 1);			
									}
								selectwheresql=selectwheresql+tem_selectwheresql.replace("?", placeholders);
								break;
							case 5:
								// Repeats the text after ]# once per value, joined by or and
								// wrapped in parentheses, with each value bound as %v%; the
								// #[...]# part before it is kept so it can be replaced below.
								orGroup="(";
								orTerm = tem_selectwheresql;
								if (orTerm.indexOf("#[") != -1 && orTerm.indexOf("]#") != -1)orTerm = orTerm.substring(orTerm.indexOf("]#") + 2, orTerm.length());
								if(commaValues.length<spaceValues.length){
									for (String v: spaceValues) {
										orGroup=orGroup+orTerm.replace("%?%","?")+" or ";
										parList.add(new CellParItem(NDBGridUtil.getType(cellName,tem_selectwheresql),"%"+v+"%",paramIndex++));
									}
								}else{
									for (String v: commaValues) {
										orGroup=orGroup+orTerm.replace("%?%","?")+" or ";
										parList.add(new CellParItem(NDBGridUtil.getType(cellName,tem_selectwheresql),"%"+v+"%",paramIndex++));
									}

								}
								if(orGroup.endsWith(" or ")){
									// Cutting three characters removes "or " and leaves a space
									// before the closing parenthesis.
									orGroup=orGroup.substring(0, orGroup.length() - 3)+")";			
								}
								selectwheresql=selectwheresql+tem_selectwheresql.substring(0, tem_selectwheresql.indexOf("]#")+2)+" "+orGroup;
								break;
							case 6:
								// Same grouping as case 5, but each value gets only a leading
								// wildcard.
								orGroup="(";
								orTerm = tem_selectwheresql;
								if (orTerm.indexOf("#[") != -1 && orTerm.indexOf("]#") != -1)orTerm = orTerm.substring(orTerm.indexOf("]#") + 2, orTerm.length());
								if(commaValues.length<spaceValues.length){
									for (String v: spaceValues) {
										orGroup=orGroup+orTerm.replace("%?","?")+" or ";
										parList.add(new CellParItem(NDBGridUtil.getType(cellName,tem_selectwheresql),"%"+v,paramIndex++));
									}
								}else{
									for (String v: commaValues) {
										orGroup=orGroup+orTerm.replace("%?","?")+" or ";
										parList.add(new CellParItem(NDBGridUtil.getType(cellName,tem_selectwheresql),"%"+v,paramIndex++));
									}
								}
								if(orGroup.endsWith(" or ")){
									orGroup=orGroup.substring(0, orGroup.length() - 3)+")";			
								}
								selectwheresql=selectwheresql+tem_selectwheresql.substring(0, tem_selectwheresql.indexOf("]#")+2)+" "+orGroup;
								break;
							case 7:
								// Same grouping as case 5, but each value gets only a trailing
								// wildcard.
								orGroup="(";
								orTerm = tem_selectwheresql;
								if (orTerm.indexOf("#[") != -1 && orTerm.indexOf("]#") != -1)orTerm = orTerm.substring(orTerm.indexOf("]#") + 2, orTerm.length());
								if(commaValues.length<spaceValues.length){
									for (String v: spaceValues) {
										orGroup=orGroup+orTerm.replace("?%","?")+" or ";
										parList.add(new CellParItem(NDBGridUtil.getType(cellName,tem_selectwheresql),v+"%",paramIndex++));
									}
								}else{
									for (String v: commaValues) {
										orGroup=orGroup+orTerm.replace("?%","?")+" or ";
										parList.add(new CellParItem(NDBGridUtil.getType(cellName,tem_selectwheresql),v+"%",paramIndex++));
									}

								}
								if(orGroup.endsWith(" or ")){
									orGroup=orGroup.substring(0, orGroup.length() - 3)+")";			
								}
								selectwheresql=selectwheresql+tem_selectwheresql.substring(0, tem_selectwheresql.indexOf("]#")+2)+" "+orGroup;
								break;
							// An unrecognised kind adds no SQL and no bind for this segment.
							default:
								
								break;
						}
						
						svaluelist.put(selectname2, htmlParmeter);
						String htmlParmeter_show=request.getParameter(selectname2+"_show");
						if(htmlParmeter_show!=null&&htmlParmeter_show.trim().length()>0){
							svaluelist.put(selectname2+"_show", htmlParmeter_show);
						}						
					}
					// A #[name,value]# marker is replaced by the request parameter called name,
					// but only when that parameter is "or" or "and" in any case; otherwise the
					// marker text stays in the clause.
					if(tempend.indexOf("#[") != -1 && tempend.indexOf("]#") != -1){
						String[] selectwhere=tempend.substring(tempend.indexOf("#[")+2,tempend.indexOf("]#")).split(",");
						String sname="",svalue="";
						if(selectwhere!=null&&selectwhere.length>0){
							sname=selectwhere[0];
							svalue=selectwhere[1];
						}
						String selectwhere2=request.getParameter(sname);
						if(selectwhere2!=null&&sname.trim().length()>0&&svalue.trim().length()>0
								&&selectwheresql!=null&&selectwheresql.trim().length()>0){
							if(selectwhere2.equalsIgnoreCase("or")||selectwhere2.equalsIgnoreCase("and")){
								selectwheresql=selectwheresql.replace("#["+sname+","+svalue+"]#",selectwhere2);
								svaluelist.put(sname, selectwhere2);
							}
							BugInfoWrint.Print("查询条件："+selectwhere2);
						}
					}
				} catch (Exception se) {
					// An exception stops work on this segment only, and the loop continues with
					// the next one.
					se.printStackTrace();
				}
			}
		}			
		try {
			Connection con =DBCon.getCon(request);
			DatabaseMetaData dmd = con.getMetaData();
			String dbname=dmd.getDatabaseProductName();
			NDBGridData da = null;
			// A configured class overrides product detection; if it fails to load, da stays null
			// and the call below throws, which the outer catch turns into a null result.
			if(Concest.DBGRID_DATA_SERVER_CLASS!=null){
				try {
					URL url = new URL("file:"+Concest.ROOTDIR+"WEB-INF/classes");
					URLClassLoader myClassLoader = new URLClassLoader(new URL[] { url }, Thread.currentThread().getContextClassLoader());
					Class myClass = myClassLoader.loadClass(Concest.DBGRID_DATA_SERVER_CLASS);
					da=(NDBGridData)myClass.newInstance();
				} catch (Exception se) {
					BugInfoWrint.Print(se);
				}
			}
			else if(dbname.equalsIgnoreCase("Oracle")){
				da=new NDBGridOracle();
			}else if(dbname.equalsIgnoreCase("Microsoft SQL Server")){
				da = new NDBGridDataSQLServer();
			}else if(dbname.equalsIgnoreCase("MySQL")){
				da = new NDBGridDataMySQL();
			}else if(dbname.equalsIgnoreCase("PostgreSQL")){
				da = new NDBGridPostgre();
			}else if(dbname.startsWith("DB2")){
				da = new NDBGridDB2();
			}else da = new NDBGridData();
			// showPage stays 0 when spage is missing or not a number.
			Long showPage=0L;
			Long pageSize=1L;
			try {
				showPage = Long.parseLong(request
						.getParameter("spage"));
			} catch (Exception e) {
			}
			// A missing or blank pagesize sets pageSize to null; the default of 1 survives only
			// when the value cannot be parsed as a number.
			try {
				pageSize = request.getParameter(
						"pagesize") != null
						&& !"".equals(request
								.getParameter("pagesize")) ?Long.parseLong(request
								.getParameter("pagesize")):null;
			} catch (Exception e) {
			}
			String pagedescorname=request.getParameter("pagedescorname");
			String pagedescorasc=request.getParameter("pagedescorasc");
			
			String formatcell=request.getParameter("formatcell");		
			// The query object receives the base SQL and the built clause separately, with parList
			// supplying the binds in index order.
			return da.DataQuery(new NDBGridDataQueryItem(showPage,pageSize, sql, selectwheresql, parList, pagedescorname, pagedescorasc,formatcell,cellName,request), con);
		} catch (Exception se) {
			se.printStackTrace();
		}
		return null;
	}
	/**
	 * 返回表格列属性
	 * @param request
	 * @param response
	 */
	protected void getCellName(HttpServletRequest request,HttpServletResponse response){
		String sql=request.getParameter("sql");
		String cells=request.getParameter("cells");
		String bodyStr="";
		// Without sql nothing is written to the response.
		if(sql!=null){
			sql=AESPlus.decrypt(sql, Concest.SQLKEY);
			StringBuffer body = new StringBuffer();
			List<CellParItem>  cellNames = NDBGridUtil.getCellType(request,sql);
			// The cells parameter holds |-separated attribute text spliced verbatim into each
			// column's object by position; with two fragments and three columns, the third column
			// falls back to width 100 and show:4.
			if(cells!=null&&cells.trim().length()>0){
				String[] arg=cells.split("\\|");
				for (int i = 0; i < cellNames.size(); i++) {
					if(i<arg.length)body.append("{title : '"+cellNames.get(i).getCellname()+"',"+arg[i]+",aircell:[]},");
					else body.append("{title : '"+cellNames.get(i).getCellname()+"',width : 100,show:4,aircell:[]},");
				}
			}else{
				// Without cells every column gets width 100 and show:1.
				for (int i = 0; i < cellNames.size(); i++) {
					body.append("{title : '"+cellNames.get(i).getCellname()+"',width : 100,show:1,aircell:[]},");
				}
			}
			// Strips the trailing comma and adds the brackets; with no columns the written body is
			// empty.
			if(body.length()>2)bodyStr="["+body.substring(0,body.length()-1)+"]";
			try {
				OutputStream out = response.getOutputStream();
				Writer wr = new OutputStreamWriter(out ,Concest.ENCODING);
				BugInfoWrint.Print(body.toString());
				wr.write(bodyStr);
				wr.flush();
				out.flush();
				wr.close();
				out.close();	
				
			} catch (Exception e) {
				BugInfoWrint.Print(e);
			}
		}
	}	

}
