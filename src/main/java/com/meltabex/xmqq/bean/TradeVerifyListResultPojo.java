/*
 * Describes one trade waiting for or past review: customer, date, customer order number, refusal
 * reason, review status, commission order number, product and order ids, and a list of
 * CertificateImagePojo images. All scalar values are strings stored as given. The class is
 * Serializable with a fixed serialVersionUID, so serialized instances stay readable as long as
 * that number is kept.
 */
package com.meltabex.xmqq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 正在交易待审核的bean
 */
public class TradeVerifyListResultPojo implements Serializable{

	private static final long serialVersionUID = 5394186209646213486L;
	
	private String customerName;
	private String tradeDate; //日期（定时任务放进去的）
	private String tradeNumber; //客户委托单号
	private String refuseReason;  //拒绝理由
	/**
	 * Compared as text: "2".equals(getVerify()) is true only for the reviewed state, and a null
	 * value matches none of the three codes.
	 */
	private String verify; //{0: '审核未通过',1: '待审核'},{2: '已审核'}
	private String returnNumber; //返佣单号
	private String productName;
	private String orderId;
	private String productId;
	private List<CertificateImagePojo> imageArr;
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getTradeDate() {
		return tradeDate;
	}
	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}
	public String getTradeNumber() {
		return tradeNumber;
	}
	public void setTradeNumber(String tradeNumber) {
		this.tradeNumber = tradeNumber;
	}
	public String getRefuseReason() {
		return refuseReason;
	}
	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}
	public String getVerify() {
		return verify;
	}
	public void setVerify(String verify) {
		this.verify = verify;
	}
	public String getReturnNumber() {
		return returnNumber;
	}
	public void setReturnNumber(String returnNumber) {
		this.returnNumber = returnNumber;
	}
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
	/**
	 * Returns the stored list itself, so adding or removing images through it changes this bean's
	 * contents.
	 */
	public List<CertificateImagePojo> getImageArr() {
		return imageArr;
	}
	public void setImageArr(List<CertificateImagePojo> imageArr) {
		this.imageArr = imageArr;
	}
	@Override
	public String toString() {
		return "TradeVerifyListResultPojo [customerName=" + customerName + ", tradeDate=" + tradeDate
				+ ", tradeNumber=" + tradeNumber + ", refuseReason=" + refuseReason + ", verify=" + verify
				+ ", returnNumber=" + returnNumber + ", productName=" + productName + ", orderId=" + orderId
				+ ", productId=" + productId + ", imageArr=" + imageArr + "]";
	}
	
}
