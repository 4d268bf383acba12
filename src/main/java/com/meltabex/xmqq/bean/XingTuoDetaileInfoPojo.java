/*
 * Product detail bean whose text fields start as empty strings, so reading an unset field gives ""
 * rather than null. The income list and the account object have no default and start as null. It
 * is not Serializable, unlike the user bean, and toString prints all twenty fields.
 */
package com.meltabex.xmqq.bean;

import java.util.List;

public class XingTuoDetaileInfoPojo {
    /**
     * Each String field here starts as "", so a getter returns "" until a setter runs; passing
     * null to a setter replaces that default with null.
     */
    private String progress = "";    //进度
    private String paySourceWay = "";    //还款来源 
    private String scale = "";    //规模 
    private String orientation = "";    //投向 
    /**
     * This field and productName below carry the same inline label but are separate fields that
     * are set and read on their own.
     */
    private String productFullName = "";    //产品名称 
    private String investTime = "";    //投资期限
    private String riskControl = "";    // 风控措施
    private String guarantyRate = "";    //担保机构担保系数
    private String productHot = "";    //卖点 
    private String matching = "";    //合作伙伴
    private String useField = "";    //资金用途
    private String guarantyThing = "";    //担保物
    private String financingInfo = "";    //融资人信息
    private String projectInfo = "";    //项目信息
    private String payWay = "";    //还款方式 
    private String productName = "";    //产品名称
    private String fields = "";    //行业 
    private String startPoint = "";//起点金额
    /**
     * Unlike the text fields, this list has no default, so getIncomeInfo returns null until
     * setIncomeInfo is called.
     */
    private List<IncomeInfo> incomeInfo;//投资期限与收益对应信息
    /**
     * Starts as null; toString then prints "raiseAccount=null".
     */
    private RaiseAccount raiseAccount;//募集账户与放款账户信息
    
	/**
	 * Returns "" for an unset value, so a caller testing only for null will not detect a missing
	 * progress value.
	 */
	public String getProgress() {
		return progress;
	}
	/**
	 * No check is made here; an empty or null argument is stored as given.
	 */
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getPaySourceWay() {
		return paySourceWay;
	}
	public void setPaySourceWay(String paySourceWay) {
		this.paySourceWay = paySourceWay;
	}
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public String getProductFullName() {
		return productFullName;
	}
	public void setProductFullName(String productFullName) {
		this.productFullName = productFullName;
	}
	public String getInvestTime() {
		return investTime;
	}
	public void setInvestTime(String investTime) {
		this.investTime = investTime;
	}
	public String getRiskControl() {
		return riskControl;
	}
	public void setRiskControl(String riskControl) {
		this.riskControl = riskControl;
	}
	public String getGuarantyRate() {
		return guarantyRate;
	}
	public void setGuarantyRate(String guarantyRate) {
		this.guarantyRate = guarantyRate;
	}
	public String getProductHot() {
		return productHot;
	}
	public void setProductHot(String productHot) {
		this.productHot = productHot;
	}
	public String getMatching() {
		return matching;
	}
	public void setMatching(String matching) {
		this.matching = matching;
	}
	public String getUseField() {
		return useField;
	}
	public void setUseField(String useField) {
		this.useField = useField;
	}
	public String getGuarantyThing() {
		return guarantyThing;
	}
	public void setGuarantyThing(String guarantyThing) {
		this.guarantyThing = guarantyThing;
	}
	public String getFinancingInfo() {
		return financingInfo;
	}
	public void setFinancingInfo(String financingInfo) {
		this.financingInfo = financingInfo;
	}
	public String getProjectInfo() {
		return projectInfo;
	}
	public void setProjectInfo(String projectInfo) {
		this.projectInfo = projectInfo;
	}
	public String getPayWay() {
		return payWay;
	}
	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getFields() {
		return fields;
	}
	public void setFields(String fields) {
		this.fields = fields;
	}
	public String getStartPoint() {
		return startPoint;
	}
	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}
	/**
	 * Returns the stored list itself, so a caller that adds to it changes this bean.
	 */
	public List<IncomeInfo> getIncomeInfo() {
		return incomeInfo;
	}
	/**
	 * Keeps the caller's list reference without copying it.
	 */
	public void setIncomeInfo(List<IncomeInfo> incomeInfo) {
		this.incomeInfo = incomeInfo;
	}
	public RaiseAccount getRaiseAccount() {
		return raiseAccount;
	}
	public void setRaiseAccount(RaiseAccount raiseAccount) {
		this.raiseAccount = raiseAccount;
	}
	@Override
	public String toString() {
		// Fields are printed in declaration order, and the list and account object print through
		// their own toString, or as "null" if unset.
		return "XingTuoDetaileInfoPojo [progress=" + progress
				+ ", paySourceWay=" + paySourceWay + ", scale=" + scale
				+ ", orientation=" + orientation + ", productFullName="
				+ productFullName + ", investTime=" + investTime
				+ ", riskControl=" + riskControl + ", guarantyRate="
				+ guarantyRate + ", productHot=" + productHot + ", matching="
				+ matching + ", useField=" + useField + ", guarantyThing="
				+ guarantyThing + ", financingInfo=" + financingInfo
				+ ", projectInfo=" + projectInfo + ", payWay=" + payWay
				+ ", productName=" + productName + ", fields=" + fields
				+ ", startPoint=" + startPoint + ", incomeInfo=" + incomeInfo
				+ ", raiseAccount=" + raiseAccount + "]";
	}

	
   
}
