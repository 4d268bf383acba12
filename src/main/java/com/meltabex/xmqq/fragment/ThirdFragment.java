/*
 * Builds the account page: phone, money totals, verification state and unread-message icon, drawn
 * by initData from the user info cached in LoginSpUtils. Each onResume first redraws from the
 * cache, then getUserInfo posts a "QueryUserInfo" request; on success the response is written back
 * to the cache and initData runs again. Taps open other activities; the ones started for a result
 * can send the host MainActivity back to tab 0 or mark the user as verified. A "111111" result
 * while this tab is shown is handled in two steps, through the delayed handler and the toFisrtPage
 * flag. The host must be a MainActivity because onAttach casts it.
 */
package com.meltabex.xmqq.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meltabex.xmqq.MainActivity;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.activity.AttastationActivity;
import com.meltabex.xmqq.activity.BindingCardActivity;
import com.meltabex.xmqq.activity.DrawingsActivity;
import com.meltabex.xmqq.activity.LoginActivity;
import com.meltabex.xmqq.activity.ModificateLoginPassActivity;
import com.meltabex.xmqq.activity.MyBaseInfoActivity;
import com.meltabex.xmqq.activity.MyBookActivity;
import com.meltabex.xmqq.activity.MyCollectActivity;
import com.meltabex.xmqq.activity.MyDealActivity;
import com.meltabex.xmqq.activity.MyInviterActivity;
import com.meltabex.xmqq.activity.MyMessageActivity;
import com.meltabex.xmqq.activity.SettingActivity;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.UserInfoPojo;
import com.meltabex.xmqq.utils.CallUtils;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.RegexUtils;
import com.meltabex.xmqq.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @content:我的界面的视图
 */
public class ThirdFragment extends BaseFragment<Activity> implements View.OnClickListener {
	
	/*控件*/
	
	private ImageView headImageView ;
	   
	private LinearLayout totalMoneyLinear ,forthMoneyLinear , myCollect , myBook;
	private HttpUtils httpUtils;
 
	
	private TextView  getMoney , nickName , phone , totalMoney , forthMoney , 
							deMoney, goAttastation , keFuPhone ;
	
	private ImageView message;
	
	private LinearLayout myInvite , setting ,deal;

	private LoginSpUtils loginSpUtils;
	
	private final int REQUEST_LOGOUT = 123; //退出登录
	
	private final int REQUEST_CHANGE = 122;  //修改个人信息
	
	private final int REQUEST_ATTASTATION = 124;  //去认证

	/**
	 * Reloaded from LoginSpUtils by initData each time it runs, so it reflects the latest cached
	 * copy.
	 */
	private UserInfoPojo userInfo;
	
	private MainActivity mainActivity;
	
	private LinearLayout vLinear;
	
	/**
	 * Set by the handler after it opens the login screen; the next "111111" result on this tab
	 * switches the host to tab 0 and clears it, instead of opening the login screen again.
	 */
	private boolean toFisrtPage  = false;
	
