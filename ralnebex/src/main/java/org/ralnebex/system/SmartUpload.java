/*
 * Call initialize first to bind the request and response. upload then parses a multipart body with
 * commons-fileupload into the SmartFiles held by this object, and each download method writes
 * bytes to the response after setHeader sets type, length and Content-Disposition. The
 * contentDisposition field, set before a download, chooses attachment, inline or a caller-given
 * disposition type. Files accumulate across upload calls on the same instance.
 */
package org.ralnebex.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 上传与下载：upload() 解析 multipart 请求中的文件（交给 commons-fileupload），
 * download* 把内容作为附件或在线内容写入响应
 */
public class SmartUpload {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private SmartFiles files = new SmartFiles();
	/** null 为附件下载，"" 为在线打开 */
	private String contentDisposition = null;

	public void initialize(FilterConfig config, HttpServletRequest request, HttpServletResponse response){
		this.request = request;
		this.response = response;
	}

	/**
	 * 解析上传请求，文件放入 getFiles()，普通表单项忽略
	 * @throws SmartUploadException 不是 multipart 请求或解析失败
	 */
	public void upload() throws SmartUploadException{
		// The disk item factory may keep large parts in temporary files; item.get() then loads
		// each file fully into memory.
		ServletFileUpload sfu = new ServletFileUpload(new DiskFileItemFactory());
		// Header encoding decides how non-ASCII file names in part headers are decoded.
		sfu.setHeaderEncoding(Concest.ENCODING);
		try{
			List<org.apache.commons.fileupload.FileItem> items = sfu.parseRequest(request);
			for(org.apache.commons.fileupload.FileItem item : items){
				if(!item.isFormField()){
					String name = item.getName();
					//部分浏览器送来完整路径，只取文件名
					if(name!=null) name = name.substring(Math.max(name.lastIndexOf("/"), name.lastIndexOf("\\"))+1);
					files.addFile(new SmartFile(name, item.get()));
				}
				// Releases any temporary storage of every item, form fields included, after its
				// bytes have been copied.
				item.delete();
			}
		}catch(FileUploadException e){
			BugInfoWrint.Print(e);
			// Only the message is carried over; the full exception goes through BugInfoWrint.
			throw new SmartUploadException(e.getMessage());
		}
	}

	public SmartFiles getFiles(){
		return files;
	}

	public void setContentDisposition(String contentDisposition){
		this.contentDisposition = contentDisposition;
	}

	/**
	 * 下载内存中的内容
	 * @param data 内容
	 * @param contentType 内容类型，null 时为 application/octet-stream
	 * @param fileName 文件名
	 */
	public void downloadField(byte[] data, String contentType, String fileName) throws IOException{
		// Same as the three-argument overload, with the arguments in a different order.
		downloadFileByte(data, fileName, contentType);
	}

	public void downloadFileByte(byte[] data, String fileName) throws IOException{
		downloadFileByte(data, fileName, null);
	}

	public void downloadFileByte(byte[] data, String fileName, String contentType) throws IOException{
		// Headers are set before anything is written to the output stream, since a committed
		// response no longer accepts headers.
		setHeader(contentType, fileName, data.length);
		OutputStream out = response.getOutputStream();
		out.write(data);
		out.flush();
	}

	/**
	 * 下载 noka 文件，跳过文件头
	 * @param path 文件路径
	 * @param headerBytes 文件头字节数（FileManager.fileSkin）
	 * @param fileName 下载文件名
	 */
	public void downloadFileNoka(String path, Long headerBytes, String fileName) throws IOException{
		File file = new File(path);
		InputStream in = new FileInputStream(file);
		try{
			long n = headerBytes.longValue();
			// skip may move fewer bytes than asked, so it loops until the whole header is passed
			// or the stream ends.
			while(n>0){
				long k = in.skip(n);
				if(k<=0) break;
				n -= k;
			}
			// Declared length is the file size minus the header, e.g. a 1000-byte file with a
			// 120-byte header sends 880.
			setHeader(null, fileName, file.length()-headerBytes.longValue());
			OutputStream out = response.getOutputStream();
			byte[] b = new byte[8192];
			int len;
			while((len = in.read(b))>0){
				out.write(b, 0, len);
			}
			out.flush();
		}finally{
			in.close();
		}
	}

	/**
	 * 设置内容类型、长度和 Content-Disposition；文件名按 RFC 5987 以 UTF-8 编码（filename*），
	 * 另给不认识 filename* 的客户端一个 ASCII 文件名
	 */
	private void setHeader(String contentType, String fileName, long length) throws UnsupportedEncodingException{
		if(fileName==null) fileName = "";
		response.setContentType(contentType==null ? "application/octet-stream" : contentType);
		// null gives "attachment", "" gives "inline", and any other value is used as given.
		String type = contentDisposition==null ? "attachment" : (contentDisposition.length()==0 ? "inline" : contentDisposition);
		StringBuilder ascii = new StringBuilder();
		for(int i=0;i<fileName.length();i++){
			char c = fileName.charAt(i);
			// Control characters, non-ASCII, quote and backslash become '_', so the quoted
			// fallback name stays well-formed; "报告.pdf" becomes "__.pdf".
			ascii.append(c<0x20 || c>=0x7f || c=='"' || c=='\\' ? '_' : c);
		}
		StringBuilder ext = new StringBuilder();
		// Encodes byte by byte; b & 0xff turns each signed byte into 0-255.
		for(byte b : fileName.getBytes("UTF-8")){
			int c = b & 0xff;
			// Characters outside this set are percent-encoded, e.g. a space becomes "%20" and "报"
			// becomes "%E6%8A%A5".
			if((c>='a'&&c<='z') || (c>='A'&&c<='Z') || (c>='0'&&c<='9') || "!#$&+-.^_`|~".indexOf(c)!=-1){
				ext.append((char)c);
			}else{
				// Character.forDigit yields lowercase letters, hence toUpperCase.
				ext.append('%').append(Character.toUpperCase(Character.forDigit(c>>4, 16))).append(Character.toUpperCase(Character.forDigit(c&0xf, 16)));
			}
		}
		response.setHeader("Content-Disposition", type+"; filename=\""+ascii+"\"; filename*=UTF-8''"+ext);
		response.setHeader("Content-Length", String.valueOf(length));
	}
}
