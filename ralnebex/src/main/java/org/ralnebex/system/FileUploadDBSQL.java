/*
 * Stores uploaded files as rows of one database table: it creates the table on demand, inserts
 * file bytes with their metadata, deletes rows by id, reads content and names back, and renders
 * lists of names as HTML fragments or URLs. Every method takes its connection from
 * DBCon.getCon(request) and builds SQL from Concest column constants, so the six DDL strings, the
 * insert and the queries must all use the same column names. The name column is written through
 * AESPlus.encrypt with Concest.SQLKEY, and each read of it goes back through AESPlus.decrypt with
 * that key. The static flag isCreateTable is set by both CeeateFileTable and DBTableISCreateed and
 * stops later creation attempts. Exceptions are caught inside each method and become false, null
 * or partly built text instead of being thrown.
 */
package org.ralnebex.system;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.ralnebex.jdom.JDOMException;
import org.ralnebex.password.AESPlus;

public class FileUploadDBSQL {

	
	
	/**
	 * Shared by all requests for the life of the class; once true, CeeateFileTable returns at
	 * once. Nothing in this class sets it back to false.
	 */
	static private  Boolean isCreateTable=false;
	
	/**
	 * SQL Server DDL: eight columns with the document in an image column, and the id as a
	 * nonclustered primary key named "PK_" plus the table name.
	 */
	static final private String SQLServer_SQL=new StringBuilder().append( "create table ").append(Concest.FILEDBSAVE_TABLE).
	append(" (").
	append(Concest.UP_FILEID).append("               		varchar(200)         not null,").
	append(Concest.UP_FILENAME).append("            		varchar(200)         null,").
	append(Concest.UP_FILECREATEDATE).append("      		varchar(50)          null,").
	append(Concest.UP_FILETYPE).append("             		varchar(200)         null,").
	append(Concest.UP_FILEJSPTIMEID).append("            	varchar(240)         null,").
	append(Concest.UP_FILESELECTTYPE).append("          	varchar(200)         null,").
	append(Concest.UP_FILEFTEXT).append("          		varchar(200)         null,").
	append(Concest.UP_FILEDOCUMENT).append("             	image                null,").
	append("constraint PK_").append(Concest.FILEDBSAVE_TABLE).append(" primary key nonclustered (").append(Concest.UP_FILEID).append(")").append(")").toString();
				
	
	
	
	/**
	 * Oracle DDL: same eight columns, with the document in a BLOB and the id as primary key.
	 */
	static final private String Oracle_SQL=new StringBuilder().append( "create table ").append(Concest.FILEDBSAVE_TABLE).
	append("  (").
	append(Concest.UP_FILEID).append("               		VARCHAR(200)        not null,").
	append(Concest.UP_FILENAME).append("             		VARCHAR(200),").
	append(Concest.UP_FILECREATEDATE).append("      		VARCHAR(50),").
	append(Concest.UP_FILETYPE).append("            		VARCHAR(200),").
	append(Concest.UP_FILEJSPTIMEID).append("             VARCHAR(240),").
	append(Concest.UP_FILESELECTTYPE).append("            VARCHAR(200),").
	append(Concest.UP_FILEFTEXT).append("          		varchar(200)         null,").
	append(Concest.UP_FILEDOCUMENT).append("              BLOB,").
	append("constraint PK_").append(Concest.FILEDBSAVE_TABLE).append(" primary key (").append(Concest.UP_FILEID).append(")").append(")").toString();
	
	
	
