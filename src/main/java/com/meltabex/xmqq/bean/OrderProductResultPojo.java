/*
 * Result of reserving a product: the order id and how long the reservation stays valid, both kept
 * as strings.
 */
package com.meltabex.xmqq.bean;

/**
 * 产品预约结果的bean
 */
public class OrderProductResultPojo {

	private String orderId;
	private String validTime;  //预约有效时间
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getValidTime() {
		return validTime;
	}
	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}
	@Override
	public String toString() {
		return "OrderProductResultPojo [orderId=" + orderId + ", validTime=" + validTime + "]";
	}

}
