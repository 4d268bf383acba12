/*
 * One sort option: a label, a numeric flag and whether the option is currently selected. The title
 * and flag are fixed at construction; only the selected state can change afterwards.
 */
package com.meltabex.xmqq.bean;

/**
 * 产品排序方式的bean
 */
public class SortInfo {

	private String title;  //显示的文字
	private int flag;  //上传给后台的排序编码
	private boolean selected;
	public SortInfo(String title, int flag, boolean selected) {
		this.title = title;
		this.flag = flag;
		this.selected = selected;
	}
	public String getTitle() {
		return title;
	}
	public int getFlag() {
		return flag;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	@Override
	public String toString() {
		return "SortInfo [title=" + title + ", flag=" + flag + ", selected=" + selected + "]";
	}

}
