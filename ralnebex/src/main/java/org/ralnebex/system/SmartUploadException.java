/*
 * Checked exception with a message, constructible only within org.ralnebex.system.
 */
package org.ralnebex.system;

/**
 * 处理上传时发生的异常
 */
public class SmartUploadException extends Exception {
	SmartUploadException(String s) {
		super(s);
	}
}
