/*
 * Keeps the login session, the cached user profile, a few first-visit and on/off flags, and the
 * search history in one private SharedPreferences file. The profile is stored as a fastjson
 * string. Every profile setter reads it back through getUserInfo, changes one field and writes the
 * whole object again through changeUserInfo, so each update is a read-modify-write of the stored
 * JSON. All writes use commit(), which saves synchronously before returning. Every instance opens
 * the same file by name, so what one writes the others read.
 */
package com.meltabex.xmqq.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meltabex.xmqq.bean.MyCollections;
import com.meltabex.xmqq.bean.UserInfoPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存登录信息（token、用户id、用户信息）、各种标志和搜索历史的SharedPreferences工具类
 */
public class LoginSpUtils {

	private static final String SP_NAME = "login_sp";
	private static final String IS_LOGIN = "isLogin";
	private static final String TOKEN = "token";
	private static final String USER_ID = "userId";
	private static final String USER_INFO = "userInfo";
	private static final String FIRST_IN_ONE = "firstInOne";
	private static final String FIRST_IN_THIRD = "firstInThird";
	private static final String MESSAGE_ON = "messageOn";
	private static final String HISTORYS = "historys";

	private SharedPreferences sp;

	public LoginSpUtils(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/** 登录成功后保存用户信息 */
	public void LoginIn(UserInfoPojo userInfo, String token, String userId) {
		// Writes the flag, token, id and serialized profile in one editor, so they are committed
		// together.
		sp.edit().putBoolean(IS_LOGIN, true).putString(TOKEN, token).putString(USER_ID, userId)
				.putString(USER_INFO, JSON.toJSONString(userInfo)).commit();
	}

	/** 退出登录 */
	public void loginOut() {
		// Removes only the session keys; the first-visit flags, the message switch and the search
		// history survive logout.
		sp.edit().remove(IS_LOGIN).remove(TOKEN).remove(USER_ID).remove(USER_INFO).commit();
	}

	public boolean isLogin() {
		return sp.getBoolean(IS_LOGIN, false);
	}

	/**
	 * Token and user id read as an empty string, not null, when no one is logged in.
	 */
	public String getToken() {
		return sp.getString(TOKEN, "");
	}

	public String getUserId() {
		return sp.getString(USER_ID, "");
	}

	/** 没有登录时返回一个空的用户信息 */
	public UserInfoPojo getUserInfo() {
		// With nothing stored the key yields null; if the parse gives null, an empty UserInfoPojo
		// stands in, so callers get no null. Each call builds a new object from the stored JSON,
		// so edits to it persist only after changeUserInfo.
		UserInfoPojo userInfo = JSON.parseObject(sp.getString(USER_INFO, null), UserInfoPojo.class);
		return userInfo == null ? new UserInfoPojo() : userInfo;
	}

	/** 从后台重新获取用户信息后更新 */
	public void changeUserInfo(UserInfoPojo userInfo) {
		sp.edit().putString(USER_INFO, JSON.toJSONString(userInfo)).commit();
	}

	/** 是否已实名认证：isId 1-是 */
	public boolean isIded() {
		return "1".equals(getUserInfo().getIsId());
	}

	public void setIded() {
		UserInfoPojo userInfo = getUserInfo();
		userInfo.setIsId("1");
		changeUserInfo(userInfo);
	}

	/** 是否有可提现金额 */
	public boolean isHasMoney() {
		try {
			// Strips thousands separators first, so "1,234.50" parses to 1234.5 and gives true; a
			// null or unparsable amount lands in the catch and counts as no money.
			return Double.parseDouble(getUserInfo().getDeMoney().replace(",", "")) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** 绑卡状态：CF0-未绑卡，CF1-已绑卡，CF2-审核中 */
	public String getBindingBankState() {
		String state = getUserInfo().getBankCardState();
		// A profile without a state reads as CF0, not bound.
		return state == null ? "CF0" : state;
	}

	public void setBindingBank() {
		UserInfoPojo userInfo = getUserInfo();
		userInfo.setBankCardState("CF1");
		changeUserInfo(userInfo);
	}

	public void setCollections(List<MyCollections> collections) {
		UserInfoPojo userInfo = getUserInfo();
		userInfo.setCollections(collections);
		changeUserInfo(userInfo);
	}

	/** 产品是否已收藏 */
	public boolean isCollected(String productId) {
		List<MyCollections> collections = getUserInfo().getCollections();
		if (collections != null) {
			for (MyCollections collection : collections) {
				// Null entries and a null productId never match.
				if (collection != null && productId != null && productId.equals(collection.getProductId())) {
					return true;
				}
			}
		}
		return false;
	}

	/** 第一次进入首页 */
	public boolean isFirstInOne() {
		// Defaults to true until the matching set...False call, so a fresh install sees the
		// first-visit case.
		return sp.getBoolean(FIRST_IN_ONE, true);
	}

	public void setFirstInOneFalse() {
		sp.edit().putBoolean(FIRST_IN_ONE, false).commit();
	}

	/** 第一次进入我的页面 */
	public boolean isFirstInThird() {
		return sp.getBoolean(FIRST_IN_THIRD, true);
	}

	public void setFirstInThirdFalse() {
		sp.edit().putBoolean(FIRST_IN_THIRD, false).commit();
	}

	/** 消息推送开关 */
	public boolean isMessageOn() {
		// Push messages count as on until they are turned off.
		return sp.getBoolean(MESSAGE_ON, true);
	}

	public void setMessageOn() {
		sp.edit().putBoolean(MESSAGE_ON, true).commit();
	}

	public void setMessageOff() {
		sp.edit().putBoolean(MESSAGE_ON, false).commit();
	}

	/** 搜索历史，最近的在前面 */
	public List<String> getHistorys() {
		// Stored as a JSON array; an absent key gives a new empty list.
		List<String> historys = JSON.parseArray(sp.getString(HISTORYS, null), String.class);
		return historys == null ? new ArrayList<String>() : historys;
	}

	public void addHistory(String key) {
		// Null or empty searches are not recorded.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		List<String> historys = getHistorys();
		// Removing before inserting at 0 moves a repeated search to the front instead of
		// duplicating it: ["a","b"] plus "b" becomes ["b","a"].
		historys.remove(key);
		historys.add(0, key);
		sp.edit().putString(HISTORYS, JSON.toJSONString(historys)).commit();
	}

	public void clearHistory() {
		sp.edit().remove(HISTORYS).commit();
	}
}
