/*
 * Serializable type with a fixed serialVersionUID and no fields.
 */
package com.meltabex.xmqq.bean;

import java.io.Serializable;

/**
 * 基金经理
 */
public class FundManager implements Serializable {

	private static final long serialVersionUID = 1L;

}
