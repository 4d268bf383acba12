/*
 * Holds one dated performance point, a date string and an acnav string; TwoList keeps a list of
 * these next to a list of Stock.
 */
package com.meltabex.xmqq.bean;

/**
 * 首页-司马中心-高收益数据的bean实体类
 */
public class ProAchievement {

	private String creatTime;  //日期
	private String acnav;  //产品业绩
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String createTime) {
		this.creatTime = createTime;
	}
	public String getAcnav() {
		return acnav;
	}
	public void setAcnav(String acnav) {
		this.acnav = acnav;
	}
	
	@Override
	public String toString() {
		return "ProAchievement [createTime=" + creatTime + ", acnav=" + acnav + "]";
	}
	
}
