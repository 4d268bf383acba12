/*
 * Holds shared constants: product category codes, product type keys, carousel image type numbers
 * and a default image marker.
 */
package com.meltabex.xmqq.utils;

/**
 * Only static final fields; nothing here is computed.
 */
public class Constant {
	/**
	 * 私募
	 */
	public static final String SM = "SM";
	
	/**
	 * 信托
	 */
	public static final String XT = "XT";
	
	/**
	 * 资管
	 */
	public static final String ZG = "ZG";
	
	/*****产品分类********/
	public static final String TYPE_SIMU = "simu";
	
	public static final String TYPE_XINGTUO = "xingtuo";
	
	public static final String TYPE_ZIGUAN = "ziguan";
	
	
	
	/*****轮播图片分类********/
	public static final String defaultImage = "-1";
	
	/**
	 * Carousel image type codes run from 1 through 6.
	 */
	public static final int IMAGE_TYPE_1 = 1;
	public static final int IMAGE_TYPE_2 = 2;
	public static final int IMAGE_TYPE_3 = 3;
	public static final int IMAGE_TYPE_4 = 4;
	public static final int IMAGE_TYPE_5 = 5;
	public static final int IMAGE_TYPE_6 = 6;
	
	/**
	 * PASS
	 */
	public static final String PASS_1 = "YOUR_PASS_1";
	public static final String PASS_2 = "YOUR_PASS_2";
	
}
