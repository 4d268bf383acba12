/*
 * Screen for filing a quick order or, when the "isOneKey" extra is false, editing the order record
 * passed as "product". The product comes back from SearchActivity. Photos come from the camera or
 * gallery through ChooseImageUtils, are downsized when over picSize, and are kept in files under a
 * 1-based slot key. Each photo is uploaded as soon as it is chosen, and its download URL is
 * recorded in the grid under the same key. Submit or modify turns those URLs into the image list
 * of a JSON form posted to the mobile service. Grid clicks set curKey, curId, curImage and
 * curCamera, which onActivityResult and the upload callbacks read later.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.CertificateImagePojo;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.TradeVerifyListResultPojo;
import com.meltabex.xmqq.http.RequestClient;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.ChooseImageUtils;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.SDcardUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.BackHeaderView;
import com.meltabex.xmqq.view.ImageGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneKeyBaoDanActivity2 extends BaseActivity implements View.OnClickListener, TextWatcher {

	private BackHeaderView headerView;
	private Button commit, resetBtn, modifyBtn;
	private HttpUtils httpUtils;
	private LoginSpUtils loginSpUtils;
	private ImageView curImage, curCamera;
	/**
	 * Six placeholder slots for submit mode; modify mode shows the record's own image list
	 * instead.
	 */
	private List<CertificateImagePojo> images;
	/**
	 * Local image per 1-based slot key; an entry is dropped again when its upload fails.
	 */
	private SparseArray<File> files = new SparseArray<>();
	private ImageGridView gridView;
	private EditText investorEdit, moneyEdit;
	private TextView productNameEdit;
	private RelativeLayout search;
	/**
	 * Slot key of the last tapped grid cell (position + 1), read by upload callbacks when they
	 * run, not when the upload starts.
	 */
	private int curKey;
	/**
	 * Grid item id from the last tap, handed to addLastItem after a successful upload.
	 */
	private long curId;
	private boolean isOneKey = true;
	private LinearLayout modifyLayout;
	private TradeVerifyListResultPojo mData;
	/**
	 * Kept apart from the image request codes 11, 22 and 44 that onActivityResult handles in its
	 * other branch.
	 */
	private final int REQUEST_SEARCH = 210;
	/**
	 * Null until SearchActivity returns a product; in modify mode a null value makes modify send
	 * the record's own product id.
	 */
	private String productId;
	/**
	 * Upload key prefix "ORDER/<userId>/"; set after setUI, which is early enough because uploads
	 * only follow user taps.
	 */
	private String oss_base_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_key_bao_dan_2);
		loginSpUtils = new LoginSpUtils(this);
		httpUtils = RequestClient.inization().getClient();
		// Defaults to submit mode when the extra is missing.
		isOneKey = getIntent().getBooleanExtra("isOneKey", true);
		mData = (TradeVerifyListResultPojo) getIntent().getSerializableExtra("product");

		init();
		setUI();
		oss_base_url = "ORDER" + File.separator + loginSpUtils.getUserId() + File.separator;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void init() {
		images = new ArrayList<CertificateImagePojo>();
		// Slot types run "1" to "6"; the URL "-1" marks an empty slot.
		for (int i = 0; i < 6; i++) {
			CertificateImagePojo pojo = new CertificateImagePojo();
			pojo.setType((i + 1) + "");
			pojo.setImagUrl("-1");
			images.add(pojo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so no file is stored or uploaded.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_SEARCH) {
				if (data != null) {
					String productName = data.getStringExtra("productName");
					productId = data.getStringExtra("productId");
					productNameEdit.setText(productName);
					finishEnable();
				}

			} else {
				// Slot 3 gives "03-<uuid>.jpg"; the leading "0" matches the "0" + key image type
				// sent in the order forms.
				String fileName = "0" + curKey + "-" + UUID.randomUUID() + ".jpg";
				switch (requestCode) {
				// Camera result read from temp.png: over picSize it is resampled and saved under
				// fileName, otherwise renamed to fileName; the preview is queued on the handler.
				case 11:
					File tempFile = new File(ChooseImageUtils.path + "/temp.png");
					if (SDcardUtils.isFileSizeBeyondNum(tempFile, picSize)) {
						ChooseImageUtils.bitmap = ChooseImageUtils.getSampleSizedBitmap(tempFile, picSize);
						ChooseImageUtils.file = ChooseImageUtils.saveBitmapToFile(ChooseImageUtils.bitmap, fileName);
					} else {
						ChooseImageUtils.file = new File(ChooseImageUtils.path, fileName);
						tempFile.renameTo(ChooseImageUtils.file);
					}
					files.put(curKey, ChooseImageUtils.file);
					upLoadFile();
					handler.sendEmptyMessage(0);
					break;
				// Gallery URI resolved to a path through MediaStore; a small file is used where it
				// lies, so its original name, not fileName, becomes part of the upload key.
				case 22:
					if (data != null) {

						String pathName = getAbsoluteImagePath(data.getData());
						File file = new File(pathName);
						if (SDcardUtils.isFileSizeBeyondNum(file, picSize)) {
							ChooseImageUtils.bitmap = ChooseImageUtils.getSampleSizedBitmap(file, picSize);
							ChooseImageUtils.file = ChooseImageUtils.saveBitmapToFile(ChooseImageUtils.bitmap, fileName);
						} else {
							ChooseImageUtils.file = file;
							ChooseImageUtils.bitmap = BitmapFactory.decodeFile(pathName);
						}
						files.put(curKey, ChooseImageUtils.file);
						setBitmap();
						upLoadFile();
					} else {
						// Without data the method returns before the bitmap recycling below.
						return;
					}
					break;

				// Same as case 22, except the path comes from ChooseImageUtils.getPath.
				case 44:
					if (data != null) {
						String pathName = ChooseImageUtils.getPath(getApplicationContext(), data.getData());
						File file = new File(pathName);
						if (SDcardUtils.isFileSizeBeyondNum(file, picSize)) {
							ChooseImageUtils.bitmap = ChooseImageUtils.getSampleSizedBitmap(file, picSize);
							ChooseImageUtils.file = ChooseImageUtils.saveBitmapToFile(ChooseImageUtils.bitmap, fileName);
						} else {
							ChooseImageUtils.file = file;
							ChooseImageUtils.bitmap = BitmapFactory.decodeFile(pathName);
						}
						files.put(curKey, ChooseImageUtils.file);
						setBitmap();
						upLoadFile();
					} else {
						return;
					}
					break;
				default:
					break;
				}
				// The preview is loaded from the file URI, not from this bitmap, so recycling it
				// here leaves the ImageView untouched.
				if ((ChooseImageUtils.bitmap != null) && (!ChooseImageUtils.bitmap.isRecycled())) {
					ChooseImageUtils.bitmap.recycle();
				}

			}
		}
	}

	/**
	 * Reads the DATA column of the first row; getColumnIndexOrThrow throws if that column is
	 * absent, and managedQuery ties the cursor to the activity.
	 */
	protected String getAbsoluteImagePath(Uri uri) {

		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);

		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		cursor.moveToFirst();

		return cursor.getString(column_index);

	}

	/**
	 * Shows the chosen file in the tapped cell and hides its camera icon; a NullPointerException,
	 * such as when no cell was tapped, is only printed.
	 */
	private void setBitmap() {
		try {
			curImage.setImageURI(Uri.fromFile(ChooseImageUtils.file));
			curCamera.setVisibility(View.GONE);
		} catch (NullPointerException e) {

			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			setBitmap();// 设置ImageView的内容
		}

	};

	@Override
	protected void setUI() {
		headerView = getView(R.id.activity_one_key_bao_dan_headerView);
		// Only modify mode changes the header title.
		if (!isOneKey) {
			headerView.setMiddleText("报单详情");
		}
		commit = getView(R.id.activity_one_key_bao_dan_commit);
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendData();
			}
		});
		resetBtn = getView(R.id.activity_one_key_bao_dan_reset);
		resetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reset();
			}
		});
		modifyBtn = getView(R.id.activity_one_key_bao_dan_modify);
		modifyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyData();
			}
		});
		modifyLayout = getView(R.id.activity_one_key_bao_dan_modify_linear);
		// Submit mode shows the commit button; modify mode shows the layout holding the reset and
		// modify buttons.
		if (isOneKey) {
			commit.setVisibility(View.VISIBLE);
			modifyLayout.setVisibility(View.GONE);
		} else {
			commit.setVisibility(View.GONE);
			modifyLayout.setVisibility(View.VISIBLE);
		}
		gridView = getView(R.id.activity_one_key_bao_dan_imageGridView);
		// In modify mode setModifyDefault fills the grid instead.
		if (isOneKey)
			gridView.setValues(images);
		gridView.setOnItemClickListener(new ImageGridView.onItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, ImageView imageView, ImageView camera, int position, long id) {
				ChooseImageUtils.initPop(OneKeyBaoDanActivity2.this);
				curImage = imageView;
				curCamera = camera;
				// Grid positions are 0-based and keys 1-based: position 2 gives curKey 3, and
				// upload success resets image index curKey - 1 = 2.
				curKey = position + 1;
				curId = id;
				gridView.setResetFalse();
			}
		});
		productNameEdit = getView(R.id.activity_one_key_bao_dan_product_name);
		productNameEdit.setOnClickListener(this);
		search = getView(R.id.activity_one_key_bao_dan_search);
		search.setOnClickListener(this);
		investorEdit = getView(R.id.activity_one_key_bao_dan_investor_name);
		moneyEdit = getView(R.id.activity_one_key_bao_dan_money);
		productNameEdit = getView(R.id.activity_one_key_bao_dan_product_name);
		investorEdit.addTextChangedListener(this);
		moneyEdit.addTextChangedListener(this);
		// Prefilling runs last, so every view it writes to is already bound.
		if (!isOneKey)
			setModifyDefault();

	}

	/**
	 * Enables commit only when investor, money and product are all set; photos are checked later
	 * in sendData. Runs after each text change and after a product is chosen.
	 */
	private void finishEnable() {

		String investor = investorEdit.getText().toString();
		String money = moneyEdit.getText().toString();
		if (TextUtils.isEmpty(investor) || TextUtils.isEmpty(money) || TextUtils.isEmpty(productId)) {

			commit.setEnabled(false);

		} else {
			commit.setEnabled(true);
		}

	}

	/**
	 * Besides clearing fields, grid and files, sets isReset so modifyData applies the full product
	 * and photo checks.
	 */
	private void reset() {
		investorEdit.setText("");
		moneyEdit.setText("");
		productNameEdit.setText("");
		productId = null;
		gridView.reset();
		files.clear();
		isReset = true;
	}

	@Override
	protected void RequestData(String url) {

	}

	/**
	 * Size threshold handed to both SDcardUtils.isFileSizeBeyondNum and
	 * ChooseImageUtils.getSampleSizedBitmap.
	 */
	private int picSize = 300;

	/**
	 * Posts the file for curKey as multipart data under key oss_base_url + file name. It needs
	 * files to hold an entry for curKey. On success the matching download URL is stored in the
	 * grid under curKey. On failure the local file is removed.
	 */
	private void upLoadFile() {

		final RequestParams params = new RequestParams();
		final File file = files.get(curKey);
		params.addBodyParameter("key", oss_base_url + file.getName());
		params.addBodyParameter("Content-Type", "image/jpeg");
		params.addBodyParameter("file", file);

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-host.example:8888/private_upload/", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				progressDialogDismiss();
				LogUtils.LogErr("HttpException", exception.getExceptionCode() + "," + msg);
				ToastUtils.showCenterToast("上传图片失败", OneKeyBaoDanActivity2.this);
				files.remove(curKey);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Built from the same prefix and file name as the upload key, so it points at the
				// file just sent.
				String url = "http://www.app-host.example:8888/private_download/" + File.separator + oss_base_url + file.getName();
				gridView.addOneDownLoadUrl(curKey, url);
				gridView.setImageToDefault(curKey - 1);
				gridView.addLastItem(curId);
				progressDialogDismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialogUnCancle();
			}

		});

	}

	/**
	 * Set only by reset() and never cleared, so one reset keeps the strict checks for the rest of
	 * this screen.
	 */
	private boolean isReset = false;

	/**
	 * Fills the fields from the record. Each image type parsed as an int becomes the grid key for
	 * its URL, and a non-numeric type is skipped. Under 9 images, an empty slot with the next type
	 * is appended: 4 images add type "5".
	 */
	private void setModifyDefault() {
		if (mData != null) {
			// "50万元" splits to "50"; without that suffix ss[0] is the whole string.
			String[] ss = mData.getTradeNumber().split("万元");
			investorEdit.setText(mData.getCustomerName());
			moneyEdit.setText(ss[0]);
			productNameEdit.setText(mData.getProductName());
			if (mData.getImageArr() != null) {
				for (int i = 0; i < mData.getImageArr().size(); i++) {
					CertificateImagePojo pojo = mData.getImageArr().get(i);
					try {
						int imageType = Integer.parseInt(pojo.getType());
						setDefaultImage(imageType, pojo.getImagUrl());
						gridView.addOneDownLoadUrl(imageType, pojo.getImagUrl());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (mData.getImageArr().size() < 9) {
					CertificateImagePojo pojo = new CertificateImagePojo();
					pojo.setType((mData.getImageArr().size() + 1) + "");
					pojo.setImagUrl("");
					mData.getImageArr().add(pojo);
				}
				gridView.setValues(mData.getImageArr());
			}

		}
	}

	private void setDefaultImage(int imageType, String url) {

	}

	/**
	 * Builds the image list from the grid's download URLs in ascending key order: key 3 becomes
	 * type "03". It wraps the list with product, investor and amount in a "SubmitQuikOrder"
	 * message carrying the login token. Success finishes without setting a result. A transport
	 * failure only hides the progress dialog, while a service error also shows its message.
	 */
	private void upLoadData(String investorName, String orderMoney) {
		List<CertificateImagePojo> imageArr = new ArrayList<CertificateImagePojo>();
		for (int i = 0; i < gridView.getDownLoadUrl().size(); i++) {
			int key = gridView.getDownLoadUrl().keyAt(i);
			String url = gridView.getDownLoadUrl().get(key);
			CertificateImagePojo pojo = new CertificateImagePojo();
			pojo.setType("0" + key);
			pojo.setImagUrl(url);
			imageArr.add(pojo);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("MESSAGE",
				JSON.toJSONString(new com.meltabex.xmqq.bean.Message(new Head("SubmitQuikOrder", "", loginSpUtils.getToken()), new SubmitQuikOrderForm(
						productId, investorName, orderMoney, imageArr))));

		postSend("https://www.app-host.example/mobile/service", params, new ResultCallBack() {

			@Override
			public void onSuccess(String data) {
				ToastUtils.showCenterToast("报单提交成功", OneKeyBaoDanActivity2.this);
				progressDialogDismiss();
				finish();
			}

			@Override
			public void onStart() {
				showProgressDialogUnCancle();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				progressDialogDismiss();
			}

			@Override
			public void onError(String msg) {
				progressDialogDismiss();
				ToastUtils.showCenterToast(msg, OneKeyBaoDanActivity2.this);
			}
		});
	}

	/**
	 * Sends a "ModifiedOrder" message with the record's order id and the same image list as
	 * upLoadData. Success returns RESULT_OK to the caller before finishing.
	 */
	private void modify(String investorName, String orderMoney) {
		List<CertificateImagePojo> imageArr = new ArrayList<CertificateImagePojo>();
		for (int i = 0; i < gridView.getDownLoadUrl().size(); i++) {
			int key = gridView.getDownLoadUrl().keyAt(i);
			String url = gridView.getDownLoadUrl().get(key);
			CertificateImagePojo pojo = new CertificateImagePojo();
			pojo.setType("0" + key);
			pojo.setImagUrl(url);
			imageArr.add(pojo);
		}
		RequestParams params = new RequestParams();
		// No product was picked after opening, so the record's own product id is kept.
		if (productId == null) {
			params.addBodyParameter("MESSAGE",
					JSON.toJSONString(new com.meltabex.xmqq.bean.Message(new Head("ModifiedOrder", "", loginSpUtils.getToken()), new ModifiedOrderForm(
							mData.getOrderId(), mData.getProductId(), investorName, orderMoney, imageArr))));
			// the token is left out of the log
			LogUtils.Log("aaaa", JSON.toJSONString(new ModifiedOrderForm(mData.getOrderId(), mData.getProductId(), investorName, orderMoney, imageArr)));
		} else {
			params.addBodyParameter("MESSAGE",
					JSON.toJSONString(new com.meltabex.xmqq.bean.Message(new Head("ModifiedOrder", "", loginSpUtils.getToken()), new ModifiedOrderForm(
							mData.getOrderId(), productId, investorName, orderMoney, imageArr))));
			LogUtils.Log("aaaa", JSON.toJSONString(new ModifiedOrderForm(mData.getOrderId(), productId, investorName, orderMoney, imageArr)));
		}
		postSend("https://www.app-host.example/mobile/service", params, new ResultCallBack() {

			@Override
			public void onSuccess(String data) {
				progressDialogDismiss();
				ToastUtils.showCenterToast("报单修改成功", OneKeyBaoDanActivity2.this);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onStart() {
				showProgressDialogUnCancle();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				progressDialogDismiss();
			}

			@Override
			public void onError(String msg) {
				progressDialogDismiss();
				ToastUtils.showCenterToast(msg, OneKeyBaoDanActivity2.this);
			}
		});
	}

	/**
	 * Checks run in order: investor, money, product, photo count. Under 5 URLs fails. Exactly 5
	 * passes only without slot 6: keys {1,2,3,4,6} fail, {1,2,3,4,5} pass. Six or more pass.
	 */
	private void sendData() {
		String investorName = investorEdit.getText().toString();
		String money = moneyEdit.getText().toString();
		if (TextUtils.isEmpty(investorName)) {
			ToastUtils.showCenterToast("请输入投资人姓名", this);
		} else if (TextUtils.isEmpty(money)) {
			ToastUtils.showCenterToast("请输入投资金额", this);
		} else if (TextUtils.isEmpty(productId)) {
			ToastUtils.showCenterToast("请前往搜索页面选择产品!", this);
		} else if (gridView.getDownLoadUrl().size() < 5) {
			ToastUtils.showCenterToast("照片资料不完整，请完善资料", this);
		}
		// five photos including slot 6 means a required one is missing
		else if (gridView.getDownLoadUrl().size() == 5) {
			if (gridView.getDownLoadUrl().get(6) != null) {
				ToastUtils.showCenterToast("必传照片不完整，请完善资料", this);
				return;
			}
			upLoadData(investorName, money);
		}
		else {
			upLoadData(investorName, money);
		}
	}

	/**
	 * Without a reset only investor and money are checked, since the record already has a product
	 * and photos. After reset the product and photo rules of sendData apply.
	 */
	private void modifyData() {
		String investorName = investorEdit.getText().toString();
		String money = moneyEdit.getText().toString();
		if (TextUtils.isEmpty(investorName)) {
			ToastUtils.showCenterToast("请输入投资人姓名", this);
		} else if (TextUtils.isEmpty(money)) {
			ToastUtils.showCenterToast("请输入投资金额", this);
		} else {
			if (isReset) {
				if (TextUtils.isEmpty(productId)) {
					ToastUtils.showCenterToast("请前往搜索页面选择产品!", this);
				} else if (gridView.getDownLoadUrl().size() < 5) {
					ToastUtils.showCenterToast("照片资料不完整，请完善资料", this);
				}
				else if (gridView.getDownLoadUrl().size() == 5) {
					if (gridView.getDownLoadUrl().get(6) != null) {
						ToastUtils.showCenterToast("必传照片不完整，请完善资料", this);
						return;
					}

					modify(investorName, money);
				}
				else {
					modify(investorName, money);
				}
			} else {
				modify(investorName, money);
			}

		}
	}

	/**
	 * Serialized by fastjson through its public fields, so the field names become the JSON keys of
	 * the form.
	 */
	class SubmitQuikOrderForm {

		public String productId;
		public String investorName;
		public String orderMoney;
		public List<CertificateImagePojo> imageArr;

		public SubmitQuikOrderForm(String productId, String investorName, String orderMoney, List<CertificateImagePojo> imageArr) {
			super();
			this.productId = productId;
			this.investorName = investorName;
			this.orderMoney = orderMoney;
			this.imageArr = imageArr;
		}

	}

	/**
	 * Same shape as SubmitQuikOrderForm plus orderId, which names the order to change.
	 */
	class ModifiedOrderForm {

		public String orderId;
		public String productId;
		public String investorName;
		public String orderMoney;
		public List<CertificateImagePojo> imageArr;

		public ModifiedOrderForm(String orderId, String productId, String investorName, String orderMoney, List<CertificateImagePojo> imageArr) {
			super();
			this.orderId = orderId;
			this.productId = productId;
			this.investorName = investorName;
			this.orderMoney = orderMoney;
			this.imageArr = imageArr;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The product name text and the search area both open the product search; its result
		// returns under REQUEST_SEARCH.
		case R.id.activity_one_key_bao_dan_search:
		case R.id.activity_one_key_bao_dan_product_name:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("isOneKey", true);
			startActivityForResult(intent, REQUEST_SEARCH);
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Re-evaluates the commit button after any edit in the investor or money field.
		finishEnable();
	}

}
