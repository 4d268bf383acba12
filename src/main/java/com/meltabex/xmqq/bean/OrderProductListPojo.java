/*
 * Carries one order row for the order management product list: product and order ids, dates and
 * times, remaining time, customer name, account flag, order number, expected income and
 * commission, an icon string and a TagColor. Every text value is a string stored as given, so
 * dates, amounts and flags reach callers unparsed. The class implements Serializable, so instances
 * can go through Java serialization.
 */
package com.meltabex.xmqq.bean;

import java.io.Serializable;

/**
 * 订单管理-产品列表的数据的bean实体类
 */
public class OrderProductListPojo implements Serializable{

	/**
	 * Fixed at 1L; changing it makes instances serialized with the old value fail to deserialize,
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String iconString ;
	public String getIconString() {
		return iconString;
	}
	public void setIconString(String iconString) {
		this.iconString = iconString;
	}
	public TagColor getTagColor() {
		return tagColor;
	}
	public void setTagColor(TagColor tagColor) {
		this.tagColor = tagColor;
	}
	private TagColor tagColor;
	
	
	private String productName;
	private String orderId;  //订单id
	private String productId;  //产品id
	/**
	 * orderData and closingData keep this spelling in the fields and in their accessors; renaming
	 * them changes the property names that mappers see.
	 */
	private String orderData;
	private String orderTime;
	private String closingData;
	private String closingTime;
	private String remainingTime;
	private String customerName;
	// 0-否,1-是
	private String isAccount;
	private String orderNumber;
	//预计的收益
	private String income;
	// 预计返的佣金
	private String returnAmout;
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getOrderData() {
		return orderData;
	}
	public void setOrderData(String orderData) {
		this.orderData = orderData;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getClosingData() {
		return closingData;
	}
	public void setClosingData(String closingData) {
		this.closingData = closingData;
	}
	public String getClosingTime() {
		return closingTime;
	}
	public void setClosingTime(String closingTime) {
		this.closingTime = closingTime;
	}
	public String getRemainingTime() {
		return remainingTime;
	}
	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	/**
	 * Returns the raw string, so test it with "1".equals(getIsAccount()) rather than ==, because
	 * == compares references.
	 */
	public String getIsAccount() {
		return isAccount;
	}
	public void setIsAccount(String isAccount) {
		this.isAccount = isAccount;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	/**
	 * The returnAmout spelling is shared by the field and both accessors, so it is also the
	 * property name.
	 */
	public String getReturnAmout() {
		return returnAmout;
	}
	public void setReturnAmout(String returnAmout) {
		this.returnAmout = returnAmout;
	}
	/**
	 * iconString and tagColor are not part of the text, so logged output shows only the order
	 * fields.
	 */
	@Override
	public String toString() {
		return "OrderProductListPojo [productName=" + productName + ", orderId=" + orderId + ", productId=" + productId
				+ ", orderData=" + orderData + ", orderTime=" + orderTime + ", closingData=" + closingData
				+ ", closingTime=" + closingTime + ", remainingTime=" + remainingTime + ", customerName=" + customerName
				+ ", isAccount=" + isAccount + ", orderNumber=" + orderNumber + ", income=" + income
				+ ", returnAmout=" + returnAmout + "]";
	}
	
}
