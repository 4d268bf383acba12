package com.meltabex.xmqq.bean;

/**
 * 首页-精选自管 bean
 */
public class ChooseZiGuan {
}
