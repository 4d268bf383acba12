package com.meltabex.xmqq.bean;

/**
 * 请求的头部
 */
public class Head {
	/**
	 * The channel is final and set in every constructor, so no request built from this class can
	 * carry another channel.
	 */
	public final String channel;// 渠道，固定为android
	// p-00c6 产品查询
	// p-00c7 产品是否购买
	// p-00c8 首页-特色
	// p-00c9 查询佣金率
	// p-00cb 客币→提现
	// p-00cc 一键返佣
	// p-00cd 发布银行单
	// p-00ce 查询产品金额
	// p-00cf 查询银行卡后四位
	// p-00d0 押金支付
	// p-00d1 查询支付状态
	// p-00d2 上传订单凭证的列表查询
	// p-00d3 上传凭证图片
	// p-00d4 客币信息查询
	// p-00d5 客币→客币消息推送
	// p-00d6 选择银行查询客币
	// p-00d7 生成订单
	// p-00d8 更新订单状态
	// p-00d9 首页-精选自管
	// p-00da 首页-精选兴投力
	// p-00dc 首页-司马中心
	// p-00e0 首页-精选私募
	public String serviceCode;
	// 订单状态
	// OD-00C1-00 生成订单
	// OD-00C1-01 选择银行卡
	// OD-00C1-02 支付押金
	// OD-00C1-03 支付完成
	// OD-00C1-04 发布银行单
	// OD-00C1-05 客户交易完成
	// OD-00C1-06 录入凭证
	// OD-00C1-07 被审核拒绝
	// OD-00C1-08 审核通过
	// OD-00C1-09 投资
	// OD-00C1-10 预计返佣
	// OD-00C1-11 实际返佣
	public String functionCode;
	public String token;
	public String resultCode;
	public String resultMessage;

	public Head() {
		super();
		this.channel = "android";
	}

	public Head(String serviceCode, String functionCode) {
		super();
		this.channel = "android";
		this.serviceCode = serviceCode;
		this.functionCode = functionCode;
	}

	public Head(String serviceCode, String functionCode, String token) {
		super();
		this.channel = "android";
		this.serviceCode = serviceCode;
		this.functionCode = functionCode;
		this.token = token;
	}

	/**
	 * toString prints only the channel and the service code, so the token, function code and
	 * result fields never appear in logs made with it.
	 */
	@Override
	public String toString() {
		return "Head [channel=android" + ", serviceCode=" + serviceCode
				 + "]";
	}

}
