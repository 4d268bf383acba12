/*
 * Holds a product tag's red, green and blue parts as decimal strings. Each needs Integer.parseInt
 * before use, for example Color.rgb(parseInt(red), parseInt(green), parseInt(blue)).
 */
package com.meltabex.xmqq.bean;

import java.io.Serializable;

/**
 * 产品标签颜色的bean（十进制的RGB值）
 */
public class TagColor implements Serializable {

	private static final long serialVersionUID = 1L;
	private String red;
	private String green;
	private String blue;
	public String getRed() {
		return red;
	}
	public void setRed(String red) {
		this.red = red;
	}
	public String getGreen() {
		return green;
	}
	public void setGreen(String green) {
		this.green = green;
	}
	public String getBlue() {
		return blue;
	}
	public void setBlue(String blue) {
		this.blue = blue;
	}
	@Override
	public String toString() {
		return "TagColor [red=" + red + ", green=" + green + ", blue=" + blue + "]";
	}

}
