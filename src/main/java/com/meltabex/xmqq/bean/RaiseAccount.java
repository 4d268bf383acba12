/*
 * Describes the account that funds are raised into: account name, account number, opening bank and
 * notes, each a string with a getter and setter.
 */
package com.meltabex.xmqq.bean;

/**
 * 募集账户的bean
 */
public class RaiseAccount {

	private String countName;  //账户名
	/**
	 * The account number is kept as a string, so leading zeros and long digit runs stay intact.
	 */
	private String countNumber;  //账号
	private String bankName;  //开户行
	private String notes;  //备注
	public String getCountName() {
		return countName;
	}
	public void setCountName(String countName) {
		this.countName = countName;
	}
	public String getCountNumber() {
		return countNumber;
	}
	public void setCountNumber(String countNumber) {
		this.countNumber = countNumber;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	@Override
	public String toString() {
		return "RaiseAccount [countName=" + countName + ", countNumber=" + countNumber + ", bankName=" + bankName + ", notes=" + notes + "]";
	}

}
