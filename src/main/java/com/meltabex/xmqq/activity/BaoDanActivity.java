/*
 * Lets the user submit an order report: the order from the previous screen fills the form, and
 * each image-grid cell opens a chooser. The chosen image is downsampled if large, shown in the
 * cell and uploaded at once. The commit button checks the fields and the image count, then posts
 * the order with the uploaded image URLs. The last clicked cell is held in curImage, curCamera,
 * curKey and curId, which onActivityResult, setBitmap and upLoadFile all read, so each result must
 * belong to the cell clicked just before it.
 */
package com.meltabex.xmqq.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.OrderProductListPojo;
import com.meltabex.xmqq.http.RequestClient;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.ChooseImageUtils;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.SDcardUtils;
import com.meltabex.xmqq.utils.ToastUtils;
import com.meltabex.xmqq.view.ImageGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 报单页面
 */
public class BaoDanActivity extends BaseActivity {
	//报单上传照片成功
	public static final int BAODANSUCCESS = 0x01;
	//ui
	private TextView productName;
	private EditText investorNameEdit,investMoneyEdit;
	private ImageGridView gridView;
	private Button commit;
	
	/**
	 * Image and camera-icon views of the cell whose click opened the chooser; setBitmap fills the
	 * first and hides the second.
	 */
	private ImageView curImage;
	private ImageView curCamera;
	/**
	 * 1-based slot number of the last clicked cell (position + 1); it keys files and the grid's
	 * URL map, and it prefixes new file names.
	 */
	private int  curKey;
	private long   curId;//当前gridView点击位置
	
	/**
	 * Local image file per slot; an entry is added when a result arrives and removed if its upload
	 * fails, so its size counts the picked images that have not failed.
	 */
	private SparseArray<File> files = new SparseArray<File>();
	private LoginSpUtils loginSpUtils;
	private HttpUtils httpUtils;
	private String oss_base_url;//oss根目录
	
	/**
	 * Threshold passed to SDcardUtils.isFileSizeBeyondNum, and the target passed to
	 * getSampleSizedBitmap when an image exceeds it.
	 */
	private int  picSize = 300;
	
