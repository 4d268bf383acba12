/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.meltabex.xmqq.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class MD5 {

	/** 返回32位小写的MD5字符串 */
	public static String getMD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns a negative byte such as -1 into 255, printed as ff, and
				// %02x pads small values so 10 becomes 0a; each of the 16 bytes gives two
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Both exceptions are checked, and they are rethrown unchecked so callers need no try.
			throw new RuntimeException(e);
		}
	}
}
