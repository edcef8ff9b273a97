/*
 * Serves file requests from a servlet filter: FileUtil reads the "do" parameter and dispatches to
 * upload, delete, download, inline read, info, or a default listing written as HTML table rows.
 * FileUtil stores the response and filter config in instance fields, which Upload, dellfile,
 * getfile, readfile and fileinfo then read, so FileUtil must run first on the same instance. Each
 * operation branches on Concest.FILESAVETYPE: "DB" goes through FileUploadDBSQL, and any other
 * value goes through FileManager and per-upload folders under Concest.FILESERVERPATH. An upload is
 * identified by a nanosecond stamp that serves as both its fileid and its folder name. readfile
 * streams a file inline only when its type is in a configured list, and otherwise falls back to
 * getfile.
 */
package org.ralnebex.system;

import static org.ralnebex.system.FileUploadDBSQL.escapeHtml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 执行上传文件服务程序
 */
public class FileUpload {
	/**
	 * 响应对象
	 */
	private HttpServletResponse response;
	/**
	 * 过滤器配置对象
	 */
	private FilterConfig config;

	/**
	 * 按do参数分发上传、删除、下载、读取、信息和列表请求
	 * @param request
	 * @param response
	 * @param config
	 */
	public void FileUtil(HttpServletRequest request,HttpServletResponse response,FilterConfig config){
		// These are shared state for the other handlers, so they must be assigned before any
		// dispatch below.
		this.response = response;
		this.config = config;
		// Matching ignores case, and any value other than add, dell, get, red or info falls
		// through to the table listing.
		String dotype = request.getParameter("do");
		if(dotype.equalsIgnoreCase("add")){
			//上传
			String fileid = Upload(request);
			try {
				//根据reid决定返回fileid还是状态值1
				String reid = request.getParameter("reid");
				//reid为Y时返回fileid
				if("Y".equalsIgnoreCase(reid)){
					// With reid=Y the caller receives the stamp returned by Upload, for example
					// "123456789012"; otherwise only "1" is written on success, and nothing is
					// written when no file was saved.
					response.getOutputStream().write(fileid.getBytes());
				//否则上传成功时返回状态值1
				}else if(fileid!=null){
					response.getOutputStream().write("1".getBytes());
				}
			} catch (Exception se) {
				se.printStackTrace();
			}
		}else if(dotype.equalsIgnoreCase("dell")){
			//删除
			dellfile(request);
		}else if(dotype.equalsIgnoreCase("get")){
			//下载
			getfile(request);
		}else if(dotype.equalsIgnoreCase("red")){
			//读取
			readfile(request);
		}else if(dotype.equalsIgnoreCase("info")){
			//信息
			fileinfo(request);
		}else{
			//文件列表，写回表格字符串
			try {
				// The listing is encoded with the configured encoding, and closing the writer
				// flushes it to the response.
				Writer wr = new OutputStreamWriter(response.getOutputStream(),Concest.ENCODING);
				wr.write(filetable(request));
				wr.close();
			} catch (Exception se) {
				se.printStackTrace();
			}
		}
	}

