/*
 * Finds upload files saved on disk and reads their key:value header lines. FileList walks a
 * directory tree depth-first with names sorted. readHead parses up to UP_FILEFILEDSUN lines and
 * counts the bytes it consumes, which gives where the content starts. The lookup methods call
 * getFileHead on every listed file, so each lookup reads the head of every file in the tree.
 */
package org.ralnebex.system;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 磁盘保存的上传文件（noka 文件）的查找与文件头读取。
 * 文件格式：UP_FILEFILEDSUN 行 UTF-8 的 key:value，之后是原始内容
 */
public class FileManager {

	/**
	 * 目录下（含子目录）全部 noka 文件的路径，以 / 分隔
	 * @param dir 文件保存目录
	 * @return
	 */
	public static List<String> FileList(String dir){
		List<String> list = new ArrayList<String>();
		// A null directory gives an empty list instead of an error.
		if(dir!=null) addFiles(new File(dir), dir, list);
		return list;
	}

	private static void addFiles(File dir, String path, List<String> list){
		// list returns null when the path is not a readable directory, which is then skipped
		// silently.
		String[] names = dir.list();
		if(names==null) return;
		// Sorting fixes the scan order, so path always returns the same first match; String order
		// puts uppercase before lowercase.
		Arrays.sort(names);
		for(String name : names){
			File f = new File(dir, name);
			if(f.isDirectory()){
				// Paths are built as text from the given dir, so "files/" gives paths like
				// "files//a.noka".
				addFiles(f, path+"/"+name, list);
			}else if(name.endsWith(Concest.UP_FILEEXT)){
				list.add(path+"/"+name);
			}
		}
	}

	/**
	 * 文件头的字节数，读取失败时为 null
	 * @param path noka 文件路径
	 * @return
	 */
	public static Long fileSkin(String path){
		try{
			// The returned count is the byte offset where the content starts, newline bytes
			// included.
			return readHead(path, new HashMap<String,String>());
		}catch(Exception e){
			BugInfoWrint.Print(e);
			return null;
		}
	}

	/**
	 * 文件头信息，读取失败时为 null
	 * @param path noka 文件路径
	 * @return
	 */
	public static Map<String,String> getFileHead(String path){
		try{
			Map<String,String> head = new HashMap<String,String>();
			readHead(path, head);
			return head;
		}catch(Exception e){
			BugInfoWrint.Print(e);
			return null;
		}
	}

	/**
	 * 读出文件头放入 head，返回文件头的字节数
	 */
	private static long readHead(String path, Map<String,String> head) throws IOException{
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		try{
			long skin = 0;
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for(int i=0;i<Concest.UP_FILEFILEDSUN;i++){
				line.reset();
				int b;
				// Bytes are read one at a time; the newline is counted in skin but left out of the
				// line. With CRLF endings the value keeps a trailing "\r".
				while((b = in.read())!=-1){
					// For example, a header line "fileid:42\n" adds 10 to skin.
					skin++;
					if(b=='\n') break;
					line.write(b);
				}
				String entry = new String(line.toByteArray(), "UTF-8");
				// The split is at the first colon, so values may contain colons. A line without a
				// colon is skipped but its bytes still count.
				if(entry.indexOf(":")!=-1){
					head.put(entry.substring(0, entry.indexOf(":")), entry.substring(entry.indexOf(":")+1));
				}
				// At end of file the loop stops early, and skin then equals the file length.
				if(b==-1) break;
			}
			return skin;
		}finally{
			in.close();
		}
	}

	/**
	 * 查找文件头中 field 的值为 value 的文件
	 * @param dir 文件保存目录
	 * @param field 文件头字段
	 * @param value 字段值
	 * @return 文件路径，找不到时为 null
	 */
	public static String path(String dir, String field, String value){
		// A null value would never match, so the scan is skipped; otherwise the first match in
		// FileList order is returned.
		if(value==null) return null;
		for(String f : FileList(dir)){
			Map<String,String> head = getFileHead(f);
			if(head!=null && value.equals(head.get(field))){
				return f;
			}
		}
		return null;
	}

