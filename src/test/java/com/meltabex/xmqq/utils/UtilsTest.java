package com.meltabex.xmqq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.meltabex.xmqq.bean.UserInfoPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void passwordIsSentAsBase64OfLowerCaseMd5() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
		String sent = Base64Utils.getDecodeMD5String("123456");
		assertEquals("e10adc3949ba59abbe56e057f20f883e", new String(Base64.decode(sent, Base64.DEFAULT)));
		assertEquals("MTIzNDU2Nzg5MDEyMzQ1Njc4", Base64Utils.getDecodeString("123456789012345678").trim());
	}

	@Test
	public void phoneChecksMaskingAndCommaGrouping() {
		assertTrue(RegexUtils.isMatchPhoneNum("13812345678"));
		assertFalse(RegexUtils.isMatchPhoneNum("1381234567"));
		assertFalse(RegexUtils.isMatchPhoneNum("23812345678"));
		assertEquals("138****5678", RegexUtils.getRegPhoneNum("13812345678"));
		assertEquals("1,234,567.50", RegexUtils.insertComma("1234567.5"));
		assertEquals("0.00", RegexUtils.insertComma(""));
		assertEquals("abc", RegexUtils.insertComma("abc"));
	}

	@Test
	public void loginKeepsTheUserAndTheStatesFollowIt() {
		LoginSpUtils sp = new LoginSpUtils(RuntimeEnvironment.getApplication());
		assertFalse(sp.isLogin());
		assertFalse(sp.isIded());
		assertEquals("CF0", sp.getBindingBankState());

		UserInfoPojo user = new UserInfoPojo();
		user.setIsId("1");
		user.setDeMoney("1,200.00");
		user.setBankCardState("CF2");
		sp.LoginIn(user, "tok", "7");
		assertTrue(sp.isLogin());
		assertEquals("tok", sp.getToken());
		assertTrue(sp.isIded());
		assertTrue(sp.isHasMoney());
		assertEquals("CF2", sp.getBindingBankState());

		user.setDeMoney("0");
		sp.changeUserInfo(user);
		assertFalse(sp.isHasMoney());

		sp.loginOut();
		assertFalse(sp.isLogin());
		assertEquals("", sp.getToken());
		assertFalse(sp.isIded());
	}
}