	/**
	 * 上传，返回文件fileid；没有保存任何文件时返回null
	 * @param request
	 * @return
	 */
	public String Upload(HttpServletRequest request){
		// One stamp is taken per request, so every file saved by one multipart upload shares the
		// same fileid and folder.
		Long stamp = System.nanoTime();					//用纳米时间戳做文件识别
		Boolean isSave = false;								//是否保存了文件
		SmartUpload mySmartUpload = new SmartUpload();
		try {
			mySmartUpload.initialize(config, request, response);
			mySmartUpload.upload();
			for(int i=0;i<mySmartUpload.getFiles().getCount();i++){
				SmartFile file = mySmartUpload.getFiles().getFile(i);
				// The query string is decoded and parsed again for every file, so all files in one
				// request get the same fln name, sessionid, type and text.
				String queryString = URLDecoder.decode(request.getQueryString(),Concest.ENCODING);
				//解析获取上传队列名称fln
				file.setFileName(Unescape.unescapestr(Function.requestQueryString(queryString,"fln")));		//还原转义的中文字符
				//会话id值
				String sessionid = Function.requestQueryString(queryString,"sessionid");
				//获取头关联类型
				String type = Function.requestQueryString(queryString,"type");
				//简单说明
				String text = Unescape.unescapestr(Function.requestQueryString(queryString,"text"));
				// Line breaks and tabs are stripped so the description stays on one line in the
				// stored header and in the table cell.
				text=text.replace("\n","").replace("\t","").replace("\r","");
				if(!file.isMissing()){
					//判断文件类型
					String filename = file.getFileName();
					Boolean isUp = false;
					// Only an entry of "*" accepts any file. Otherwise the text after the last dot
					// must equal an entry ignoring case, so "report.PDF" matches "pdf". When
					// UPDOCTYPE is null or empty, nothing is saved.
					if(Concest.UPDOCTYPE!=null && !Concest.UPDOCTYPE.isEmpty()){
						for(String doctype : Concest.UPDOCTYPE){
							if(doctype.equals("*")){
								isUp = true;
								break;
							}
							// For a name without a dot, lastIndexOf gives -1, so the whole name is
							// compared with the entry.
							if(filename.substring(filename.lastIndexOf(".")+1, filename.length()).equalsIgnoreCase(doctype)){
								isUp=true;
							}
						}
					}
					
					if(isUp){
						//定义头信息
						Map<String,String> map = new HashMap<String,String>();
						// The header stores the fileid as the stamp and the relative path as
						// "stamp/filename", for example "123456789012/a.txt".
						map.put(Concest.UP_FILEID,String.valueOf(stamp));
						map.put(Concest.UP_FILENAME,filename);					//得到文件名
						map.put(Concest.UP_FILECREATEDATE,Function.NewDate("yyyy-MM-dd HH:mm:ss"));
						map.put(Concest.UP_FILEPATH,String.valueOf(stamp+"/"+filename));
						// The stored type comes from SmartFile's own extension, lowercased, not
						// from the fln name set above.
						map.put(Concest.UP_FILETYPE,file.getFileExt().toLowerCase());
						map.put(Concest.UP_FILEJSPTIMEID,sessionid);
						map.put(Concest.UP_FILESELECTTYPE,type);
						map.put(Concest.UP_FILEFTEXT,text);

						//重组合文件名
						String savefilename =filename.substring(0, filename.lastIndexOf("."))+ Concest.UP_FILEEXT;
						
						//判断使用DB还是File文件模式
						if(Concest.FILESAVETYPE.equals("DB")){
							//使用插入数据库方式保存
							BugInfoWrint.Print("数据库保存上传文件！");
							// isSave is set only when the database insert reports success.
							if(FileUploadDBSQL.saveAsNoka(file.getFileInput(), map, request)) isSave = true;
						}else{
							//使用文件保存文件，以时间戳做文件夹区分
							if(Concest.FILESERVERPATH==null)
								Concest.FILESERVERPATH="org_ixronia_filer_server";
							// Each upload gets the folder FILESERVERPATH/stamp/. mkdir creates
							// only this last level, so the base folder must already exist.
							String filepath =Concest.FILESERVERPATH+"/"+stamp+"/";
							File files = new File(filepath);
			                files.mkdir();
							
							File target = new File(filepath+savefilename);
							// The file is written only if the canonical target sits directly
							// inside the stamp folder. An fln that resolves elsewhere, for example
							// one containing "../", is skipped without an error.
							if(files.getCanonicalFile().equals(target.getCanonicalFile().getParentFile())){
								BugInfoWrint.Print("磁盘保存上传文件");
								file.saveAsNoka(filepath+savefilename,map);
								isSave = true;
							}
						}
					}
				}
			}
			// The stamp is returned when at least one file was saved, and null when every file was
			// missing or rejected.
			return isSave ? String.valueOf(stamp) : null;
		} catch (Exception e) {
			// On any exception, null is returned, so FileUtil writes "1" only when the upload
			// succeeded.
			BugInfoWrint.Print(e);
		}
		return null;
	}
	
