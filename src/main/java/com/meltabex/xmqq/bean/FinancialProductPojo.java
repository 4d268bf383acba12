/*
 * Carries one product's display data as plain strings: rates, incomes, progress, name, remaining
 * time, type, state and id, plus an icon string, a TagColor and a boolean flag. Each value is
 * stored and returned as set, with no parsing or checks, so strings keep whatever formatting the
 * source supplied. Lists of these objects sit inside HomeListPojo and MyHomeList, so one change
 * here affects both the home page and the "my" page results.
 */
package com.meltabex.xmqq.bean;

/**
 * 特色产品的bean实体类
 */
public class FinancialProductPojo {

	private String commissionRate;  //佣金率
	private String threeMonthIncome;  //三个月收益
	private String totalIncome;  //兴托力
	/**
	 * A primitive boolean, so it is false until set and, unlike the string fields, can never be
	 * null.
	 */
	private boolean isRemove;  //仅限产品管理使用的
	
	//是否已添加进产品列表的标识
	private TagColor tagColor;  
	/**
	 * The accessor pair follows the bean pattern for a boolean property named remove, not
	 * isRemove. Mappers that go through accessors see the name remove; those that read fields
	 * directly see isRemove.
	 */
	public boolean isRemove() {
		return isRemove;
	}
	public void setRemove(boolean isRemove) {
		this.isRemove = isRemove;
	}
	public String getCommissionRate() {
		return commissionRate;
	}
	public void setCommissionRate(String commissionRate) {
		this.commissionRate = commissionRate;
	}
	public String getThreeMonthIncome() {
		return threeMonthIncome;
	}
	public void setThreeMonthIncome(String threeMonthIncome) {
		this.threeMonthIncome = threeMonthIncome;
	}
	public String getTotalIncome() {
		return totalIncome;
	}
	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}
	//图标
	private String iconString;  
	public String getIconString() {
		return iconString;
	}
	public void setIconString(String iconString) {
		this.iconString = iconString;
	}
	//预期年化收益率
	private String expectIncome; 
	//	产品进度条
	private String productProgress;
	//	产品名称
	private String productName;
	//	剩余时间
	private String costTime;
	//	产品类型
	private String productType;
	//	预热、首发、余利等状态
	private String productState;
	//	产品id号
	private String productId;
	
	public String getExpectIncome() {
		return expectIncome;
	}
	public void setExpectIncome(String expectIncome) {
		this.expectIncome = expectIncome;
	}
	public String getProductProgress() {
		return productProgress;
	}
	public void setProductProgress(String productProgress) {
		this.productProgress = productProgress;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getCostTime() {
		return costTime;
	}
	public void setCostTime(String costTime) {
		this.costTime = costTime;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getProductState() {
		return productState;
	}
	public void setProductState(String productState) {
		this.productState = productState;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public TagColor getTagColor() {
		return tagColor;
	}
	public void setTagColor(TagColor tagColor) {
		this.tagColor = tagColor;
	}
	/**
	 * Fields appear in declaration order except isRemove, which is left out, so the flag never
	 * shows in logged output.
	 */
	@Override
	public String toString() {
		return "FinancialProductPojo [commissionRate=" + commissionRate + ", threeMonthIncome=" + threeMonthIncome
				+ ", totalIncome=" + totalIncome + ", iconString=" + iconString + ", expectIncome=" + expectIncome
				+ ", productProgress=" + productProgress + ", productName=" + productName + ", costTime=" + costTime
				+ ", productType=" + productType + ", productState=" + productState + ", productId=" + productId
				+ ", tagColor=" + tagColor + "]";
	}
}
