/*
 * Gathers the detail view for one product: eight descriptive strings (investment company, term,
 * three-month income, manager, unit value, team, totalIncome, investment field) plus five nested
 * beans, CommissionRate, RaiseAccount, SubscriptionInfoPojo, SimuProductInfoPojo and TwoList. The
 * payload arrives as one tree, and each branch is null until set. Setters keep the references
 * passed in and getters return them, so a change to a nested object shows through this bean.
 * toString prints the nested beans through their own toString.
 */
package com.meltabex.xmqq.bean;

/**
 * 首页-司马中心-详情的bean实体类
 */
public class SiMuDetaileInfoPojo {

	private String inverteCompany;  //投资公司
	private String time;  //期限
	private String threeMonthIncome; //三个月收益
	private String manager;  //基金经理
	/**
	 * unitCount is a string, so the caller must parse it before doing any arithmetic on the unit
	 * value.
	 */
	private String unitCount; //净值
	private String investorTeam;  //成立公司
	private String totalIncome;  //兴托力
	private String investField;  //投资方向
	/**
	 * Typed as CommissionRate, not String, unlike commissionRate in FinancialProductPojo, so the
	 * subscription amount comes along with the rate.
	 */
	private CommissionRate commissionRate;  //佣金率数据
	private RaiseAccount raiseAccount;  //用于计算收益
	private SubscriptionInfoPojo subscriptionInfo;  //用于计算收益
	private SimuProductInfoPojo productInfo;  //产品投资策略
	/**
	 * TwoList pairs the ProAchievement history with a Stock list, and both are reached through
	 * getTwoList().
	 */
	private TwoList twoList;  //用于计算收益
	
	
	public String getInverteCompany() {
		return inverteCompany;
	}
	public void setInverteCompany(String inverteCompany) {
		this.inverteCompany = inverteCompany;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getThreeMonthIncome() {
		return threeMonthIncome;
	}
	public void setThreeMonthIncome(String threeMonthIncome) {
		this.threeMonthIncome = threeMonthIncome;
	}
	public String getManager() {
		return manager;
	}
	public void setManager(String manager) {
		this.manager = manager;
	}
	public String getUnitCount() {
		return unitCount;
	}
	public void setUnitCount(String unitCount) {
		this.unitCount = unitCount;
	}
	public String getInvestorTeam() {
		return investorTeam;
	}
	public void setInvestorTeam(String investorTeam) {
		this.investorTeam = investorTeam;
	}
	public String getTotalIncome() {
		return totalIncome;
	}
	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}
	public String getInvestField() {
		return investField;
	}
	public void setInvestField(String investField) {
		this.investField = investField;
	}
	public CommissionRate getCommissionRate() {
		return commissionRate;
	}
	public void setCommissionRate(CommissionRate commissionRate) {
		this.commissionRate = commissionRate;
	}
	public RaiseAccount getRaiseAccount() {
		return raiseAccount;
	}
	public void setRaiseAccount(RaiseAccount raiseAccount) {
		this.raiseAccount = raiseAccount;
	}
	public SubscriptionInfoPojo getSubscriptionInfo() {
		return subscriptionInfo;
	}
	public void setSubscriptionInfo(SubscriptionInfoPojo subscriptionInfo) {
		this.subscriptionInfo = subscriptionInfo;
	}
	public SimuProductInfoPojo getProductInfo() {
		return productInfo;
	}
	public void setProductInfo(SimuProductInfoPojo productInfo) {
		this.productInfo = productInfo;
	}
	public TwoList getTwoList() {
		return twoList;
	}
	public void setTwoList(TwoList twoList) {
		this.twoList = twoList;
	}
	@Override
	public String toString() {
		return "SiMuDetaileInfoPojo [inverteCompany=" + inverteCompany + ", time=" + time + ", threeMonthIncome="
				+ threeMonthIncome + ", manager=" + manager + ", unitCount=" + unitCount + ", investorTeam="
				+ investorTeam + ", totalIncome=" + totalIncome + ", investField=" + investField + ", commissionRate="
				+ commissionRate + ", raiseAccount=" + raiseAccount + ", subscriptionInfo=" + subscriptionInfo
				+ ", productInfo=" + productInfo + ", twoList=" + twoList + "]";
	}
	
	
}
