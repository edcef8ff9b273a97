/*
 * Holds three values that are set after construction. The salt accessors pass the array itself, so
 * changes the caller makes to it show through this holder.
 */
package org.ralnebex.password;

/**
 * HmacPass.Pass 的结果：密码的 HMAC（十六进制）、盐与原文。
 */
public class PassStr {
	private String pass;
	private byte[] salt;
	private String srcpass;

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public byte[] getSalt() {
		return salt;
	}

	public void setSalt(byte[] salt) {
		this.salt = salt;
	}

	public String getSrcpass() {
		return srcpass;
	}

	public void setSrcpass(String srcpass) {
		this.srcpass = srcpass;
	}
}
