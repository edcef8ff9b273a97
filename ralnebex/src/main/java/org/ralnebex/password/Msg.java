/*
 * Converts bytes to hex through AESPlus, giving two uppercase digits per byte.
 */
package org.ralnebex.password;

public class Msg {
	/**
	 * 字节转十六进制
	 */
	public static String toHexString(byte[] b) {
		return AESPlus.parseByte2HexStr(b);
	}
}
