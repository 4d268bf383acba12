/*
 * Shows one booked order received in the intent and lets the user act on it. onCreate reads the
 * order, binds the views in setUI, then fills them in setData. setData also sets isDisabled from
 * the order's account flag, and that flag later chooses the button labels, the dialog prompt and
 * where the right button leads. Confirming the dialog posts a CancelOrder request with the saved
 * login token. On success the handler closes the screen with RESULT_OK two seconds later.
 */
package com.meltabex.xmqq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.OrderProductListPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;

public class BookDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Read from the "product" extra; when it is null, setData leaves every view unfilled.
	 */
	private OrderProductListPojo mData;
	private LinearLayout product;
	private Button leftBtn;
	private Button rightBtn;
	private TextView productName;
	private TextView customer;
	private TextView money;
	private TextView bookTime;
	private TextView effectTime;
	private TextView yearGet;
	private TextView getMoney;
	private LoginSpUtils loginSpUtils;
	private Dialog dialog;//弹出的dialog
	private TextView tsInfo;//弹窗的text
	/**
	 * Written only by setData: true when the account flag is neither "OV1" nor "OV2".
	 */
	private boolean isDisabled = false;//判断是否不可用 true为不可用 false为可用
	
	/**
	 * The message contents are ignored; any message delivered here returns RESULT_OK to the caller
	 * and closes the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			setResult(RESULT_OK);
			finish();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_detail);
		mData = (OrderProductListPojo) getIntent()
				.getSerializableExtra("product");
		loginSpUtils = new LoginSpUtils(this);
		setUI();
		setData();
	}

	@Override
	protected void setUI() {
		product = getView(R.id.activity_book_detail_product_name);
		product.setOnClickListener(this);
		leftBtn = getView(R.id.activity_book_detail_left_btn);
		leftBtn.setOnClickListener(this);
		rightBtn = getView(R.id.activity_book_detail_right_btn);
		rightBtn.setOnClickListener(this);
		productName = getView(R.id.activity_book_detail_product_name_tv);
		customer = getView(R.id.activity_book_detail_customer);
		money = getView(R.id.activity_book_detail_money);
		bookTime = getView(R.id.activity_book_open_time);
		effectTime = getView(R.id.activity_book_effictive_time);
		yearGet = getView(R.id.activity_book_detail_year_get);
		getMoney = getView(R.id.activity_book_detail_get_money);
	}

	private void setData() {
		if (mData != null) {
			productName.setText(mData.getProductName());
			customer.setText(mData.getCustomerName());
			money.setText(mData.getOrderNumber());
			// Date and time fields are joined with one space; the closing fields below are joined
			// the same way.
			bookTime.setText(mData.getOrderData() + " " + mData.getOrderTime());
			effectTime.setText(mData.getClosingData() + " "
					+ mData.getClosingTime());
			// An income of exactly "0.00%" is shown as 浮动 instead of a rate; any other string,
			// e.g. "6.50%", is shown unchanged.
			if (mData.getIncome().equals("0.00%")) {
				yearGet.setText("浮动");
			} else {
				yearGet.setText(mData.getIncome());
			}
			getMoney.setText(mData.getReturnAmout());

			// Orders without an OV1/OV2 flag get delete and re-book buttons; OV1/OV2 orders get
			// cancel and 报单 buttons.
			if (!isAccount(mData.getIsAccount())) {
				leftBtn.setText("删除");
				rightBtn.setText("重新预约");
				isDisabled = true;
			} else {
				leftBtn.setText("取消预约");
				rightBtn.setText("报单");
				isDisabled = false;
			}

		}
	}

	/**
	 * Matches only the exact strings "OV1" and "OV2"; a null flag throws NullPointerException
	 * because equals is called on it.
	 */
	private boolean isAccount(String flag) {
		return flag.equals("OV1") || flag.equals("OV2");
	}

	/**
	 * Left empty because this screen takes its data from the intent rather than from a load
	 * request.
	 */
	@Override
	protected void RequestData(String url) {
		
	}

	/**
	 * Puts the order id in a CancelOrder message with the saved token, serializes it with fastjson
	 * and posts it as the MESSAGE form field. The same request is sent whether the dialog asked to
	 * delete or to cancel.
	 */
	private void cancelBook() {
		com.meltabex.xmqq.bean.Message order = new com.meltabex.xmqq.bean.Message(
				new Head("CancelOrder", "", loginSpUtils.getToken()),
				new CancelOrderForm(mData.getOrderId()));
		RequestParams params = new RequestParams();
		params.addBodyParameter("MESSAGE", JSON.toJSONString(order));
		postSend("https://service.example/mobile/service", params, new ResultCallBack() {
			@Override
			public void onSuccess(String data) {
				progressDialogDismiss();
				ToastUtils.showCenterToast("取消预约成功!",BookDetailActivity.this);
				// The 2000 ms delay keeps the success toast visible before the handler finishes
				// the activity.
				handler.sendEmptyMessageDelayed(0, 2000);
			}

			@Override
			public void onStart() {
				showProgressDialogUnCancle();
			}

			// Failures and errors only hide the progress dialog; the screen stays open and shows
			// no message.
			@Override
			public void onFailure(HttpException exception, String msg) {
				progressDialogDismiss();
			}

			@Override
			public void onError(String msg) {
				progressDialogDismiss();
			}
		});

	}
	
	private void showDialog() {
		// The dialog and its views are built on the first call and then reused; later calls only
		// update the prompt text and show it again.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.myDialogTheme);
			View view = LayoutInflater.from(this).inflate(
					R.layout.book_detail_dialog_layout, null);
			tsInfo = (TextView) view.findViewById(R.id.book_detail_dialog_text);
			TextView cancel = (TextView) view
					.findViewById(R.id.book_detail_dialog_btn_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			TextView sure = (TextView) view
					.findViewById(R.id.book_detail_dialog_btn_sure);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// cancelBook is started before the dialog is dismissed; the request result
					// arrives later through its callback.
					cancelBook();
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
		}
		
		// The prompt follows isDisabled, so it asks about deleting or cancelling to match the left
		// button's label.
		if (isDisabled) {
			tsInfo.setText("是否删除预约？");
		} else {
			tsInfo.setText("是否取消预约？");
		}
		
		dialog.show();
		// Window attributes are applied after show(). The width is 80% of the screen, truncated by
		// the int cast: a 1081 px screen gives 864.8, stored as 864.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (getScreenWidth() * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Request body for CancelOrder; fastjson serializes its public orderId field.
	 */
	class CancelOrderForm {
		public CancelOrderForm(String orderId) {
			this.orderId = orderId;
		}

		public String orderId;

	}

	/**
	 * Maps the first two letters of a product id to a type string: "SM" gives "simu", "ZG" gives
	 * "ziguan" and "XT" gives "xingtuo". Null or empty ids, ids of two characters or fewer, and
	 * unknown prefixes give "". For example, "SM001" gives "simu", while "SM" alone gives ""
	 * because the length must exceed 2.
	 */
	private String getProductType(String productId) {
		String productype = "";
		if (TextUtils.isEmpty(productId)) {
			return productype;
		}
		if (productId.length() <= 2) {
			return productype;
		}
		String type = productId.substring(0, 2);
		if (type.equals("SM")) {
			productype = "simu";
		} else if (type.equals("ZG")) {
			productype = "ziguan";
		} else if (type.equals("XT")) {
			productype = "xingtuo";
		}
		return productype;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.activity_book_detail_product_name:
			intent = new Intent(this, ProductCenterH5.class);
			intent.putExtra("productId", mData.getProductId());
			intent.putExtra("productName", mData.getProductName());
			startActivity(intent);
			break;
		case R.id.activity_book_detail_left_btn:
			showDialog();
			break;
		case R.id.activity_book_detail_right_btn:
			// On the re-book path the product id, derived type and name go to
			// ProductAppointmentActivity. Otherwise the whole order goes to BaoDanActivity under
			// "order".
			if (isDisabled) {
				intent = new Intent(this, ProductAppointmentActivity.class);
				intent.putExtra("productId", mData.getProductId());
				intent.putExtra("productType",
						getProductType(mData.getProductId()));
				intent.putExtra("productName", mData.getProductName());
			}else {
				intent = new Intent(this, BaoDanActivity.class);
				intent.putExtra("order", mData);
			}
			
			startActivity(intent);
			break;
		default:
			break;

		}
	}
}