	/**
	 * 指定类型的全部文件头信息，与 FileUploadDBSQL.fileHead 相同
	 * @param dir 文件保存目录
	 * @param exts 类型，如 *.jpg;*.gif
	 * @return
	 */
	public static List<Map<String,String>> fileHead(String dir, String exts){
		try{
			// For example, "*.jpg;*.gif" becomes "jpg,gif", giving jpg and gif, which are compared
			// with filetype ignoring case.
			String[] types = exts.replace("*.", "").replace(";", ",").split(",");
			List<Map<String,String>> heads = new ArrayList<Map<String,String>>();
			for(String f : FileList(dir)){
				Map<String,String> head = getFileHead(f);
				if(head==null) continue;
				for(String type : types){
					if(type.equalsIgnoreCase(head.get(Concest.UP_FILETYPE))){
						heads.add(head);
						break;
					}
				}
			}
			return heads;
		}catch(Exception se){
			BugInfoWrint.Print(se);
		}
		// Returns null only when an exception occurred; no match gives an empty list.
		return null;
	}

	/**
	 * fileids（逗号分隔）对应文件的显示串，与 FileUploadDBSQL.fileidToFileNames 相同
	 * showtype 0 文件名，1 下载链接，2 读取链接，3 读取地址
	 */
	public static String fileidToFileNames(String fid, String fileids, Integer showtype, String s, String e, String basepath){
		StringBuilder bodystr = new StringBuilder();
		try{
			// The ids are matched exactly with no trimming, so "a, b" looks for " b".
			List<String> ids = Arrays.asList(fileids.split(","));
			// The output follows the file scan order, not the order of fileids. Ids with no file
			// are skipped, and two files with the same id both appear.
			for(String f : FileList(Concest.FILESERVERPATH)){
				Map<String,String> head = getFileHead(f);
				if(head==null || !ids.contains(head.get(Concest.UP_FILEID))) continue;
				String fileid = head.get(Concest.UP_FILEID);
				String text = head.get(Concest.UP_FILEFTEXT);
				String name = head.get(Concest.UP_FILENAME);
				// Unboxing a null showtype throws, which is caught and logged, so the empty result
				// is returned; values outside 0 to 3 add nothing.
				switch (showtype){
				case 0:
					bodystr.append(s).append(FileUploadDBSQL.escapeHtml(name)).append(e).append("\n");
					break;
				case 1:
					bodystr.append(s).append("<a target=\"_black\" title=\"").append(FileUploadDBSQL.escapeHtml(text)).append("\" href='").append(basepath).append("/ralnebex/ralnebex_uploadfile/").append(fid).append("?do=get&fileid=").append(FileUploadDBSQL.escapeHtml(fileid)).append("'>").append(FileUploadDBSQL.escapeHtml(name)).append("</a>").append(e).append("\n");
					break;
				case 2:
					bodystr.append(s).append("<a target=\"_black\" title=\"").append(FileUploadDBSQL.escapeHtml(text)).append("\" href='").append(basepath).append("/ralnebex/ralnebex_uploadfile/").append(fid).append("?do=red&fileid=").append(FileUploadDBSQL.escapeHtml(fileid)).append("'>").append(FileUploadDBSQL.escapeHtml(name)).append("</a>").append(e).append("\n");
					break;
				case 3:
					// Type 3 writes the bare address on its own line, without the s and e
					// wrappers.
					bodystr.append(basepath).append("/ralnebex/ralnebex_uploadfile/").append(fid).append("?do=red&fileid=").append(fileid).append("&ft=").append(text).append("\n");
					break;
				}
			}
		}catch(Exception se){
			BugInfoWrint.Print(se);
		}
		return bodystr.toString();
	}
}