	/**
	 * 删除，删除后重定向到文件列表页
	 * @param request
	 */
	public void dellfile(HttpServletRequest request){
		try {
			// Several ids can arrive as repeated fileids parameters, which is the checkbox name
			// that filetable emits.
			String[] fileids = request.getParameterValues("fileids");
			if(fileids!=null){
				//判断文件保存类型
				if(!Concest.FILESAVETYPE.equals("DB")){
					//在文件夹搜索删除相应文件，按id删除
					for(int i = 0;i<fileids.length;i++){
						// FileManager.path resolves an id to the stored file, and a null result
						// skips that id.
						String filepath = FileManager.path(Concest.FILESERVERPATH,Concest.UP_FILEID , fileids[i]);
						if(filepath!=null){
							try {
								System.gc();
								File filedel = new File(filepath);
								// The stamp folder is found by cutting at the last "/" and is
								// deleted after the file. File.delete returns false without
								// throwing when the folder is not empty.
								File filedel2 = new File(filepath.substring(0,filepath.lastIndexOf("/")));
								filedel.delete();
								filedel2.delete();
							} catch (Exception se) {
								se.printStackTrace();
							}
						}
					}
				}else{
					//删除数据库
					FileUploadDBSQL.delAsNoka(fileids, request);
				}
			}
		} catch (Exception e) {
			BugInfoWrint.Print(e);
		}
		try {
			// The redirect runs even after a failed delete. It needs the rootpath request
			// attribute, and if that is missing the exception is only logged.
			response.sendRedirect(request.getAttribute("rootpath").toString()+"/ralnebex/file/upload/dbtable.html?rel=1");
		} catch (Exception e) {
			BugInfoWrint.Print(e);
		}
	}
	
	/**
	 * 下载，读取并下载文件
	 * @param request
	 */
	public void getfile(HttpServletRequest request){
		try {
			SmartUpload su = new SmartUpload();
			//下载初始化
			su.initialize(this.config,request,response);
			su.setContentDisposition(null);
			
			//判断文件保存类型DB/File
			if(Concest.FILESAVETYPE.equals("DB")){
				//读取数据库取出文件
				//读取fileid对应文件名filename
				String filename = FileUploadDBSQL.fileidToFilename(request.getParameter("fileid"),request);
				//开始下载
				su.downloadField(FileUploadDBSQL.downloadFileNoka(request.getParameter("fileid"),request),null,filename);
		
			}else{
				//读取文件夹
				String filepath = FileManager.path(Concest.FILESERVERPATH,Concest.UP_FILEID, request.getParameter("fileid"));
				// An unknown fileid leaves the response empty.
				if(filepath!=null){
					//记录日志
					BugInfoWrint.Print("下载文件路径：" + filepath);
					//获得文件头的长度
					Long skin = FileManager.fileSkin(filepath);
					//获取头信息
					Map<String,String> head =  FileManager.getFileHead(filepath);
					// skin is the header length. The download skips that many bytes and offers the
					// file under the filename stored in the header.
					if(skin!=null && head!=null){
						//开始下载
						su.downloadFileNoka(filepath,skin,head.get("filename"));
					}
				}
			}
		} catch (Exception e) {
			BugInfoWrint.Print(request.getParameter("fileid")+e);
		}
	}
	
	/**
	 * 读取，读取文件流
	 * @param request
	 */
	public void readfile(HttpServletRequest request){
		try {
			//判断文件保存类型DB/File
			if(Concest.FILESAVETYPE.equals("DB")){
				//判断文件fileid对应文件的文件类型
				if(FileUploadDBSQL.IsType(request.getParameter("fileid"),request)){
					//抽出文件流，写入当前response
					InputStream input = FileUploadDBSQL.ReadFileNoka(request.getParameter("fileid"),request);
					// available() sizes the buffer, with 2 as a floor when it reports 0; a stream
					// reporting 0 is then copied in 2-byte chunks.
					int bufSize = input.available()==0?2:input.available();
					OutputStream out = response.getOutputStream();
					byte[] b = new byte[bufSize];	
					int len;
					// read returns -1 at the end of the stream, and the loop also stops on 0.
					while((len = input.read(b)) > 0){
						out.write(b, 0, len);
					}
					out.flush();
					out.close();
					input.close();
					//完结response响应
				}else{
					//否则，不是正确文件类型则下载文件
					getfile(request);
				}
			}else{
				//读取文件夹，获取文件路径
				String filepath = FileManager.path(Concest.FILESERVERPATH,Concest.UP_FILEID , request.getParameter("fileid"));
				if(filepath!=null){
					//记录日志
					BugInfoWrint.Print("读取文件路径：" + filepath);
					//获得文件头的长度
					Long skin = FileManager.fileSkin(filepath);
					//获取头信息
					Map<String,String> head = FileManager.getFileHead(filepath);
					//定义正确类型默认为false
					Boolean isread = false;
					//判断存在须要读取类型文件
					for(int i=0;i<Concest.FILEEXTTYPE.size();i++){
						// The stored header's filetype must match a FILEEXTTYPE entry ignoring
						// case for the file to be shown inline.
						if(head.get("filetype").equalsIgnoreCase(Concest.FILEEXTTYPE.get(i))){
							isread = true;
							break;
						}
					}
					if(isread){
						InputStream input = new FileInputStream(filepath);
						// Skipping the header means only the file content reaches the client.
						input.skip(skin);
						OutputStream out = response.getOutputStream();
						byte[] b = new byte[input.available()];		
						int len;
						while((len = input.read(b)) > 0){
							out.write(b, 0, len);
						}
						out.flush();
						out.close();
						input.close();
					}else{
						//否则，不属于需要读取的文件下载
						getfile(request);
					}
				}
			}
		} catch (Exception e) {
			BugInfoWrint.Print(request.getParameter("fileid")+e);
		}
	}
	
