/*
 * Base64-encodes either a string's MD5 text or the string itself, taking its bytes in the platform
 * default charset.
 */
package com.meltabex.xmqq.utils;

import android.util.Base64;

public class Base64Utils {

	/**
	 * 获取经过base64编码的MD5字符串
	 */
	public static String getEncodedMD5String(String field){
		byte[] bytes=MD5.getMD5(field).getBytes();
		// DEFAULT flags wrap long output and add a trailing newline.
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
	
	public static String getEncodedString(String field){
		byte[] bytes=field.getBytes();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
	
}
