/*
 * One reward record: product name, reward time and reward money, all strings.
 * RewardRecordListAdapter shows them and appends 元 to the money.
 */
package com.meltabex.xmqq.bean;

/**
 * 奖励记录列表的bean
 */
public class RewardListChildrenPojo {

	private String productName;
	private String rewardTime;
	private String rewardMoney;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getRewardTime() {
		return rewardTime;
	}

	public void setRewardTime(String rewardTime) {
		this.rewardTime = rewardTime;
	}

	public String getRewardMoney() {
		return rewardMoney;
	}

	public void setRewardMoney(String rewardMoney) {
		this.rewardMoney = rewardMoney;
	}
}
