/*
 * Validates and masks phone numbers and formats money strings for display.
 */
package com.meltabex.xmqq.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 正则和格式化工具类
 */
public class RegexUtils {

	/** 是否为11位的手机号 */
	public static boolean isMatchPhoneNum(String phoneNum) {
		// The whole string must be 1 followed by ten digits.
		return phoneNum.matches("^1\\d{10}$");
	}

	/** 隐藏手机号中间四位：138****8888 */
	public static String getRegPhoneNum(String phoneNum) {
		// Every run of 11 digits is masked, so 13812348888 becomes 138****8888; input with no such
		// run comes back unchanged.
		return phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
	}

	/** 金额加千分位逗号，保留两位小数 */
	public static String insertComma(String money) {
		if (TextUtils.isEmpty(money)) {
			return "0.00";
		}
		try {
			// BigDecimal keeps the exact value, so "1234567.891" shows as 1,234,567.89;
			// non-numeric text such as "abc" is returned as given.
			return new DecimalFormat("#,##0.00").format(new BigDecimal(money));
		} catch (NumberFormatException e) {
			return money;
		}
	}
}
