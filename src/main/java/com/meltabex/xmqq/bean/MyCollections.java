/*
 * Serializable holder for the id of one collected product, with a fixed serialVersionUID.
 */
package com.meltabex.xmqq.bean;

import java.io.Serializable;

/**
 * 用户收藏的产品
 */
public class MyCollections implements Serializable {

	private static final long serialVersionUID = 1L;
	private String productId;
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	@Override
	public String toString() {
		return "MyCollections [productId=" + productId + "]";
	}

}
