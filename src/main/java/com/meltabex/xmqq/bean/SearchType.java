/*
 * Immutable pair of a code and a label for one filter option; FilterGridItemAdapter shows the name
 * and joins the checked codes with commas.
 */
package com.meltabex.xmqq.bean;

/**
 * 产品筛选条件的bean（上传给后台的编码和显示的文字）
 */
public class SearchType {

	private String code;  //上传给后台的编码
	private String name;  //显示的文字
	public SearchType(String code, String name) {
		this.code = code;
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	@Override
	public String toString() {
		return "SearchType [code=" + code + ", name=" + name + "]";
	}

}
