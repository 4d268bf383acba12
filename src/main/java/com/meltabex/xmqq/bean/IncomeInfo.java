/*
 * Holds the inputs and the outcome of an income estimate as strings: expected income, commission
 * rate and the amount picked on the slider. No calculation happens here; values are stored and
 * returned unchanged, and each is null until set.
 */
package com.meltabex.xmqq.bean;

/**
 * 计算收益bean
 */
public class IncomeInfo {

	private String preIncome;  //预计收益
	private String commissionRate;  //佣金率
	private String scopeMoney; //滑动条所选的范围金额
	public String getPreIncome() {
		return preIncome;
	}
	public void setPreIncome(String preIncome) {
		this.preIncome = preIncome;
	}
	public String getCommissionRate() {
		return commissionRate;
	}
	public void setCommissionRate(String commissionRate) {
		this.commissionRate = commissionRate;
	}
	public String getScopeMoney() {
		return scopeMoney;
	}
	public void setScopeMoney(String scopeMoney) {
		this.scopeMoney = scopeMoney;
	}
	@Override
	public String toString() {
		return "IncomeInfo [preIncome=" + preIncome + ", subscriptionMoney=" + commissionRate
				+ ", scopeMoney=" + scopeMoney + "]";
	}
	
}
