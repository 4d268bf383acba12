/*
 * Pairs two history lists for the product detail view: ProAchievement performance points and Stock
 * entries. The lists are independent, so nothing here aligns them by date or size, and each is
 * null until set.
 */
package com.meltabex.xmqq.bean;

import java.util.List;

/**
 * 首页-司马中心-两纸历史的bean实体类
 */
public class TwoList {

	private List<ProAchievement> proAchievementLists;
	private List<Stock> stockLists;
	public List<ProAchievement> getProAchievementLists() {
		return proAchievementLists;
	}
	public void setProAchievementLists(List<ProAchievement> proAchievementLists) {
		this.proAchievementLists = proAchievementLists;
	}
	public List<Stock> getStockLists() {
		return stockLists;
	}
	public void setStockLists(List<Stock> stockLists) {
		this.stockLists = stockLists;
	}
	@Override
	public String toString() {
		return "TwoList [proAchievementLists=" + proAchievementLists + ", stockLists=" + stockLists
				+ "]";
	}
	
}
