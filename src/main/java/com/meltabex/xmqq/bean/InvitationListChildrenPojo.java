/*
 * Describes one invited person: id, name, phone, whether they have placed an order, and the reward
 * already earned and still to come. All six values are strings, so the order flag and the amounts
 * arrive unparsed and are null until set. Instances are held in the list inside
 * InvitationRecordPojo.
 */
package com.meltabex.xmqq.bean;

/**
 * 邀请记录的bean
 */
public class InvitationListChildrenPojo {

	private String invitaionId;  //用贺信id
	private String phone;
	public String getInvitaionId() {
		return invitaionId;
	}
	public void setInvitaionId(String invitaionId) {
		this.invitaionId = invitaionId;
	}
	public String getInvitaionName() {
		return invitaionName;
	}
	public void setInvitaionName(String invitaionName) {
		this.invitaionName = invitaionName;
	}
	public String getIsSell() {
		return isSell;
	}
	public void setIsSell(String isSell) {
		this.isSell = isSell;
	}
	public String getMyBonus() {
		return myBonus;
	}
	public void setMyBonus(String myBonus) {
		this.myBonus = myBonus;
	}
	public String getFutureBonus() {
		return futureBonus;
	}
	public void setFutureBonus(String futureBonus) {
		this.futureBonus = futureBonus;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * Declared after the accessors; Java allows fields anywhere in the class body, so the getters
	 * and setters above still reach them.
	 */
	private String invitaionName;  //人员名字
	private String isSell;  //是否出单
	private String myBonus;  //我得到的奖励
	private String futureBonus;  //以后能得到的奖励
	
	@Override
	public String toString() {
		return "InvitationListChildrenPojo [invitaionId=" + invitaionId + ", phone=" + phone
				+ ", invitaionName=" + invitaionName + ", isSell=" + isSell + ", myBonus=" + myBonus
				+ ", futureBonus=" + futureBonus + "]";
	}
	

}