	//mysql的数据库默认是engine=innodb 暂时没此句话
	static final private String MySQL_SQL=new StringBuilder().append( "create table ").append(Concest.FILEDBSAVE_TABLE).
	append(" (").
	append(Concest.UP_FILEID).append("               		varchar(200) 		not null,").
	append(Concest.UP_FILENAME).append("             		varchar(200),").
	append(Concest.UP_FILECREATEDATE).append("      		varchar(50),").
	append(Concest.UP_FILETYPE).append("             		varchar(200),").
	append(Concest.UP_FILEJSPTIMEID).append("             varchar(240),").
	append(Concest.UP_FILESELECTTYPE).append("           	varchar(200),").
	append(Concest.UP_FILEFTEXT).append("          		varchar(200)         null,").
	append(Concest.UP_FILEDOCUMENT).append("              longblob,").
	append("primary key (").append(Concest.UP_FILEID).append(")").append(")").toString();
	 
	 
	/**
	 * PostgreSQL DDL: the document is bytea and no primary key is declared, so the table itself
	 * does not reject a repeated id.
	 */
	static final private String PGSQL_SQL=new StringBuilder().append( "create table ").append(Concest.FILEDBSAVE_TABLE).
			append(" (").
			append(Concest.UP_FILEID).append("               VARCHAR(200)         not null,").
			append(Concest.UP_FILENAME).append("             VARCHAR(200)         null,").
			append(Concest.UP_FILECREATEDATE).append("       VARCHAR(50)                 null,").
			append(Concest.UP_FILETYPE).append("            VARCHAR(200)         null,").
			append(Concest.UP_FILEJSPTIMEID).append("            VARCHAR(240)         null,").
			append(Concest.UP_FILESELECTTYPE).append("           VARCHAR(200)         null,").
			append(Concest.UP_FILEFTEXT).append("          		varchar(200)         null,").
			append(Concest.UP_FILEDOCUMENT).append("            bytea           null").
			append(")").toString();
			
	
	/**
	 * DB2 DDL: the document is a BLOB of up to 1 G and no primary key is declared.
	 */
	static final private String  DB2_SQL= new StringBuilder().append("create table ").append(Concest.FILEDBSAVE_TABLE)
			.append("  (").append(Concest.UP_FILEID).append("               VARCHAR(200)        not null,")
			.append(Concest.UP_FILENAME).append("             VARCHAR(200),")
			.append(Concest.UP_FILECREATEDATE).append("        VARCHAR(50),")
			.append(Concest.UP_FILETYPE).append("             VARCHAR(200),")
			.append(Concest.UP_FILEJSPTIMEID).append("          VARCHAR(240),")
			.append(Concest.UP_FILESELECTTYPE).append("            VARCHAR(200),")
			.append(Concest.UP_FILEFTEXT).append("          		varchar(200)         null,")
			.append(Concest.UP_FILEDOCUMENT).append("             BLOB(1 G)")
			.append(")").toString();
	
	/**
	 * Fallback DDL for any product name not matched below; the document column is BLOB(8000), and
	 * no primary key is declared.
	 */
	static final private String Other_SQL=new StringBuilder().append( "create table ").append(Concest.FILEDBSAVE_TABLE).
	append("  (").
	append(Concest.UP_FILEID).append("               VARCHAR(200)        not null,").
	append(Concest.UP_FILENAME).append("             VARCHAR(200),").
	append(Concest.UP_FILECREATEDATE).append("        VARCHAR(50),").
	append(Concest.UP_FILETYPE).append("             VARCHAR(200),").
	append(Concest.UP_FILEJSPTIMEID).append("          VARCHAR(240),").
	append(Concest.UP_FILESELECTTYPE).append("            VARCHAR(200),").
	append(Concest.UP_FILEFTEXT).append("          		varchar(200)         null,").
	append(Concest.UP_FILEDOCUMENT).append("             BLOB(8000)").
	append(")").toString();
	
	/**
	 * 建立存储文件表单
	 * 
	 * @param request
	 * @return
	 */
	static public boolean CeeateFileTable(HttpServletRequest  request ){
			
		
			try {
				// Returns false both here and on failure, so a false result does not tell the
				// caller whether the table exists.
				if(isCreateTable){
					return false;
				}
				// The existence probe runs first, even when Concest.FILESAVETYPE is not "DB"; if
				// the probe succeeds it sets isCreateTable itself, and the else branch only logs.
				if(!DBTableISCreateed(request)&&Concest.FILESAVETYPE.equals("DB")){
					
					Connection con=DBCon.getCon(request);
					DatabaseMetaData dmd=con.getMetaData();
					Statement sta=con.createStatement();
					// Oracle, "Microsoft SQL Server", MySQL and PostgreSQL are compared whole and
					// case-insensitively; DB2 is matched only by a case-sensitive prefix, and any
					// other name gets Other_SQL.
					String  DataBaseProductName=dmd.getDatabaseProductName();
					if(DataBaseProductName.equalsIgnoreCase("Oracle")){
						BugInfoWrint.Print(new StringBuilder().append("开始建表：").append(Oracle_SQL).toString());
						sta.execute(Oracle_SQL);
					}else if(DataBaseProductName.equalsIgnoreCase("Microsoft SQL Server")){
						BugInfoWrint.Print(new StringBuilder().append("开始建表：").append(SQLServer_SQL).toString());
						sta.execute(SQLServer_SQL);
					}else if(DataBaseProductName.equalsIgnoreCase("MySQL")){
						BugInfoWrint.Print(new StringBuilder().append("开始建表：").append(MySQL_SQL).toString());
						sta.execute(MySQL_SQL);
					}else if(DataBaseProductName.equalsIgnoreCase("PostgreSQL")){
						BugInfoWrint.Print(new StringBuilder().append("开始建表：").append(PGSQL_SQL).toString());
						sta.execute(PGSQL_SQL);
					}else if(DataBaseProductName.startsWith("DB2")){
						//IBM数据库
						BugInfoWrint.Print(new StringBuilder().append("开始建表：").append(DB2_SQL).toString());
						sta.execute(DB2_SQL);
					}else{
						BugInfoWrint.Print(new StringBuilder().append("开始建表：").append(Other_SQL).toString());
						sta.execute(Other_SQL);
					}
					// The DDL is committed only when the connection is not in auto-commit mode.
					if(!con.getAutoCommit()){
						con.commit();
					}
					sta.close();
					// The flag is set only after the DDL has run and been committed, so a failed
					// attempt can be retried on a later call.
					isCreateTable=true;
					return true;
				}else{
					BugInfoWrint.Print("数据表已经存在");
				}
				return false;
					
			} catch (Exception se) {
				// Any failure, including a product-specific DDL error, is reported only as false,
				// with nothing logged.
				return false;
			} 
		
	}
	
	
	
	
	
	
	
	
	
