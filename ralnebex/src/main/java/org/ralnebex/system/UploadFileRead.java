/*
 * Deletes and reads uploaded files from one of two stores chosen by Concest.FILESAVETYPE. When
 * that setting is "DB" (case ignored) and a connection is given, the store is a database table;
 * when it is "DISK", it is a directory under Concest.FILESERVERPATH. DeleteFile and UFileRead only
 * pass the call to the matching private method, and any other setting gives false or null. Disk
 * reads scan each file's header lines for the id, then open that file past its header. Database
 * reads fetch one row and decrypt the stored name with Concest.SQLKEY.
 */
package org.ralnebex.system;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.ralnebex.password.AESPlus;

public class UploadFileRead {
	public UploadFileRead() {
		
	}
		
	/**删除文件
	 * @param fileids 需要删除的ID
	 * @param conn 数据库连接
	 * @return 返回删除结果
	 */	
	public boolean DeleteFile(List<String> fileids,Connection conn) {
		// A null list fails at once. An empty list still reaches the store; on the database side
		// it runs a DELETE that matches only the placeholder.
		if(fileids==null) return false;
		if("DB".equalsIgnoreCase(Concest.FILESAVETYPE)&&conn!=null){
			return DeleteFileDB(fileids, conn);
		}else if("DISK".equalsIgnoreCase(Concest.FILESAVETYPE)){
			return DeleteFileDisk(fileids);
		}else{
			return false;
		}
	}
		
	/**删除硬盘文件
	 * @param fileids 需要删除的ID
	 * @return 返回删除结果
	 */	
	private boolean DeleteFileDisk(List<String> fileids){
		if(fileids==null) return false;
		// Each id names a directory under FILESERVERPATH, whose entries are removed recursively
		// before the directory itself. The first failure returns false and leaves later ids
		// untouched, while ids already handled stay deleted.
		for(String fid : fileids){
			File file = new File(Concest.FILESERVERPATH+"/"+fid);
			// Rejects ids such as "../x" whose canonical path leaves the server directory,
			// returning false before anything for that id is removed.
			if(!isInsideServerPath(file)) return false;
			if(file!=null){
				File flist[] = file.listFiles();
				if(flist!=null){
					for(File f : flist){
						if(!deleteDir(f)) return false;
					}
				}
				// The outcome of this delete does not affect the returned value.
				file.delete();
			}
		}
		return true;
	}
		

		
	/**
	 * Canonical paths resolve ".." segments and symbolic links before the comparison. The appended
	 * separator keeps a base of "/data/up" from accepting "/data/upload/x", and the base itself
	 * (an empty id) is not counted as inside. An IOException counts as outside.
	 */
	private boolean isInsideServerPath(File file) {
		try {
			String base = new File(Concest.FILESERVERPATH + "/").getCanonicalPath();
			if (!base.endsWith(File.separator)) base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException ex) {
			return false;
		}
	}

