/*
 * Collects the server addresses the app uses: one HTTPS service base, WebService method names,
 * image upload and download folders, and web page URLs for about-us, product details and the user
 * agreement. Each method-name constant holds text equal to its own field name; for example, Logon
 * is "Logon". The product page URLs carry %s slots that String.format fills in the order they
 * appear. For instance, String.format(URL_Product_SM, "12", "3") gives
 * ...productdetailsAPP.html?productId=12&sv=3, while URL_Product_XZ takes productId, productType
 * and sv in that order.
 */
package com.meltabex.xmqq.utils;

/**
 * Every field is a public static final String initialised with a literal, so each value is a
 * compile-time constant that Java copies into the classes reading it. After changing one, those
 * classes must be recompiled as well.
 */
public class HttpUrls {

	public static final String BASE_URL = "https://www.finance-app.example/MobileApp/service";
	

	/**
	 * 注册接口WebService方法名：
	 */
	public static final String Register = "Register";

	/**
	 * 登录接口WebService方法名：
	 */
	public static final String Logon = "Logon";

	/**
	 * 查询用户信息接口WebService方法名:
	 */
	public static final String QueryUserInfo = "QueryUserInfo";

	/**
	 * 提交银行卡信息接口WebService方法名:
	 */
	public static final String SubmitBankCard = "SubmitBankCard";

	/**
	 * 修改手机号码接口WebService方法名:
	 */
	public static final String ChangePhone = "ChangePhone";

	/**
	 * 重置交易密码短信验证接口WebService方法名:
	 */
	public static final String ResetPaymentPasswordVerify = "ResetPaymentPasswordVerify";

	/**
	 * 提交订单接口WebService方法名:
	 */
	public static final String SubmitOrder = "SubmitOrder";

	/**
	 * 一键下单接口WebService方法名：
	 */
	public static final String SubmitQuikOrder = "SubmitQuikOrder";

	/**
	 * 修改订单接口WebService方法名：
	 */
	public static final String ModifiedOrder = "ModifiedOrder";

	/**
	 * 我的姓名检查和银行卡检查接口WebService方法名：
	 */
	public static final String RealName = "RealName";

	/**
	 * 我的投资列表接口WebService方法名：
	 */
	public static final String OrderProductList = "OrderProductList";

	/**
	 * 我的撤单申请接口WebService方法名：
	 */
	public static final String RevokeOrder = "RevokeOrder";

	/**
	 * 我的取消撤单申请接口WebService方法名：
	 */
	public static final String CancelOrder = "CancelOrder";

	/**
	 * 交易核查列表接口WebService方法名：TradeVerifyList
	 */
	public static final String TradeVerifyList = "TradeVerifyList";

	/**
	 * 提现接口WebService方法名：
	 */
	public static final String DrawCash = "DrawCash";

	/**
	 * 获取银行列表接口WebService方法名：
	 */
	public static final String SelectBank = "SelectBank";

	/**
	 * 道具列表NodeType 节点 WebService方法名：
	 */
	public static final String RewardList = "RewardList";

	/**
	 * 道具购买接口WebService方法名：OrderProduct
	 */
	public static final String OrderProduct = "OrderProduct";

	/**
	 * 绑定银行接口WebService方法名：
	 */
	public static final String BindingBankCardPayPass = "BindingBankCardPayPass";

	/**
	 * 修改登录密码接口WebService方法名:
	 */
	public static final String ChangeLoginPassword = "ChangeLoginPassword";
	


    /**
     * 修改交易密码接口WebService方法名:,ChangePaymentPassword
     */
	public static final String ChangePaymentPassword = "ChangePaymentPassword";
    
    /**
     * 邀请好友接口WebService方法名:MyInvitation
     */
	public static final String MyInvitation = "MyInvitation";
	
	/**
	 * 邀请列表接口WebService方法：InvitationList
	 */
	public static final String InvitationList = "InvitationList";
	
	/**
	 * 收藏商品接口WebService方法:CollectProduct
	 */
	public static final String CollectProduct = "CollectProduct";
	
