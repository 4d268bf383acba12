/*
 * Carries one certificate image as a type and an image address. It implements Serializable with a
 * fixed serialVersionUID, so it can travel in Serializable containers such as Intent extras.
 */
package com.meltabex.xmqq.bean;

import java.io.Serializable;

/**
 * 报单凭证图片的bean
 */
public class CertificateImagePojo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;  //图片类型
	private String imagUrl;  //图片地址
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getImagUrl() {
		return imagUrl;
	}
	public void setImagUrl(String imagUrl) {
		this.imagUrl = imagUrl;
	}
	@Override
	public String toString() {
		return "CertificateImagePojo [type=" + type + ", imagUrl=" + imagUrl + "]";
	}

}