	/**
	 * 信息，当前fileid文件信息
		fileid			--传入的fileId
		分页参数 sh		--0是所有单文件信息，1时为分页信息
		分页参数 s		--起始值
		分页参数 e		--一页显示多少条数据
	 * @param request
	 */
	public void fileinfo(HttpServletRequest request){
		try {
			// Without a fileid, the method returns and writes nothing.
			if(request.getParameter("fileid")==null){
				return;
			}
			String restr = null;
			// String.valueOf turns a missing attribute into the text "null" rather than throwing.
			String basepath = String.valueOf(request.getAttribute("rootpath"));
			//请求的url
			String resourcePath=RequestUtils.getServletPath(request);
			
			//判断文件保存类型
			if(Concest.FILESAVETYPE.equals("DB")){
				//读取数据库
				restr = FileUploadDBSQL.fileidToFileNames(resourcePath,request.getParameter("fileid"),Integer.parseInt(request.getParameter("sh")),request.getParameter("s"),request.getParameter("e"),basepath,request);
			}else{
				//读取文件夹
				restr = FileManager.fileidToFileNames(resourcePath,request.getParameter("fileid"),Integer.parseInt(request.getParameter("sh")),request.getParameter("s"),request.getParameter("e"),basepath);
			}
			// A null result from either backend leaves the response empty.
			if(restr!=null){
				OutputStream out = response.getOutputStream();
				Writer wr = new OutputStreamWriter(out,Concest.ENCODING);
				wr.write(restr);
				wr.flush();
				out.flush();
				wr.close();
				out.close();
			}
		} catch (Exception e) {
			BugInfoWrint.Print(request.getParameter("fileid")+e);
		}
	}
	
