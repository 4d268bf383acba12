package com.meltabex.xmqq.bean;

/**
 * 私募产品详情-股票列表的bean
 */
public class Stock {

}
