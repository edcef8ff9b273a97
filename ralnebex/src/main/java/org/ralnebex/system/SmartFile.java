/*
 * Wraps one uploaded file's name and bytes. SmartUpload creates it through the package-private
 * constructor, and callers read the content with getFileInput or write it to disk with saveAsNoka.
 */
package org.ralnebex.system;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 上传的一个文件：文件名与内存中的内容，可按 noka 格式保存到磁盘
 * （UP_FILEFILEDSUN 行 UTF-8 的 key:value 文件头，之后是原始内容）
 */
public class SmartFile {
	private String fileName;
	private byte[] data;
	/**
	 * Fixed at construction; setFileName does not change it.
	 */
	private boolean missing;

	SmartFile(String fileName, byte[] data){
		this.fileName = fileName;
		this.data = data;
		//表单中未选择文件时浏览器送来空文件名
		this.missing = fileName==null || fileName.length()==0;
	}

	public String getFileName(){
		return fileName;
	}

	public void setFileName(String fileName){
		this.fileName = fileName;
	}

	/** 表单中的文件框没有选择文件 */
	public boolean isMissing(){
		return missing;
	}

	/** 文件名的扩展名，不含点；没有扩展名时为空串 */
	public String getFileExt(){
		if(fileName==null || fileName.lastIndexOf(".")==-1) return "";
		// Takes the text after the last dot, so "a.tar.gz" gives "gz" and a name ending in a dot
		// gives "".
		return fileName.substring(fileName.lastIndexOf(".")+1);
	}

	/** 文件内容流，available() 即文件长度 */
	public InputStream getFileInput(){
		// Each call returns a fresh stream over the same array, so the content can be read more
		// than once.
		return new ByteArrayInputStream(data);
	}

	/**
	 * 保存为 noka 文件：head 每项写一行 key:value（UTF-8），再写文件内容
	 * @param path 保存路径
	 * @param head 文件头信息
	 * @throws IOException
	 */
	public void saveAsNoka(String path, Map<String,String> head) throws IOException{
		OutputStream out = new FileOutputStream(path);
		try{
			// Header lines follow the map's iteration order, so pass an ordered map when line
			// order matters.
			for(Map.Entry<String,String> en : head.entrySet()){
				String value = en.getValue()==null ? "" : en.getValue();
				out.write((en.getKey()+":"+value+"\n").getBytes("UTF-8"));
			}
			out.write(data);
		}finally{
			// Closing in finally releases the file handle even when a write fails.
			out.close();
		}
	}
}