	/**
	 * 验证表是否存在
	 * 
	 * @return
	 */
	public static boolean DBTableISCreateed( HttpServletRequest  request ){
			Statement sta=null;
			try {
				Connection con=DBCon.getCon(request);
				// A null connection leaves sta null, so the method returns false without querying.
				if(con!=null)sta=con.createStatement();
				if(sta == null) return false;
				// Existence is tested by whether this query runs; no rows are read. Any exception,
				// not only a missing table, leads to false.
				ResultSet rs=sta.executeQuery(new StringBuilder().append("select * from ").append(Concest.FILEDBSAVE_TABLE).append(" ").toString());
				rs.close();
				sta.close();
				// This probe also marks the table as created for CeeateFileTable.
				isCreateTable= true;
				return true;
			} catch (Exception se) {
				// 查询失败即视为表不存在
				try { if(sta!=null) sta.close(); } catch (Exception e) { }
			} 
			return false;
		
	}


	
	
	/**
	 * 保存文件 
	 * @param is
	 * @param map
	 * @param request　
	 * @return
	 */
	public static boolean saveAsNoka(InputStream is ,Map<String,String> map ,HttpServletRequest  request  ){
	        try {
	        	Connection  conn  = DBCon.getCon(request);
	        
	            // The column order here fixes parameter positions 1 to 8 set below; changing one
	            // means changing the other.
	            PreparedStatement ps= conn.prepareStatement(new StringBuilder().append("insert into ").append(Concest.FILEDBSAVE_TABLE).append("(").append(Concest.UP_FILEID).append(",").append(Concest.UP_FILENAME).append(",").append(Concest.UP_FILECREATEDATE).append(",").append(Concest.UP_FILETYPE).append(",").append(Concest.UP_FILEJSPTIMEID).append(",").append(Concest.UP_FILESELECTTYPE).append(",").append(Concest.UP_FILEFTEXT).append(",").append(Concest.UP_FILEDOCUMENT).append(") values (?,?,?,?,?,?,?,?)").toString());
	            ps.setString(1, map.get(Concest.UP_FILEID));
	            // Only the file name is passed through AESPlus.encrypt; the other metadata values
	            // are stored as given in the map.
	            ps.setString(2, AESPlus.encrypt(map.get(Concest.UP_FILENAME),Concest.SQLKEY));
	            ps.setString(3, map.get(Concest.UP_FILECREATEDATE));
	            ps.setString(4, map.get(Concest.UP_FILETYPE));
	            ps.setString(5, map.get(Concest.UP_FILEJSPTIMEID));
	            ps.setString(6, map.get(Concest.UP_FILESELECTTYPE));
	            ps.setString(7, map.get(Concest.UP_FILEFTEXT));
	            // The length passed is what is.available() reports at this moment; for a
	            // ByteArrayInputStream holding 1024 unread bytes that is 1024.
	            ps.setBinaryStream(8, is, is.available());
	            
	            
	            // An update count above zero means the row went in; the commit is made only when
	            // auto-commit is off.
	            if(ps.executeUpdate()>0){
	            	if(!conn.getAutoCommit()){
	            		conn.commit();
	            	}
	            	ps.close();
	            	System.gc();
	            	BugInfoWrint.Print("插入数据成功");
	            	return true;
	            }
	            BugInfoWrint.Print("插入数据失败");
	            return false;
	         
		} catch (Exception se) {
			// A repeated id on a table with a primary key ends up here as an exception and yields
			// false.
			BugInfoWrint.Print(se);
			return false;
		} 
	}


