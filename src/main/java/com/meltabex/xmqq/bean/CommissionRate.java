/*
 * Holds a commission rate and a subscription amount, both as strings. Nothing is parsed or
 * checked: values start null, are returned exactly as set, and toString prints them as given.
 */
package com.meltabex.xmqq.bean;

/**
 * 佣金率bean
 */
public class CommissionRate {

	private String commissionRate;  //佣金率
	private String subscriptionMoney;  //认购金额
	public String getCommissionRate() {
		return commissionRate;
	}
	public void setCommissionRate(String commissionRate) {
		this.commissionRate = commissionRate;
	}
	public String getSubscriptionMoney() {
		return subscriptionMoney;
	}
	public void setSubscriptionMoney(String subscriptionMoney) {
		this.subscriptionMoney = subscriptionMoney;
	}
	@Override
	public String toString() {
		return "CommissionRate [commissionRate=" + commissionRate + ", subscriptionMoney=" + subscriptionMoney + "]";
	}

}
