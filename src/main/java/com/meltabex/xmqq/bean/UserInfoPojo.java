/*
 * Mutable, serializable bean that holds one user's account data, mostly as text plus three lists.
 * Getters and setters copy nothing, and toString joins every field into one line.
 */
package com.meltabex.xmqq.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfoPojo implements Serializable {
    /**
     * Keeping this fixed at 1L lets Java serialization read previously written instances after
     * fields change; changing it makes those stored forms unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String customerName;
    private String unReadMessage;
    /**
     * The money values here and below are plain strings, so any arithmetic needs the caller to
     * parse them and to handle null.
     */
    private String rewardMoney;
    private String deMoney;
    private String invitaionNumber;
    private String forthMoney;
    private String bankCardState;
    private String phoneNumber;
    private String realName;
    private String messageStatus;
    /**
     * The setters store the caller's list references and the getters return the same objects, so
     * changes made through a returned list are seen by this object too.
     */
    private List<MyCollections> collections;
    private List<FundCompany> fundCompanys;
    public List<FundCompany> getFundCompanys() {
		return fundCompanys;
	}

	public void setFundCompanys(List<FundCompany> fundCompanys) {
		this.fundCompanys = fundCompanys;
	}

	public List<FundManager> getFundManagers() {
		return fundManagers;
	}

	public void setFundManagers(List<FundManager> fundManagers) {
		this.fundManagers = fundManagers;
	}

	/**
	 * This field is declared after its accessors, which Java allows because field order does not
	 * affect member lookup.
	 */
	private List<FundManager> fundManagers;

	public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getUnReadMessage() {
        return unReadMessage;
    }

    public void setUnReadMessage(String unReadMessage) {
        this.unReadMessage = unReadMessage;
    }

    public String getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(String rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public String getDeMoney() {
        return deMoney;
    }

    public void setDeMoney(String deMoney) {
        this.deMoney = deMoney;
    }

    public String getInvitaionNumber() {
        return invitaionNumber;
    }

    public void setInvitaionNumber(String invitaionNumber) {
        this.invitaionNumber = invitaionNumber;
    }

    public String getForthMoney() {
        return forthMoney;
    }

    public void setForthMoney(String forthMoney) {
        this.forthMoney = forthMoney;
    }

    public String getBankCardState() {
        return bankCardState;
    }

    public void setBankCardState(String bankCardState) {
        this.bankCardState = bankCardState;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public List<MyCollections> getCollections() {
        return collections;
    }

    public void setCollections(List<MyCollections> collections) {
        this.collections = collections;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIsId() {
        return isId;
    }

    public void setIsId(String isId) {
        this.isId = isId;
    }

    /**
     * These four fields back accessors declared above them; none is set unless its setter is
     * called, so each starts as null.
     */
    private String totalMoney;
    private String cardNumber;
    private String idNumber;
    private String isId;


	/**
	 * Every field is printed as is, including phone, card and ID numbers; a null field prints as
	 * "null", and lists print through their own toString.
	 */
	@Override
	public String toString() {
		return "UserInfoPojo [customerName=" + customerName
				+ ", unReadMessage=" + unReadMessage + ", rewardMoney="
				+ rewardMoney + ", deMoney=" + deMoney + ", invitaionNumber="
				+ invitaionNumber + ", forthMoney=" + forthMoney
				+ ", bankCardState=" + bankCardState + ", phoneNumber="
				+ phoneNumber + ", realName=" + realName + ", messageStatus="
				+ messageStatus + ", collections=" + collections
				+ ", totalMoney=" + totalMoney + ", cardNumber=" + cardNumber
				+ ", idNumber=" + idNumber + ", isId=" + isId
				+ ", fundCompanys=" + fundCompanys + ", fundManagers="
				+ fundManagers + "]";
	}

}