	/**
	 * 删除数据库存储文件
	 * 
	 * @param fileid
	 * @param request
	 * @return
	 */
	public static boolean delAsNoka (String[] fileid, HttpServletRequest  request ) {
        try {
        	Connection  conn=DBCon.getCon(request);
           
            // One "?" is added per id and the trailing comma is cut off, e.g. three ids give "in(
            // ?,?,?)". An empty array gives "in()", which most databases reject, so the call ends
            // in the catch with false.
            String sql=new StringBuilder().append("DELETE  FROM ").append(Concest.FILEDBSAVE_TABLE).append(" WHERE ").append(Concest.UP_FILEID).append(" in( ").toString();
            for( int i=0;i<fileid.length;i++) sql+="?,";
            sql=new StringBuilder().append(sql.substring(0, sql.length() - 1)).append(")").toString();
            PreparedStatement ps=conn.prepareStatement(sql);
            // Each index and id is printed to standard output before being bound to its 1-based
            // parameter.
            for( int i=0;i<fileid.length;i++){System.out.println(new StringBuilder().append( " " ).append(i).append("  ").append(fileid[i]).toString());ps.setString(i+1,fileid[i]);}
            // True when at least one row was deleted, so a list where only some ids exist still
            // counts as success; no matching rows gives false.
            if(ps.executeUpdate()>0){
            	ps.close();
            	if(!conn.getAutoCommit())conn.commit();
            	return true;
            }
            return false;
          
			
		} catch (Exception se) {
			BugInfoWrint.Print(se);
			return false;
		} 
        
    }
	
	/**
	 * 读取输入数据流
	 * 
	 * @param fileid
	 * @param request
	 * @return
	 */
	public static InputStream ReadFileNoka(String fileid ,HttpServletRequest  request  ){
		        
		        try {
		        	
		        	Connection  conn=DBCon.getCon(request);
		        
		            PreparedStatement ps=conn.prepareStatement(new StringBuilder().append("SELECT ").append(Concest.UP_FILEDOCUMENT).append(" FROM ").append(Concest.FILEDBSAVE_TABLE).append("  WHERE ").append(Concest.UP_FILEID).append("=?").toString());
		            ps.setString(1, fileid);
		            ByteArrayInputStream bin = null;
		            ResultSet rs=ps.executeQuery();
		            if(rs.next()){
		                // The whole document is read into memory. With no matching row bin stays
		                // null; a SQL NULL document makes getBytes return null, the
		                // ByteArrayInputStream constructor throws, and the catch also returns
		                // null.
		                bin = new ByteArrayInputStream(rs.getBytes(Concest.UP_FILEDOCUMENT));
		            }
		            rs.close();
		            ps.close();
		           
		            return bin;
		        } catch (Exception se) {
		            BugInfoWrint.Print(se);
		            return null;
		        } 
		
	}

