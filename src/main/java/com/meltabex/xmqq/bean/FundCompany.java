/*
 * Serializable type with a fixed serialVersionUID and no fields.
 */
package com.meltabex.xmqq.bean;

import java.io.Serializable;

/**
 * 基金公司
 */
public class FundCompany implements Serializable {

	private static final long serialVersionUID = 1L;

}
