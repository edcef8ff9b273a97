/*
 * Groups one upload's metadata with its content stream; all fields are set once in the
 * constructor.
 */
package org.ralnebex.system;

import java.io.InputStream;
import java.util.Date;

/**
 * 读取到的上传文件：编号、文件名、类型、说明、上传时间与文件内容流（UploadFileRead 返回）
 */
public class FileItem {
	private String fileid;
	private String filename;
	private String type;
	private String text;
	private Date created;
	/**
	 * The stream is kept as given, so each read through getFile uses it up; a second reader gets
	 * only what is left.
	 */
	private InputStream file;

	public FileItem(String fileid, String filename, String type, String text, Date created, InputStream file) {
		this.fileid = fileid;
		this.filename = filename;
		this.type = type;
		this.text = text;
		this.created = created;
		this.file = file;
	}

	public String getFileid() {
		return fileid;
	}

	public String getFilename() {
		return filename;
	}

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public Date getCreated() {
		return created;
	}

	/** 文件内容流（已跳过磁盘文件的文件头），用完由调用者关闭 */
	public InputStream getFile() {
		return file;
	}
}
