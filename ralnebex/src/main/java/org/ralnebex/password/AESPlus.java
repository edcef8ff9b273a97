/*
 * Encrypts and decrypts strings for pages as uppercase hex. encrypt draws a fresh 12-byte IV each
 * time, so the same text and key give different output. decrypt reads the IV back from the first
 * 12 bytes, and GCM's tag check makes it return null on any altered input. The hex helpers are
 * public and also used by Msg.
 */
package org.ralnebex.password;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 页面携带的 SQL、类名等的加密与解密。密文是大写十六进制：12 字节的随机 IV，然后是 AES/GCM 的密文与校验码，
 * 所以改动过的密文无法解密。AES 密钥是密钥文本 UTF-8 字节的 SHA-256，重启后仍能解密以前的密文。
 */
public class AESPlus {
	/**
	 * GCM uses a 12-byte IV; encrypt and decrypt must agree on it, because decrypt splits the
	 * input at this offset.
	 */
	private static final int IV_LENGTH = 12;
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 加密；text 为 null 时返回空串。
	 */
	public static String encrypt(String text, String key) {
		if (text == null)
			return "";
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(128, iv));
			// The output is the ciphertext followed by a 16-byte tag, given the 128-bit tag
			// length.
			byte[] enc = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] all = new byte[iv.length + enc.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(enc, 0, all, iv.length, enc.length);
			// For example, "abc" gives 12 + 3 + 16 = 31 bytes, which is 62 hex characters.
			return parseByte2HexStr(all);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解密；null、空白或无法解密的文本返回 null。
	 */
	public static String decrypt(String text, String key) {
		if (text == null || text.trim().length() == 0)
			return null;
		try {
			byte[] all = parseHexStr2Byte(text.trim());
			// Anything no longer than the IV cannot hold a tag, so it is rejected before the
			// cipher runs.
			if (all == null || all.length <= IV_LENGTH)
				return null;
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(128, all, 0, IV_LENGTH));
			// A wrong key or an altered byte makes doFinal throw, and the catch turns that into
			// null.
			byte[] dec = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
			return new String(dec, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		// The key is hashed to 32 bytes, so key text of any length gives an AES-256 key, and the
		// same text always gives the same key.
		byte[] k = MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(k, "AES");
	}

	/**
	 * 字节转大写十六进制
	 */
	public static String parseByte2HexStr(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf) {
			// Masking with 0xFF stops negative bytes from sign-extending, so -1 gives "FF" and 10
			// gives "0A" after padding.
			String hex = Integer.toHexString(b & 0xFF);
			if (hex.length() == 1)
				sb.append('0');
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 十六进制转字节；不是十六进制时返回 null
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
		// Odd lengths cannot pair into bytes. Lowercase digits are accepted, so the parse does not
		// depend on case.
		if (hexStr == null || hexStr.length() % 2 != 0)
			return null;
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < result.length; i++) {
			int high = Character.digit(hexStr.charAt(i * 2), 16);
			int low = Character.digit(hexStr.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0)
				return null;
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}
}
