/*
 * Holds the invitation summary: the reward total, the QR code image address, the user's real name
 * and the share address, all as strings with getters, setters and a toString.
 */
package com.meltabex.xmqq.bean;

/**
 * 我的邀请的bean
 */
public class MyInvitationResultPojo {

	/**
	 * The total is kept as a string, so any arithmetic or comparison needs parsing first.
	 */
	private String rewardTotal;  //奖励合计
	private String qrCodeUrl;  //二维码图片地址
	private String userRealName;
	private String shareUrl;  //分享地址
	public String getRewardTotal() {
		return rewardTotal;
	}
	public void setRewardTotal(String rewardTotal) {
		this.rewardTotal = rewardTotal;
	}
	public String getQrCodeUrl() {
		return qrCodeUrl;
	}
	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}
	public String getUserRealName() {
		return userRealName;
	}
	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	@Override
	public String toString() {
		return "MyInvitationResultPojo [rewardTotal=" + rewardTotal + ", qrCodeUrl=" + qrCodeUrl + ", userRealName=" + userRealName + ", shareUrl=" + shareUrl + "]";
	}

}
