/*
 * Wraps an invitation summary: the number of invitees as a string and a list of
 * InvitationListChildrenPojo entries. The count is stored apart from the list, so nothing here
 * keeps it equal to the list's size.
 */
package com.meltabex.xmqq.bean;

import java.util.List;

/**
 * 邀请记录的bean
 */
public class InvitationRecordPojo {

	private String invitationNumber;  //被邀请人数
	public String getInvitationNumber() {
		return invitationNumber;
	}
	public void setInvitationNumber(String invitationNumber) {
		this.invitationNumber = invitationNumber;
	}
	public List<InvitationListChildrenPojo> getInvitationListChildren() {
		return invitationListChildren;
	}
	public void setInvitationListChildren(List<InvitationListChildrenPojo> invitationListChildren) {
		this.invitationListChildren = invitationListChildren;
	}
	private List<InvitationListChildrenPojo> invitationListChildren;  //邀请名单列表
	@Override
	public String toString() {
		return "InvitationRecordPojo [invitaionNumber=" + invitationNumber + ", invitationListChildren="
				+ invitationListChildren + "]";
	}
	
}