	/**
	 * 文件表格，当前类型的全部文件表格字符串
	 * @param request
	 * @return
	 */
	public static String filetable(HttpServletRequest request){
		StringBuffer sb = new StringBuffer();
		String sessionid = request.getParameter("sessionid");
		String exts = request.getParameter("filetypeextension");
		String type = request.getParameter("type");
		if(sessionid!=null){
			// sessionid must hold three comma-separated parts, uid, sid and pid, such as
			// "u1,s2,p3"; fewer parts throw and abort the listing.
			String uid = sessionid.split(",")[0];
			String sid = sessionid.split(",")[1];
			String pid = sessionid.split(",")[2];
			// tnr is only ever true here, so it never excludes a row.
			boolean tnr = true;
			List<Map<String,String>> fm = null;
			//判断文件保存类型，DB/File
			if(Concest.FILESAVETYPE.equals("DB")){
				//建立数据表
				FileUploadDBSQL.CeeateFileTable(request);
				//获取数据库对应信息
				fm = FileUploadDBSQL.fileHead(Concest.FILESERVERPATH,exts,request);
			}else{
				//获取文件夹文件对应信息
				fm = FileManager.fileHead(Concest.FILESERVERPATH,exts);
			}
			// type picks which part of each stored jsptimeid is compared: uid uses index 0, sid
			// index 1 and pid index 2. An unrecognized type emits no rows.
			if(fm!=null){
				for(Map<String,String> map : fm){
					// Each match emits two rows. The first is clickable, with a fileids checkbox
					// and a hidden description cell; the second shows the description across five
					// columns.
					if(type.equalsIgnoreCase("uid") && map.get("jsptimeid").split(",")[0].equalsIgnoreCase(uid) && tnr){
						sb.append("<tr onclick=\"rowclick('"+rowArg(map.get("fileid"))+"','"+rowArg(map.get("filetype"))+"');\" id=\"rows_color_"+escapeHtml(map.get(Concest.UP_FILEID))+"\">"
						+ "<td class=\"table_rows_1\"><input name=\"fileids\" id=\"fileids\" type=\"checkbox\" value=\""+escapeHtml(map.get("fileid"))+"\"/></td><td  class=\"table_rows_2\">"
						+ escapeHtml(map.get("filename"))+"</td><td  class=\"table_rows_3\">"+escapeHtml(map.get("filetype"))+"</td><td  class=\"table_rows_4\">"+escapeHtml(map.get("filecreatedate"))+"</td>"
						+ "<td style=\"display: none;width: 0px;\">"+escapeHtml(map.get(Concest.UP_FILEFTEXT))+"</td></tr>\n");
						sb.append("<tr><td class=\"text_rows\" colspan=\"5\" >"+escapeHtml(map.get(Concest.UP_FILEFTEXT))+"</td></tr>\n");
					}else if(type.equalsIgnoreCase("sid") && map.get("jsptimeid").split(",")[1].equalsIgnoreCase(sid) && tnr){
						sb.append("<tr onclick=\"rowclick('"+rowArg(map.get("fileid"))+"','"+rowArg(map.get("filetype"))+"');\" id=\"rows_color_"+escapeHtml(map.get(Concest.UP_FILEID))+"\">"
								+ "<td class=\"table_rows_1\"><input name=\"fileids\" id=\"fileids\" type=\"checkbox\" value=\""+escapeHtml(map.get("fileid"))+"\"/></td><td  class=\"table_rows_2\">"
								+ escapeHtml(map.get("filename"))+"</td><td  class=\"table_rows_3\">"+escapeHtml(map.get("filetype"))+"</td><td  class=\"table_rows_4\">"+escapeHtml(map.get("filecreatedate"))+"</td>"
								+ "<td style=\"display: none;width: 0px;\">"+escapeHtml(map.get(Concest.UP_FILEFTEXT))+"</td></tr>\n");
						sb.append("<tr><td class=\"text_rows\"  colspan=\"5\" >"+escapeHtml(map.get(Concest.UP_FILEFTEXT))+"</td></tr>\n");
					}else if(type.equalsIgnoreCase("pid") && map.get("jsptimeid").split(",")[2].equalsIgnoreCase(pid) && tnr){
						sb.append("<tr onclick=\"rowclick('"+rowArg(map.get("fileid"))+"','"+rowArg(map.get("filetype"))+"');\" id=\"rows_color_"+escapeHtml(map.get(Concest.UP_FILEID))+"\">"
								+ "<td class=\"table_rows_1\"><input name=\"fileids\" id=\"fileids\" type=\"checkbox\" value=\""+escapeHtml(map.get("fileid"))+"\"/></td><td  class=\"table_rows_2\">"
								+ escapeHtml(map.get("filename"))+"</td><td  class=\"table_rows_3\">"+escapeHtml(map.get("filetype"))+"</td><td  class=\"table_rows_4\">"+escapeHtml(map.get("filecreatedate"))+"</td>"
								+ "<td style=\"display: none;width: 0px;\">"+escapeHtml(map.get(Concest.UP_FILEFTEXT))+"</td></tr>\n");
						sb.append("<tr><td class=\"text_rows\"  colspan=\"5\" >"+escapeHtml(map.get(Concest.UP_FILEFTEXT))+"</td></tr>\n");
					}
				}
			}
			//去除字符串最后多余一个换行
			if(sb.length()>2){
				// This removes the newline after the last row; with no rows the buffer is empty
				// and is left as is.
				sb.delete(sb.length()-1, sb.length());
			}
		}
		return sb.toString();
	}

	/**
	 * 行点击脚本单引号字符串中的值：先转义反斜杠和单引号，再转义为 HTML 属性值
	 */
	private static String rowArg(String value){
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again. For example, a'b becomes a\'b before HTML escaping.
		return value==null?null:escapeHtml(value.replace("\\","\\\\").replace("'","\\'"));
	}
	
}