	/*逻辑代码*/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginSpUtils = new LoginSpUtils(mActivity);
		httpUtils = new HttpUtils();
		userInfo = loginSpUtils.getUserInfo();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is attached to any other activity.
		mainActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_third_page, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The request is asynchronous, so initData draws cached values right away and runs again
		// when the response arrives.
		getUserInfo();
		initData();
		/** 第一次进入界面的时候弹出一次弹框 */
		if ((mainActivity.getPosition() == 2)
				&& loginSpUtils.isFirstInThird() && mainActivity != null) {
			mainActivity.setOptImage(R.drawable.ic_opt_2);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_LOGOUT is used by both the message and the settings screens, so RESULT_OK from
		// either returns the host to tab 0.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOGOUT) {
			mainActivity.setPosition(0);
		}
		// REQUEST_CHANGE is issued for MyBaseInfoActivity, but the result code is compared with a
		// constant from ModificateLoginPassActivity.
		if(REQUEST_CHANGE == requestCode && resultCode == ModificateLoginPassActivity.RESULT_CANCEL_LOGIN) {
			mainActivity.setPosition(0);
		}
		// Only updates the button text and state; the cached isIded flag is not touched here.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_ATTASTATION) {
			goAttastation.setText("已认证");
			goAttastation.setEnabled(false);
		}
	}
	
	/**
	 * @content:根据XML布局生成加载这个视图 
	 * @param view
	 */
	private void initView(View view) {
		
		myBook = getViewById(view, R.id.fragment_third_page_my_book);//我的预约
		myBook.setOnClickListener(this);
		
		myCollect = getViewById(view, R.id.fragment_third_page_my_collect);//我的收藏
		myCollect.setOnClickListener(this);
		
		myInvite = getViewById(view, R.id.fragment_third_page_my_invite);
		myInvite.setOnClickListener(this);
		
		setting = getViewById(view, R.id.fragment_third_page_setting);
		setting.setOnClickListener(this);
		
		deal = getViewById(view, R.id.fragment_third_page_my_deal);
		deal.setOnClickListener(this);
		
		headImageView = getViewById(view, R.id.fragment_third_page_user_head);
		headImageView.setOnClickListener(this);
		
		goAttastation = getViewById(view, R.id.fragment_third_page_validate);
		goAttastation.setOnClickListener(this);
		
		getMoney = getViewById(view, R.id.fragment_third_page_get_money);
		getMoney.setOnClickListener(this);
		
		message = getViewById(view, R.id.fragment_third_page_message);
		message.setOnClickListener(this);
		
		nickName = getViewById(view, R.id.fragment_third_page_new_user);
		
		phone = getViewById(view, R.id.fragment_third_page_phone);
		
		totalMoney = getViewById(view, R.id.fragment_third_page_total_money);
		
		totalMoneyLinear = getViewById(view, R.id.fragment_third_page_total_money_linear);
		totalMoneyLinear.setOnClickListener(this);
		
		forthMoney = getViewById(view, R.id.fragment_third_page_get_soon);
		forthMoneyLinear = getViewById(view, R.id.fragment_third_page_get_soon_linear);
		forthMoneyLinear.setOnClickListener(this);
		
		deMoney = getViewById(view, R.id.fragment_third_page_can_get);
		
		keFuPhone = getViewById(view, R.id.fragment_third_dial);
		keFuPhone.setOnClickListener(this);
		
		vLinear = getViewById(view, R.id.fragment_third_page_validate_linear);
		
		// Must run after every view above is bound, because initData writes to them.
		initData();
	}
	
	/**
	 * @content:初始化数据 
	 */
	
	private  void initData(){
		/*
		 * 为了避免这种问题：当用户的信息发生变化的时候，没有对应的更新，所以在这边
		 * 每次弹出的时候重新获取一下用户信息，
		 * */
		userInfo = loginSpUtils.getUserInfo();
		phone.setText(userInfo.getPhoneNumber());
		// Each amount passes through RegexUtils.insertComma before display.
		totalMoney.setText(RegexUtils.insertComma(userInfo.getTotalMoney()));
		forthMoney.setText(RegexUtils.insertComma(userInfo.getForthMoney()));
		deMoney.setText(RegexUtils.insertComma(userInfo.getDeMoney()));
		
		// INVISIBLE keeps vLinear's space in the layout, and disabling the button stops it from
		// reopening verification.
		if (loginSpUtils.isIded()) {
			vLinear.setVisibility(View.INVISIBLE);
			goAttastation.setText("已认证");
			goAttastation.setEnabled(false);
			nickName.setText(userInfo.getRealName());
		} else {
			vLinear.setVisibility(View.VISIBLE);
			goAttastation.setText("去认证  >");
			goAttastation.setEnabled(true);
			nickName.setText("新用户");
		}
		try {
			// For example "0" gives the plain icon and "3" the new-message icon, while a
			// non-numeric or null value throws and falls back to the plain icon below.
			int unReadCount = Integer.parseInt(userInfo.getUnReadMessage());
			if(unReadCount <1){
				message.setImageResource(R.drawable.ic_message);
			}else{
				message.setImageResource(R.drawable.ic_have_message);
			}
		} catch (NumberFormatException n) {
			message.setImageResource(R.drawable.ic_message);
		}
		
	}
	
	/*请求用户信息*/
	private void getUserInfo(){
		RequestParams params = new RequestParams();
		// The body is an empty Object, so only the Head carries the service name and token.
		params.addBodyParameter("MESSAGE", JSON.toJSONString(new com.meltabex.xmqq.bean.Message(new Head("QueryUserInfo", "" ,loginSpUtils.getToken()), new Object())));
		
		// Sent with a separate HttpUtils rather than postSend; onFailure does nothing, so the
		// cached values stay on screen.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/mobile/service", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.Log("xxxx", responseInfo.result);
				if(responseInfo != null && responseInfo.result != null) {
					JSONObject obj;
					try {
						obj = new JSONObject(responseInfo.result);
						// Only "000000" and "111111" are handled; any other resultCode leaves the
						// page unchanged.
						Head head = JSON.parseObject(obj.getJSONObject("head").toString(), Head.class);
						if(head.resultCode.equals("000000")) {
							// This local shadows the field; initData reloads the field from the
							// preferences after changeUserInfo stores it.
							UserInfoPojo userInfo = JSON.parseObject(obj.getJSONObject("response").toString(), UserInfoPojo.class);
							loginSpUtils.changeUserInfo(userInfo);
							initData();
						} else if(head.resultCode.equals("111111")){ //重新登录
							// Acts only while this tab is shown; the first time, it waits 500 ms
							// before the handler opens the login screen.
							if (mainActivity.getPosition() == 2) {
								if(toFisrtPage) {
									mainActivity.setPosition(0);
									toFisrtPage = false;
								} else {
									handler.sendEmptyMessageDelayed(0, 500);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Clears the login through loginOut, opens LoginActivity, then sets toFisrtPage for the next
	 * "111111" check.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			loginSpUtils.loginOut();
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
			toFisrtPage = true;
		}
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_third_page_user_head:
			Intent baseInfoIntent = new Intent(mActivity, MyBaseInfoActivity.class);
			startActivityForResult(baseInfoIntent, REQUEST_CHANGE);
			break;
		case R.id.fragment_third_page_validate: //去认证
			Intent attastationIntent = new Intent(mActivity, AttastationActivity.class);
			attastationIntent.putExtra("isFromRegist", false);
			startActivityForResult(attastationIntent, REQUEST_ATTASTATION);
			break;	
		case R.id.fragment_third_page_message: //消息
			Intent messageIntent = new Intent(mActivity, MyMessageActivity.class);
			// Uses REQUEST_LOGOUT, so onActivityResult returns the host to tab 0 when the message
			// screen ends with RESULT_OK.
			startActivityForResult(messageIntent, REQUEST_LOGOUT);
			break;
		case R.id.fragment_third_page_total_money_linear:
			Intent totalMoneyIntent = new Intent(mActivity, MyDealActivity.class);
			// Passes position 1; the forthMoney row passes 0 and the deal row passes no position
			// extra.
			totalMoneyIntent.putExtra("position", 1);
			startActivity(totalMoneyIntent);
			break;
		case R.id.fragment_third_page_get_soon_linear:
			Intent forthMoneyIntent = new Intent(mActivity, MyDealActivity.class);
			forthMoneyIntent.putExtra("position", 0);
			startActivity(forthMoneyIntent);
			break;
		case R.id.fragment_third_page_get_money: {
			// Withdrawal needs money available; then binding state "CF1" opens DrawingsActivity,
			// "CF2" only shows a toast, and any other state opens BindingCardActivity.
			if (loginSpUtils.isHasMoney()) { // 有钱可提现
				if (loginSpUtils.getBindingBankState().equals("CF1")) {
					/** 已绑卡 */
					Intent intent = new Intent(mActivity, DrawingsActivity.class);
					startActivity(intent);
				} else if (loginSpUtils.getBindingBankState().equals("CF2")) {
					/** 待审核 */
					ToastUtils.showCenterToast("银行卡正在认证当中，暂不可提款", mActivity);
				} else {
					/** 未绑卡 */
					Intent intent = new Intent(mActivity, BindingCardActivity.class);
					startActivity(intent);
				}
			} else {
				// 暂无可提现金额
				Toast.makeText(mActivity, "您暂无可提现金额", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.fragment_third_page_my_book:
			Intent bookIntent = new Intent(mActivity, MyBookActivity.class);
			startActivity(bookIntent);
			break;
		case R.id.fragment_third_page_my_collect:
			Intent collectIntent = new Intent(mActivity, MyCollectActivity.class);
			startActivity(collectIntent);
			break;
		case R.id.fragment_third_page_my_deal:
			Intent dealIntent = new Intent(mActivity, MyDealActivity.class);
			startActivity(dealIntent);
			break;
		case R.id.fragment_third_page_my_invite:
			Intent intentInvite = new Intent(mActivity, MyInviterActivity.class);
			startActivity(intentInvite);
			break;
		case R.id.fragment_third_page_setting:
			Intent settingIntent = new Intent(mActivity, SettingActivity.class);
			startActivityForResult(settingIntent, REQUEST_LOGOUT);
			break;
		case R.id.fragment_third_dial:
			// The number dialled comes from the ke_fu_phone string resource.
			CallUtils.call(mActivity, getResources().getString(R.string.ke_fu_phone));
			break;
		default:
			break;
		}
	}
}
