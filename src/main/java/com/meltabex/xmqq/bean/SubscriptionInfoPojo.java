/*
 * Holds the fee inputs for the income calculation on the detail view: subscription rate, two fee
 * values and a starting point, all as strings. Nothing here parses or combines them, so callers
 * that compute income must convert each value and handle null, which is the state before any
 * setter runs.
 */
package com.meltabex.xmqq.bean;

/**
 * 首页-司马中心-收益计算的bean实体类
 */
public class SubscriptionInfoPojo {

	private String payRate;  //认购费率
	private String unChangeFee;  //改元话费
	private String subscriptionFee;  //基金申赎费
	private String startPoint; //起点
	public String getPayRate() {
		return payRate;
	}
	public void setPayRate(String payRate) {
		this.payRate = payRate;
	}
	public String getUnChangeFee() {
		return unChangeFee;
	}
	public void setUnChangeFee(String unChangeFee) {
		this.unChangeFee = unChangeFee;
	}
	public String getSubscriptionFee() {
		return subscriptionFee;
	}
	public void setSubscriptionFee(String subscriptionFee) {
		this.subscriptionFee = subscriptionFee;
	}
	public String getStartPoint() {
		return startPoint;
	}
	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}
	@Override
	public String toString() {
		return "SubscriptionInfoPojo [payRate=" + payRate + ", unChangeFee=" + unChangeFee + ", subscriptionFee="
				+ subscriptionFee + ", startPoint=" + startPoint + "]";
	}
	
}
