/*
 * Gives a list of FinancialProductPojo a title, forming one section of the "my" page result; the
 * list reference is stored and returned as given and is null until set.
 */
package com.meltabex.xmqq.bean;

import java.util.List;

/**
 * “我的”返回的bean实体类
 */
public class MyHomeList {

	private String title;  
	private List<FinancialProductPojo> list;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<FinancialProductPojo> getList() {
		return list;
	}
	public void setList(List<FinancialProductPojo> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "MyHomeList [title=" + title + ", list=" + list + "]";
	}
	
}