	/**
	 * Children are removed before their parent because File.delete cannot remove a non-empty
	 * directory. Returns false at the first entry that cannot be deleted, leaving the later
	 * siblings in place.
	 */
	private boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
	    }
	    return dir.delete();
	}
	
	/**删除数据库文件
	 * @param fileids 需要删除的ID
	 * @param conn 数据库连接
	 * @return 返回删除结果
	 */	
	private boolean DeleteFileDB(List<String> fileids,Connection conn)
	  {
		PreparedStatement ps =null;
		try{
			// 以 "-1" 占位，保证 IN 列表在 fileids 为空时仍然合法
			String sql = "DELETE  FROM "+Concest.FILEDBSAVE_TABLE+" WHERE "+Concest.UP_FILEID+
			" IN(? ";
			// Adds one placeholder per id. For two ids the statement ends in "IN(? ,?,?)", with
			// parameter 1 bound to "-1" and the ids bound to 2 and 3.
			for(@SuppressWarnings("unused") String fid : fileids){
				sql += ",?";
			}
			sql+=")";
			ps = conn.prepareStatement(sql);
			ps.setString(1, "-1");
			for(int i=0;i<fileids.size();i++){
				ps.setString(i+2, fileids.get(i));
			}
			ps.executeUpdate();
			// True means the statement ran, not that rows were removed, since the update count is
			// not read.
			return true;
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}finally{
			try{
				if(ps!=null) ps.close();
				ps = null;
			}catch(Exception ex){
				BugInfoWrint.Print(ex);
			}
		}
		
	}
		
	/**读取文件
	 * @param fileid 需要读取的ID
	 * @param conn 数据库连接
	 * @return 返回对应ID的文件对象
	 */	
	public FileItem UFileRead(String fileid,Connection conn)
	  {
		if(fileid==null) return null;
		if("DB".equalsIgnoreCase(Concest.FILESAVETYPE)&&conn!=null){
			return getFileItemDB(fileid, conn);
		}else if("DISK".equalsIgnoreCase(Concest.FILESAVETYPE)){
			return getFileItemDISK(fileid);
		}else{
			return null;
		}
		
	  }
		
	/**数据库读取文件
	 * @param fileid 需要读取的ID
	 * @param conn 数据库连接
	 * @return 返回对应ID的文件对象
	 */	
	private FileItem getFileItemDB(String fileid,Connection conn){
		ResultSet rs = null;
		PreparedStatement ps =null;
		FileItem fileItem = null;
		try
		  {
		    
			String sql = "SELECT * FROM "+Concest.FILEDBSAVE_TABLE+" WHERE "+Concest.UP_FILEID+"=? ";
			ps = conn.prepareStatement(sql);
			ps.setString(1, fileid);
			rs = ps.executeQuery();
			// Only the first matching row is used. With no row, or after any exception, the method
			// returns null.
			if(rs.next()){
				String filename = rs.getString(Concest.UP_FILENAME);
				filename = AESPlus.decrypt(filename, Concest.SQLKEY);
				String text = rs.getString(Concest.UP_FILEFTEXT);
				String type = rs.getString(Concest.UP_FILETYPE);
				Date createtime = rs.getDate(Concest.UP_FILECREATEDATE);
				// The whole document column is loaded into memory, so the returned stream still
				// works after the finally block closes the result set and statement.
				InputStream file = new ByteArrayInputStream(rs.getBytes(Concest.UP_FILEDOCUMENT));
				fileItem = new FileItem(fileid,filename,type,text,createtime,file);
			}
		  }
	      catch(Exception ex)
		  {
	    	  ex.printStackTrace();
		  }
		  finally
		  {
			  try
			  {
				  if(rs!=null)
				  {
					  rs.close();
				  }
				  rs = null;
			  }
			  catch(Exception ex)
			  {
				  
			  }
			  try
			  {
				  if(ps!=null) ps.close();
				  ps = null;
			  }
			  catch(Exception ex)
			  {
				  BugInfoWrint.Print(ex);
			  }
		  }
		return fileItem;
	}
		
	/**硬盘读取文件
	 * @param fileid 需要读取的ID
	 * @return 返回对应ID的文件对象
	 */	
	private FileItem getFileItemDISK(String fileid){

		// Each listed file is opened, and its first UP_FILEFILEDSUN lines are parsed as
		// "field:value" headers. Lines are split at the first colon, so values such as a
		// yyyy-MM-dd HH:mm:ss time keep their own colons.
		List<String> files = FileManager.FileList(Concest.FILESERVERPATH);
		if(files==null) return null;
		String filename = null;
		String text = null;
		String type = null;
		Date createtime = null;
		String fpath = null;
		for(String f : files){
			//每个文件的头信息从空值读起，不带上前一个文件的值
			filename = null; text = null; type = null; createtime = null;
			InputStreamReader fr = null;
			try{
				fr = new InputStreamReader(new FileInputStream(f), "UTF-8");
				BufferedReader br = new BufferedReader(fr);
				for(int i=0;i<Concest.UP_FILEFILEDSUN;i++){
					String line = br.readLine();
					if(line!=null&&line.indexOf(":")!=-1){
						String field = line.substring(0,line.indexOf(":"));
						String value = line.substring(line.indexOf(":")+1, line.length());
						if(Concest.UP_FILEID.equalsIgnoreCase(field)&&fileid.equalsIgnoreCase(value)){
							// The id match ignores case. Reading continues through this file's
							// remaining header lines, so the name, text, type and time all come
							// from the same file.
							fpath = f.replace("\\", "/");
						}					
						if(Concest.UP_FILENAME.equalsIgnoreCase(field)){
							filename = value;
						}
						if( Concest.UP_FILEFTEXT.equalsIgnoreCase(field)){
							text = value;
						}
						if(Concest.UP_FILETYPE.equalsIgnoreCase(field)){
							type = value;
						}
						if( Concest.UP_FILECREATEDATE.equalsIgnoreCase(field)){
							SimpleDateFormat sf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
							// An unparsable time throws and skips that file's remaining headers.
							// The exception is logged and the next file is scanned, unless this
							// file's id already matched.
							createtime = sf.parse(value);
						}
					}
				}
				fr.close();
			    br.close();
			}catch(Exception ex){
				BugInfoWrint.Print(ex);
				try{ if(fr!=null) fr.close(); }catch(IOException e){ }
			}
			if(fpath!=null) break;
		}
		if(fpath==null) return null;
		try{
			// Skips the byte count that FileManager.fileSkin returns for this path, so the stream
			// starts after the header. The caller owns the stream and must close it.
			Long skin = FileManager.fileSkin(fpath);
			InputStream  input = new FileInputStream(fpath);
			input.skip(skin);
			return new FileItem(fileid,filename,type,text,createtime,input);
		}catch(Exception ex){
			return null;
		}
		
	}
		
}
