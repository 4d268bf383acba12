/*
 * Pairs a bank's id with its display name; ChooseBankListAdapter shows only the name, through
 * getBankName.
 */
package com.meltabex.xmqq.bean;

/**
 * 银行列表的bean
 */
public class BankPojo {

	private String bankId;
	private String bankName;
	public String getBankId() {
		return bankId;
	}
	public void setBankId(String bankId) {
		this.bankId = bankId;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	@Override
	public String toString() {
		return "BankPojo [bankId=" + bankId + ", bankName=" + bankName + "]";
	}

}
