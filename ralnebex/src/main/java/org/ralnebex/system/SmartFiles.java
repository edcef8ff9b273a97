/*
 * Collects the files parsed from one upload; only classes in this package can add to it.
 */
package org.ralnebex.system;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次上传请求中的全部文件，按表单中的顺序
 */
public class SmartFiles {
	private List<SmartFile> files = new ArrayList<SmartFile>();

	void addFile(SmartFile file){
		files.add(file);
	}

	/** 文件个数 */
	public int getCount(){
		return files.size();
	}

	/** 第 index 个文件 */
	public SmartFile getFile(int index){
		// Throws IndexOutOfBoundsException when index is outside 0 to getCount()-1.
		return files.get(index);
	}
}
