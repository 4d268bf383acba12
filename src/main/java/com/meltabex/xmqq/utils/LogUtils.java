/*
 * Writes messages to the Android log at info or error level, and logs a null message as "null".
 */
package com.meltabex.xmqq.utils;

/**
 * 日志工具类
 */
public class LogUtils {

	public static void Log(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void LogErr(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