	/**
	 * 删除收藏接口WebService方法：RemoveCollection
	 */
	public static final String RemoveCollection = "RemoveCollection";
	
	/**
	 * 收藏列表接口WebService方法:QueryCollectionList
	 */
	public static final String QueryCollectionList = "QueryCollectionList";
	
	/**
	 * 查看搜索商品接口WebService方法，SearchProduct
	 */
	public static final String SearchProduct = "SearchProduct";
	
	/**
	 * 查看已关注和已采购商品详情接口WebService方法：SendProductInfo
	 */
	public static final String SendProductInfo = "SendProductInfo";
	
	/**
	 * Ends with a slash, so a file name appended directly lands inside the private_upload folder.
	 */
	public static final String URL_UploadImage = "http://www.finance-app.example:8888/private_upload/";
	
	/**
	 * Download counterpart on the same host and port, also ending in a slash. Together with
	 * URL_UploadImage, it is one of only two addresses here that name port 8888.
	 */
	public static final String URL_loadImage = "http://www.finance-app.example:8888/private_download/";
	
	/**
	 * 一键查询信息验证码接口WebService方法：QUERYVERIFYMESSAGECODE
	 */
	public static final String QueryVerifyMessageCode = "QueryVerifyMessageCode";
	
	/**
	 * 查询公告消息and公用消息接口WebService方法：QUERYMESSAGELIST
	 */
	public static final String QueryMessageList = "QueryMessageList";
	
	/**
	 * 删除消息接口WebService方法：DELETEMESSAGE
	 */
	public static final String DeleteMessage = "DeleteMessage";
	
	/**
	 * 已读消息接口WebService 方法： ReadOneMessage
	 */
	public static final String ReadOneMessage = "ReadOneMessage";
	
	/**
	 * 将所有消息更新已读取情况接口WebService 方法： READMESSAGEALL
	 */
	public static final String ReadMessageAll = "ReadMessageAll";
	
	/**
	 * 查新客户端版本更新情况接口 WebService 方法： CheckUpdate
	 */
	public static final String CheckUpdate = "CheckUpdate";
	
	/**
	 * QueryHomeList 方法：
	 */
	public static final String QueryHomeList = "QueryHomeList";
	/**
	 * SiMuProductDetaileInfo :
	 */
	public static final String SiMuProductDetaileInfo = "SiMuProductDetaileInfo";
	
	/**
	 * XingTuoProductDetaileInfo :
	 */
	public static final String XingTuoProductDetaileInfo = "XingTuoProductDetaileInfo";
	
	/**
	 * ZiGuanProductDetaileInfo :
	 */
	public static final String ZiGuanProductDetaileInfo = "ZiGuanProductDetaileInfo";
	
	/**
	 * QuerySiMuProductList : 
	 */
	public static final String QuerySiMuProductList = "QuerySiMuProductList";
	/**
	 * 信托列表
	 */
	public static final String QueryXingTuoProductList = "QueryXingTuoProductList";
	/**
	 * 资管列表
	 */
	public static final String QueryZiGuanProductList = "QueryZiGuanProductList";
	
	/**
	 * 设置  SettingUp
	 */
	public static final String SettingUp = "SettingUp";
	
	/**
	 * 关于我们
	 */
	public static final String URL_AboutUs = "http://www.finance-app.example/MobileApp/www/favorable/aboutUs.htm";
	
	/**
	 * 私募产品详情
	 */
	public static final String URL_Product_SM = "http://www.finance-app.example/MobileApp/www/Productlist/productdetailsAPP.html?productId=%s&sv=%s";
	
	/**
	 * 信托资管产品详情
	 */
	public static final String URL_Product_XZ = "http://www.finance-app.example/MobileApp/www/Productlist/trustdetailsAPP.html?productId=%s&productType=%s&sv=%s";
	
	
	/**
	 * 用户协议
	 */
	public static final String URL_USER_PROTOCOL = "http://www.finance-app.example/MobileApp/www/my/agreeissue.html";
	
}
