/*
 * Shows one submitted order report, passed in as the product extra, with its state, rejection
 * reason, amounts and certificate images, and offers revoke and modify actions. Tapping an image
 * opens a full-screen zoomable dialog. Revoking asks for confirmation in a reused dialog, then
 * posts a RevokeOrder message. Modifying opens OneKeyBaoDanActivity2 for a result. A RESULT_OK
 * from there, like a successful revoke, is passed on with setResult before this screen finishes,
 * so the caller gets RESULT_OK.
 */
package com.meltabex.xmqq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.TradeVerifyListResultPojo;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.ImageLoaderUtils;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.ImageGridView;
import com.meltabex.xmqq.view.TouchImageView;

/**
 * 报单详情
 */
public class BaoDanDetailActivity extends BaseActivity implements View.OnClickListener {
	//ui
	private Button  modifyBaoDan,revokeBaoDan;
	/**
	 * Both dialogs are created on first use and reused afterwards.
	 */
	private Dialog  dialog,imageDialog;
	private TextView productName,state,refusedText;
	private LinearLayout refuseLayout;
	private TextView invertorName,money,commissionMoney;
	private ImageGridView gridView;
	
	private LoginSpUtils loginSpUtils;
	
	/**
	 * Record from the previous screen; when it is null the views stay empty and revoke does
	 * nothing.
	 */
	private TradeVerifyListResultPojo mData;
	
