/*
 * Holds one home-page advertisement: the image to show and the address that a click leads to, with
 * plain getters and setters and a toString that lists both fields.
 */
package com.meltabex.xmqq.bean;

/**
 * 首页广告的bean
 */
public class Advertisement {

	private String imageUrl;  //图片地址
	private String imageLinkUrl;  //点击跳转的地址
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageLinkUrl() {
		return imageLinkUrl;
	}
	public void setImageLinkUrl(String imageLinkUrl) {
		this.imageLinkUrl = imageLinkUrl;
	}
	@Override
	public String toString() {
		return "Advertisement [imageUrl=" + imageUrl + ", imageLinkUrl=" + imageLinkUrl + "]";
	}

}
