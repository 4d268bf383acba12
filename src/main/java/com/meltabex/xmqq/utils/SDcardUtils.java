/*
 * Tells whether a file is larger than a given number of kilobytes.
 */
package com.meltabex.xmqq.utils;

import java.io.File;

/**
 * 文件大小的工具类
 */
public class SDcardUtils {

	/** 文件是否大于num KB */
	public static boolean isFileSizeBeyondNum(File file, int num) {
		// Long multiplication keeps a large num from overflowing int.
		return file.length() > num * 1024L;
	}
}