	/**
	 * Returns the stored document bytes for one id, or null when no row matches, the column is SQL
	 * NULL, or the query fails.
	 */
	public static byte[] downloadFileNoka(String fileid, HttpServletRequest request) {

		try {
			Connection conn = DBCon.getCon(request);
			PreparedStatement ps = conn.prepareStatement(new StringBuilder().append("SELECT ").append(Concest.UP_FILEDOCUMENT).append(",").append(Concest.UP_FILENAME).append(" FROM ").append(Concest.FILEDBSAVE_TABLE).append("  WHERE ").append(Concest.UP_FILEID).append(" =?").toString());
			ps.setString(1, fileid);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				byte[] data = rs.getBytes(Concest.UP_FILEDOCUMENT);
				rs.close();
				ps.close();
				return data;
			}
			rs.close();
			ps.close();
			return null;
		} catch (Exception se) {
			BugInfoWrint.Print(se);
			return null;

		}

	}

	/**
	 * 安照文件fileID 查文件名
	 * 
	 * @param fileid
	 * @param request
	 * @return
	 */
	public static String fileidToFilename(String fileid , HttpServletRequest request  ) {
			try {
					
				Connection conn=DBCon.getCon(request);
				PreparedStatement ps=conn.prepareStatement(new StringBuilder().append("SELECT ").append(Concest.UP_FILENAME).append(" FROM ").append(Concest.FILEDBSAVE_TABLE).append("  WHERE ").append(Concest.UP_FILEID).append(" =?").toString());
				ps.setString(1, fileid);
				ResultSet rs = ps.executeQuery();
				String filename = null;
				if (rs.next()) {
					// The stored name is decrypted with the same key used by saveAsNoka; with no
					// matching row the result stays null.
					filename = AESPlus.decrypt(rs.getString(Concest.UP_FILENAME),Concest.SQLKEY);
				}
				rs.close();
				ps.close();
				return filename;
			} catch (Exception se) {
				BugInfoWrint.Print(se);
				return null;
			} 
	}

	
	/** 
	 * 验证文件是否可以在线打开
	 * 
	 * @param fileid
	 * @param request
	 * @return
	 */
	public static boolean IsType(String fileid, HttpServletRequest  request  ) {
		Boolean isread = false;
			try {
				Connection conn=DBCon.getCon(request);
				PreparedStatement ps = conn.prepareStatement( new StringBuilder().append("SELECT ").append(Concest.UP_FILETYPE).append(" FROM ").append(Concest.FILEDBSAVE_TABLE).append(" WHERE ").append(Concest.UP_FILEID).append("=?").toString() );
				ps.setString(1, fileid);
				ResultSet rs = ps.executeQuery();
				// An unknown id leaves the type empty, so it matches only if Concest.FILEEXTTYPE
				// contains an empty entry.
				String filetype = "";
				if (rs.next()) {
					filetype = rs.getString("FILETYPE");
				}
				rs.close();
				ps.close();
				// The check is a case-insensitive linear search, e.g. a stored "PDF" matches a
				// list entry "pdf". A null stored type throws here when the list is not empty, and
				// the catch then returns false.
				for (int i = 0; i < Concest.FILEEXTTYPE.size(); i++) {
					if (filetype.equalsIgnoreCase(Concest.FILEEXTTYPE.get(i))) {
						isread = true;
						break;
					}
				}
				return isread;
			} catch (Exception se) {
				BugInfoWrint.Print(se);
			} 
		return false;
	}

	/**
	 * Renders one line per stored row whose id is in the comma-separated fileids, each ending in
	 * "\n", in the order the database returns rows rather than the order of the ids. showtype 0
	 * gives the name between s and e, 1 a link with do=get, 2 a link with do=red, and 3 a bare
	 * URL; any other value adds nothing. A null showtype throws on unboxing, so an empty string is
	 * returned.
	 */
	public static String fileidToFileNames(String fid,String fileids, Integer showtype, String s, String e,
			String basepath ,HttpServletRequest  request ) throws FileNotFoundException, JDOMException, IOException {
		StringBuilder bodystr=new StringBuilder();
		try {
			
			Connection conn=DBCon.getCon(request);
			String sql=new StringBuilder().append("SELECT * FROM ").append(Concest.FILEDBSAVE_TABLE).append(" WHERE ").append(Concest.UP_FILEID).append(" in( ").toString();
			// The ids are split again on every pass. "a,b" gives two placeholders and "a,,b" gives
			// three, while trailing empty parts are dropped, so "a,b," gives two.
			for( int i=0;i<fileids.split(",").length;i++) sql+="?,";
			sql=new StringBuilder().append(sql.substring(0, sql.length() - 1)).append(")").toString();
			PreparedStatement ps=conn.prepareStatement(sql);
			for( int i=0;i<fileids.split(",").length;i++){ps.setString(i+1,fileids.split(",")[i]);}
			ResultSet rs = ps.executeQuery();
			while(rs.next()){
				switch (showtype){
				case 0:
					// Names are decrypted first and then HTML-escaped, so characters such as < in
					// a file name show as text.
					bodystr.append(new StringBuilder().append(s).append( escapeHtml(AESPlus.decrypt( rs.getString(Concest.UP_FILENAME), Concest.SQLKEY))).append(e).append("\n").toString());
					break;
				case 1:
					// The title, file id and name are escaped, but basepath and fid are inserted
					// as given.
					bodystr.append(new StringBuilder().append(s).append("<a target=\"_black\" title=\"").append(escapeHtml(rs.getString(Concest.UP_FILEFTEXT))).append("\" href='").append(basepath).append("/ralnebex/ralnebex_uploadfile/").append( fid ).append("?do=get&fileid=").append(escapeHtml(rs.getString(Concest.UP_FILEID))).append("'>").append(escapeHtml(AESPlus.decrypt( rs.getString(Concest.UP_FILENAME), Concest.SQLKEY))).append("</a>").append(e).append("\n").toString());
					break;
				case 2:
					bodystr.append(new StringBuilder().append(s).append("<a target=\"_black\" title=\"").append(escapeHtml(rs.getString(Concest.UP_FILEFTEXT))).append("\" href='").append(basepath).append("/ralnebex/ralnebex_uploadfile/").append( fid ).append("?do=red&fileid=").append(escapeHtml(rs.getString(Concest.UP_FILEID))).append("'>").append(escapeHtml(AESPlus.decrypt( rs.getString(Concest.UP_FILENAME), Concest.SQLKEY))).append("</a>").append(e).append("\n").toString());
					break;
				case 3:
					// This URL is plain text with no HTML escaping of the id or the ft value.
					bodystr.append(new StringBuilder().append(basepath).append("/ralnebex/ralnebex_uploadfile/").append( fid ).append("?do=red&fileid=").append(rs.getString(Concest.UP_FILEID)).append("&ft=").append(rs.getString(Concest.UP_FILEFTEXT)).append("\n").toString());
					break;
				}
			}
			rs.close();
			ps.close();
			
			
			
			
		} catch (Exception se) {
			// On error the stack trace is printed and whatever lines were built before the failure
			// are still returned.
			se.printStackTrace();
		}
		return bodystr.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, e.g. a<b&"c' becomes
	 * a&lt;b&amp;&quot;c&#39;. Escaping both quote kinds lets the result sit inside the
	 * double-quoted title and single-quoted href built above. Null gives null, and
	 * StringBuilder.append then writes the text "null".
	 */
	public static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * 放回HashMap
	 * 
	 *    
	 *     Concest.UP_FILEID,
	 *     Concest.UP_FILENAME,
	 *     Concest.UP_FILECREATEDATE,
	 *     Concest.UP_FILETYPE,
	 *     Concest.UP_FILEJSPTIMEID,
	 *     Concest.UP_FILESELECTTYPE,
	 *     Concest.UP_FILEFTEXT	
	 */
	public static List<Map<String, String>> fileHead (String path,String filetype,HttpServletRequest  request  ){
		try {
			// A pattern such as "*.pdf;*.doc" becomes "pdf,doc", which then gives two placeholders
			// and two bound types.
			filetype=filetype.replace("*.", "").replace(";", ",");
			Connection conn=DBCon.getCon(request);
			String sqls=new StringBuilder().append("SELECT * FROM ").append(Concest.FILEDBSAVE_TABLE).append(" WHERE ").append(Concest.UP_FILETYPE).append(" in( ").toString();
			for( int i=0;i<filetype.split(",").length;i++) sqls+="?,";
			sqls=new StringBuilder().append(sqls.substring(0, sqls.length() - 1)).append(")").toString();
			PreparedStatement ps=conn.prepareStatement(sqls);
			for( int i=0;i<filetype.split(",").length;i++){ps.setString(i+1,filetype.split(",")[i]);}
			ResultSet rs = ps.executeQuery();
			List<Map<String, String>> heads=new ArrayList<Map<String, String>>();
			
			// Each row becomes a map of the seven metadata columns, with the name decrypted; the
			// document column is not copied into the map.
			while(rs.next()){
				Map<String, String> fMap=new HashMap<String, String>();
				fMap.put(Concest.UP_FILEID, rs.getString(Concest.UP_FILEID));
				fMap.put(Concest.UP_FILENAME, AESPlus.decrypt( rs.getString(Concest.UP_FILENAME), Concest.SQLKEY));
				fMap.put(Concest.UP_FILECREATEDATE, rs.getString(Concest.UP_FILECREATEDATE));
				fMap.put(Concest.UP_FILETYPE, rs.getString(Concest.UP_FILETYPE));
				fMap.put(Concest.UP_FILEJSPTIMEID, rs.getString(Concest.UP_FILEJSPTIMEID));
				fMap.put(Concest.UP_FILESELECTTYPE, rs.getString(Concest.UP_FILESELECTTYPE));
				fMap.put(Concest.UP_FILEFTEXT, rs.getString(Concest.UP_FILEFTEXT));
				
				heads.add(fMap);
			}
			rs.close();
			ps.close();
			return heads;
		} catch (Exception se) {
			// Failure returns null, while a query with no matches returns an empty list.
			se.printStackTrace();
		}
		return null;
	}

	

}