	private OrderProductListPojo  data;//上一页的数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_dan);
		// May be null when no order extra is passed; setDefault then leaves the form empty and
		// sendData refuses to submit.
		data = (OrderProductListPojo) getIntent().getSerializableExtra("order");
		loginSpUtils = new LoginSpUtils(this);
		// Shared HTTP client used for the direct image upload; the order submit goes through
		// postSend instead.
		httpUtils =RequestClient.inization().getClient();
		// With the Android separator this gives ORDER/<userId>/, which prefixes every upload key
		// and download path.
		oss_base_url="ORDER"+File.separator+loginSpUtils.getUserId()+File.separator;//oss根目录
		setUI();
	}

	/**
	 * Left empty: nothing loads on start, and every request comes from a user action.
	 */
	@Override
	protected void RequestData(String url) {
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setUI() {
		productName=getView(R.id.activity_one_key_bao_dan_investor_name);
		investMoneyEdit= getView(R.id.activity_one_key_bao_dan_product_name);
		investorNameEdit=getView(R.id.activity_one_key_bao_dan_money);
		commit = getView(R.id.activity_bao_dan_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendData();
			}
		});
		
		gridView=getView(R.id.activity_bao_dan_imageGridView);
		gridView.setValues(null);
		gridView.setOnItemClickListener(new ImageGridView.onItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, ImageView imageView, ImageView camera,
					int position, long id) {
				// Opens the image-source popup; its result comes back through onActivityResult,
				// which relies on the cur* fields set just below.
				ChooseImageUtils.initPop(BaoDanActivity.this);
				curImage=imageView;
				curCamera=camera;
				curKey=position+1;//从1开始请求
				curId=id;
				gridView.setResetFalse();
			}
		});
		setDefault();
	}
	
	
	//设置默认数据
	private void setDefault(){
		if (data!=null) {
			productName.setText(data.getProductName());
			// Keeps the text before 万元, e.g. "50万元" becomes "50"; text without that suffix is kept
			// whole.
			investMoneyEdit.setText(data.getOrderNumber().split("万元")[0]);
			investorNameEdit.setText(data.getCustomerName());
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, leaving the cell and files unchanged.
		if (resultCode==RESULT_OK) {
			// Name for any newly written file: "0" + slot + "-" + a random UUID + ".jpg", e.g.
			// slot 3 gives "03-<uuid>.jpg" and slot 12 gives "012-<uuid>.jpg".
			String fileName="0"+curKey+"-"+UUID.randomUUID()+".jpg";
			switch (requestCode) {
			// Request code 44 resolves the returned Uri to a path through
			// ChooseImageUtils.getPath.
			case 44:
				if (data != null) {
					String pathName=ChooseImageUtils.getPath(getApplicationContext(), data.getData());
					File   pickedFile=new File(pathName);
					// Images over picSize are resampled and saved under fileName; smaller ones are
					// used in place and keep their own name.
					if (SDcardUtils.isFileSizeBeyondNum(pickedFile,picSize)) {
						ChooseImageUtils.bitmap=ChooseImageUtils.getSampleSizedBitmap(pickedFile, picSize);
						ChooseImageUtils. file=ChooseImageUtils.saveBitmapToFile(ChooseImageUtils.bitmap,fileName);
					}else{
						ChooseImageUtils.file=pickedFile;
						ChooseImageUtils.bitmap= BitmapFactory.decodeFile(pathName);//根据路径取得bitmap
					}
					files.put(curKey, ChooseImageUtils.file);
				} else {
					// Returns early when the result carries no data, so nothing is shown or
					// uploaded.
					return;
				}
				break;
			// Request code 22 follows the same steps but reads the path from the MediaStore DATA
			// column.
			case 22:
				if (data != null) {
					String pathName=getAbsoluteImagePath(data.getData());
					File   file=new File(pathName);
					if (SDcardUtils.isFileSizeBeyondNum(file,picSize)) {
						ChooseImageUtils.bitmap=ChooseImageUtils.getSampleSizedBitmap(file, picSize);
						ChooseImageUtils	.file=ChooseImageUtils.saveBitmapToFile(ChooseImageUtils.bitmap,fileName);
					}else{
						ChooseImageUtils.file=file;
						ChooseImageUtils.bitmap= BitmapFactory.decodeFile(pathName);//根据路径取得bitmap
					}
					files.put(curKey, ChooseImageUtils.file);
				} else {
					return;
				}
				break;
			case 11: // 拍照
				// The camera image is read from temp.png under ChooseImageUtils.path, not from the
				// returned intent.
				File   tempFile=new File(ChooseImageUtils.path+"/temp.png");
				if (SDcardUtils.isFileSizeBeyondNum(tempFile,picSize)) {
					ChooseImageUtils.bitmap=ChooseImageUtils.getSampleSizedBitmap(tempFile, picSize);
					ChooseImageUtils.file=ChooseImageUtils.saveBitmapToFile(ChooseImageUtils.bitmap,fileName);
				}else{
					// Small captures are renamed to fileName rather than copied, which moves
					// temp.png away.
					ChooseImageUtils.file=new File(ChooseImageUtils.path,fileName);
					tempFile.renameTo(ChooseImageUtils.file);
				}
				files.put(curKey, ChooseImageUtils.file);
				break;
			}
			// The cell is shown from the file URI, not from the bitmap, so the bitmap can be
			// recycled once the display and the upload call are done.
			setBitmap();
			upLoadFile();
			if (ChooseImageUtils.bitmap!=null&&!ChooseImageUtils.bitmap.isRecycled()) {
				ChooseImageUtils.bitmap.recycle();
			}
		}
	}
	
	protected String getAbsoluteImagePath(Uri uri) {
       // Queries the Uri's DATA column and returns the first row; managedQuery ties the cursor to
       // the activity's lifecycle.
       String[] projection = {MediaStore.Images.Media.DATA};
       Cursor cursor =managedQuery(uri, projection, null, null, null);
       int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
       cursor.moveToFirst();
       return cursor.getString(column_index);
	}
	
	//把图片设置进入imageView，并隐藏相机图标
	private void setBitmap() {
		// A NullPointerException, such as curImage being null when no cell was clicked, is only
		// logged and leaves the cell unchanged.
		try {
			curImage.setImageURI(Uri.fromFile(ChooseImageUtils.file));
			curCamera.setVisibility(View.GONE);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 上传文件到服务器
	 */
	private void upLoadFile(){
		// Sends key, Content-Type and the file as multipart fields; key is oss_base_url plus the
		// file name, e.g. ORDER/42/03-<uuid>.jpg.
		RequestParams  params =new RequestParams();
		// Captured as final, so the callbacks use this file even if files changes later; curKey,
		// however, is read when a callback runs.
		final File 	   file=files.get(curKey);
		params.addBodyParameter("key", oss_base_url+file.getName());
		params.addBodyParameter("Content-Type", "image/jpeg");
		params.addBodyParameter("file", file);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service-host.example:8888/private_upload/", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialogUnCancle();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialogDismiss();
				LogUtils.LogErr("HttpException", error.getExceptionCode()+","+msg);
				ToastUtils.showCenterToast("上传图片失败",BaoDanActivity.this);
				// Dropping the slot's file keeps it out of the count that sendData checks.
				files.remove(curKey);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				progressDialogDismiss();
				// Download URL is the download path followed by the same key used for the upload.
				String url = "http://www.service-host.example:8888/private_download/"+File.separator+oss_base_url+file.getName();
				// upLoadData later submits this slot-keyed URL map; curKey-1 turns the slot back
				// into the 0-based grid position.
				gridView.addOneDownLoadUrl(curKey, url);
				gridView.setImageToDefault(curKey-1);
				gridView.addLastItem(curId);
			}
		});
	}
	
	
	/**
	 * 提交报单数据到服务器
	 */
	private void upLoadData(String investorName,String orderMoney){
		// Each uploaded slot becomes one image entry whose type is the slot number as text, e.g.
		// slot 3 gives type "3" with that slot's URL.
		List<CertificateImagePojo> imageArr= new ArrayList<>();
		for (int i = 0; i < gridView.getDownLoadUrl().size(); i++) {
			int    key=gridView.getDownLoadUrl().keyAt(i);
			String url=gridView.getDownLoadUrl().get(key);
			
			CertificateImagePojo image = new CertificateImagePojo();
			image.setType(key+"");
			image.setImagUrl(url);
			imageArr.add(image);
		}

		RequestParams  params =new RequestParams();
		// The body is a single MESSAGE field holding the JSON of a Message: a SubmitOrder head
		// with the login token, and the form as its body.
		params.addBodyParameter("MESSAGE", JSON.toJSONString(new Message(new Head("SubmitOrder", "", loginSpUtils.getToken()),
				new SubmitOrderForm(data.getOrderId(), investorName,orderMoney, imageArr))));
		
		LogUtils.Log("aaaa", JSON.toJSONString(new SubmitOrderForm(data.getOrderId(), investorName,orderMoney, imageArr)));
		postSend("https://www.service-host.example/Mobile/service", params, new ResultCallBack() {
			@Override
			public void onSuccess(String data) {
				// On success opens the attestation-success screen with type 1; this screen stays
				// open underneath.
				Intent intent = new Intent(BaoDanActivity.this,AttastationSuccessActivity.class);
				intent.putExtra("type",1);
				startActivity(intent);
				progressDialogDismiss();
			}

			@Override
			public void onStart() {
				showProgressDialogUnCancle();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialogDismiss();
			}

			@Override
			public void onError(String msg) {
				progressDialogDismiss();
				ToastUtils.showCenterToast(msg, BaoDanActivity.this);
			}
		});
	}
	
	/**
	 * 提交数据
	 */
	private void sendData() {
		// Checks run in order: order data, investor name, amount, then images; the first failing
		// check shows its toast and nothing is sent.
		if (data==null) {
			ToastUtils.showCenterToast("数据错误，请返回重新报单", this);
		}else{
			String investorName = investorNameEdit.getText().toString();
			String money = investMoneyEdit.getText().toString();
			
			if (TextUtils.isEmpty(investorName)) {
				ToastUtils.showCenterToast("请输入投资人姓名", this);
			}else if (TextUtils.isEmpty(money)) {
				ToastUtils.showCenterToast("请输入投资金额", this);
			} else if (files.size()<5) {
				ToastUtils.showCenterToast("照片资料不完整，请完善资料", this);
			}else if (files.size()==5&&files.get(6)!=null) {
				ToastUtils.showCenterToast("必传照片不完整，请完善资料", this);
			}else {
				upLoadData(investorName,money);
			}
		}
	}
	
	
	/**
	 * Body of the SubmitOrder message; fastjson writes its public fields as the JSON keys.
	 */
	class SubmitOrderForm{
		/**
		 * orderId      string 订单ID
		 * investorName string 客户姓名
		 * orderMoney   string 订单金额
		 * imageArr     list   资质数组
		 */
		
		public String orderId;
		public String investorName;
		public String orderMoney;
		public List<CertificateImagePojo> imageArr;
		public SubmitOrderForm(String orderId, String investorName,String orderMoney,
				List<CertificateImagePojo> imageArr) {
			super();
			this.orderId = orderId;
			this.investorName = investorName;
			this.orderMoney = orderMoney;
			this.imageArr = imageArr;
		}
	}
}
