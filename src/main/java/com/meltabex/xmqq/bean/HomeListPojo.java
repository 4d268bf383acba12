/*
 * Groups the home page result into six lists: three lists of FinancialProductPojo, one per product
 * category, and lists of Advertisement, FundManager and FundCompany. Setters keep the list
 * reference passed in and getters return that same reference, so a change made through either side
 * shows in the bean. Each list stays null until set, so callers must check for null before
 * iterating; here an empty list and an absent one are different states.
 */
package com.meltabex.xmqq.bean;

import java.util.List;

/**
 * 首页-产品管理数据返回的bean实体类
 *
 */
public class HomeListPojo {

	private List<FinancialProductPojo> chooseSimuArr; 
	private List<FinancialProductPojo> chooseZiguanArr;  
	private List<FinancialProductPojo> chooseXingTuoArr;  
	
	private List<Advertisement> advertisementArr;
	private List<FundManager> fundManagers;
	private List<FundCompany> fundCompanys;
	
	public List<FinancialProductPojo> getChooseSimuArr() {
		return chooseSimuArr;
	}
	public void setChooseSimuArr(List<FinancialProductPojo> chooseSimuArr) {
		this.chooseSimuArr = chooseSimuArr;
	}
	public List<FinancialProductPojo> getChooseZiguanArr() {
		return chooseZiguanArr;
	}
	public void setChooseZiguanArr(List<FinancialProductPojo> chooseZiguanArr) {
		this.chooseZiguanArr = chooseZiguanArr;
	}
	public List<FinancialProductPojo> getChooseXingTuoArr() {
		return chooseXingTuoArr;
	}
	public void setChooseXingTuoArr(List<FinancialProductPojo> chooseXingTuoArr) {
		this.chooseXingTuoArr = chooseXingTuoArr;
	}
	public List<Advertisement> getAdvertisementArr() {
		return advertisementArr;
	}
	public void setAdvertisementArr(List<Advertisement> advertisementArr) {
		this.advertisementArr = advertisementArr;
	}
	public List<FundManager> getFundManagers() {
		return fundManagers;
	}
	public void setFundManagers(List<FundManager> fundManagers) {
		this.fundManagers = fundManagers;
	}
	public List<FundCompany> getFundCompanys() {
		return fundCompanys;
	}
	public void setFundCompanys(List<FundCompany> fundCompanys) {
		this.fundCompanys = fundCompanys;
	}
	/**
	 * Prints each list through its elements' own toString, so how much detail appears depends on
	 * those classes.
	 */
	@Override
	public String toString() {
		return "HomeListPojo [chooseSimuArr=" + chooseSimuArr + ", chooseZiguanArr=" + chooseZiguanArr
				+ ", chooseXingTuoArr=" + chooseXingTuoArr + ", advertisementArr=" + advertisementArr
				+ ", fundManagers=" + fundManagers + ", fundCompanys=" + fundCompanys + "]";
	}
	
}