	/**
	 * Request code for the modify screen; onActivityResult reacts only to this code with
	 * RESULT_OK.
	 */
	private final int REQUEST_MODIFY = 300;
	private TouchImageView tImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_dan_detail);
		loginSpUtils = new LoginSpUtils(this);
		mData=(TradeVerifyListResultPojo) getIntent().getSerializableExtra("product");
		setUI();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==REQUEST_MODIFY&&resultCode==RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	protected void RequestData(String url) {
		
	}

	@Override
	protected void setUI() {
		modifyBaoDan=getView(R.id.activity_bao_dan_detail_modification);
		modifyBaoDan.setOnClickListener(this);
		revokeBaoDan=getView(R.id.activity_bao_dan_detail_revoke);
		revokeBaoDan.setOnClickListener(this);
		
		productName=getView(R.id.activity_bao_dan_detail_product_name);
		state=getView(R.id.activity_bao_dan_detail_state);
		refusedText=getView(R.id.activity_bao_dan_detail_refuse_text);
		refuseLayout=getView(R.id.activity_bao_dan_detail_refuse_layout);
		
		invertorName=getView(R.id.activity_bao_dan_detail_investor_name);
		money=getView(R.id.activity_bao_dan_detail_money);
		commissionMoney=getView(R.id.activity_bao_dan_detail_commission_money);
		
		gridView=getView(R.id.activity_bao_dan_detail_imageGridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes straight into getImageArr, so the grid must list the
				// images in that list's order.
				showImageDialog(mData.getImageArr().get(position).getImagUrl());
			}
		});
		setDefault();
	}
	private void setDefault(){
		if (mData!=null) {
			productName.setText(mData.getProductName());
			refusedText.setText(mData.getRefuseReason());
			invertorName.setText(mData.getCustomerName());
			money.setText(mData.getTradeNumber());
			commissionMoney.setText(mData.getReturnNumber());
			state.setText(getVerifyState(mData.getVerify()));
			
			// Only the TS0 state shows the rejection layout and enables the state text;
			// getVerify() must be non-null here or equals throws.
			if (mData.getVerify().equals(getResources().getString(R.string.TS0))) {
				state.setEnabled(true);
				refuseLayout.setVisibility(View.VISIBLE);
			}else{
				refuseLayout.setVisibility(View.GONE);
				state.setEnabled(false);
			}
			
			LogUtils.Log("eeee", mData.toString());
			
			if (mData.getImageArr()!=null  ) {
				gridView.setValues(mData.getImageArr());
			}
		}
	}
	
	private void setDefaultImage(int imageType,String url){
	}
	
	/**
	 * 获取审核状态
	 * 
	 * @param verify
	 */
	public String getVerifyState(String verify) {
		// Compares the code with the TS0 to TS3 resource strings and returns the matching display
		// string; any other code, including null, gives an empty string.
		String state = "";
		if (this.getResources().getString(R.string.TS0).equals(verify)) {
			state = this.getResources().getString(R.string.TS0_string);
		} else if (this.getResources().getString(R.string.TS1).equals(verify)) {
			state = this.getResources().getString(R.string.TS1_string);
		} else if (this.getResources().getString(R.string.TS2).equals(verify)) {
			state = this.getResources().getString(R.string.TS2_string);
		} else if (this.getResources().getString(R.string.TS3).equals(verify)) {
			state = this.getResources().getString(R.string.TS3_string);
		} 
		return state;
	}
	
	private void showImageDialog(String imageUrl ){
		// The full-screen dialog is built once; later calls only load the new URL into the same
		// TouchImageView and show it, and tapping the image closes it.
		if (imageDialog==null) {
			imageDialog = new Dialog(this,R.style.myDialogTheme);
			View parent = LayoutInflater.from(this).inflate(R.layout.image_show_dialog, null);
			tImage = (TouchImageView)parent.findViewById(R.id.image_dialog_image);
			tImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageDialog.dismiss();
				}
			});
			imageDialog.setContentView(parent);
			imageDialog.getWindow().setWindowAnimations(R.style.imageZoomAnimation);
			WindowManager.LayoutParams params = imageDialog.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			imageDialog.getWindow().setAttributes(params);
		}
		ImageLoaderUtils.displayPic(imageUrl, tImage);
		imageDialog.show();
	}
	
	private void showDialog(){
		// The confirmation content is built once. On every call the width is set to 80% of the
		// screen after show(), e.g. a 1080 px screen gives 864.
		if (dialog==null) {
			dialog = new Dialog(this,R.style.myDialogTheme);
			View parent = LayoutInflater.from(this).inflate(R.layout.book_detail_dialog_layout, null);
			TextView cancel = (TextView) parent.findViewById(R.id.book_detail_dialog_btn_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			TextView sure = (TextView) parent.findViewById(R.id.book_detail_dialog_btn_sure);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					RevokeBaoDan();
				}
			});
			TextView title = (TextView) parent.findViewById(R.id.book_detail_dialog_text);
			title.setText("是否撤销此报单？");
			dialog.setContentView(parent);
		}
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int)(getScreenWidth()*0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
	}
	
	/**
	 * 撤销报单
	 */
	private void RevokeBaoDan(){
		if (mData!=null) {
			// An amount such as "50万元" is sent as "50"; the logged form below uses the unsplit
			// value.
			String[] ss = mData.getTradeNumber().split("万元");
			RequestParams params=new RequestParams();
			params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(new Head("RevokeOrder", "", loginSpUtils.getToken()),
					new RevokeOrderForm(mData.getOrderId(),mData.getProductId(), mData.getCustomerName(), ss[0]))));
			
			LogUtils.Log("aaaa", JSON.toJSONString(
					new RevokeOrderForm(mData.getOrderId(), mData.getProductId(),mData.getCustomerName(), mData.getTradeNumber())));
			// No progress dialog is shown for revoke, since onStart is empty.
			postSend("https://www.service-host.example/Mobile/service", params, new ResultCallBack() {
				@Override
				public void onSuccess(String data) {
					ToastUtils.showCenterToast("报单撤销成功", BaoDanDetailActivity.this);
					setResult(RESULT_OK);
					finish();
				}
				
				@Override
				public void onStart() {}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.showCenterToast("网络异常，请稍后重试", BaoDanDetailActivity.this);
				}
				
				@Override
				public void onError(String msg) {
					ToastUtils.showCenterToast(msg, BaoDanDetailActivity.this);
				}
			});
		}
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Revoke only opens the confirmation, and the request goes out from its confirm button;
		// modify passes isOneKey false with the current record.
		switch (v.getId()) {
		case R.id.activity_bao_dan_detail_revoke:
			showDialog();
			break;
		case R.id.activity_bao_dan_detail_modification://修改报单
			intent=new Intent(this,OneKeyBaoDanActivity2.class);
			intent.putExtra("isOneKey", false);
			intent.putExtra("product", mData);
			startActivityForResult(intent, REQUEST_MODIFY);
			break;
		}
	}
	
	/**
	 * Body of the RevokeOrder message; fastjson writes its public fields as the JSON keys.
	 */
	class RevokeOrderForm{
		/**
		 * orderId      string 订单ID
		 * productId    string 产品ID
		 * investorName string 客户姓名
		 * orderMoney   string 投资金额
		 */
		
		public String orderId;
		public String productId;
		public String investorName;
		public String orderMoney;
		public RevokeOrderForm(String orderId, String productId,
				String investorName, String orderMoney) {
			super();
			this.orderId = orderId;
			this.productId = productId;
			this.investorName = investorName;
			this.orderMoney = orderMoney;
		}
	}
}
