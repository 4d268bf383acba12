/*
 * A grid of image slots for uploading certificate photos, each titled by its type. The slots start
 * as six placeholders (types 1 to 6, url "-1") and can grow to nine through addLastItem. getView
 * chooses, from each slot's url, an empty cell with a camera, the add icon or the loaded image.
 * Taps go to an onItemClickListener together with the cell's image and camera views. Urls stored
 * with addOneDownLoadUrl are read back through getDownLoadUrl; reset clears them and shows empty
 * slots until setResetFalse is called.
 */
package com.meltabex.xmqq.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.bean.CertificateImagePojo;
import com.meltabex.xmqq.utils.DensityUtil;
import com.meltabex.xmqq.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 */

public class ImageGridView extends MyGridView implements AdapterView.OnItemClickListener {

	private List<CertificateImagePojo> mData = new ArrayList<CertificateImagePojo>();
	private ImageAdapter adapter;
	private onItemClickListener mListener;
	private int screenHeight = 0;
	private int screenWidth = 0;
	private Context mContext;
	private FrameLayout.LayoutParams params;
	private boolean isReset = false;
	/**
	 * Keyed by slot type; cleared only by reset.
	 */
	private SparseArray<String> downLoadUrls = new SparseArray<String>();//已经成功上传的照片的url
	private List<CertificateImagePojo> defaultData = new ArrayList<CertificateImagePojo>();

	public ImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// 获取屏幕宽度
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenHeight = outMetrics.heightPixels;
		screenWidth = outMetrics.widthPixels;
		// Three columns: the screen width minus 50 dp, split in three, with a height of 4/3 the
		// width. If 50 dp is 150 px on a 1080 px screen, cells are 310 by 413 px.
		int width = (int) ((screenWidth - DensityUtil.dp2px(getResources(), 50)) / 3);
		int heigth = width * 4 / 3;
		params = new FrameLayout.LayoutParams(width, heigth);
		adapter = new ImageAdapter();
		setAdapter(adapter);
		// Resolves to AdapterView's method and registers this class; the overload below only
		// stores the caller's listener.
		setOnItemClickListener(this);
		initDefault();
	}
	
	private void initDefault(){
		defaultData.clear();
		CertificateImagePojo pojo = null;
		for(int i = 0 ;i < 6 ;i++){
			pojo = new CertificateImagePojo();
			pojo.setType((i+1)+"");
			pojo.setImagUrl("-1");
			defaultData.add(pojo);
		}
	}

	/**
	 * 设置数据源
	 * 
	 * @param values
	 */
	public void setValues(List<CertificateImagePojo> values) {
		mData.clear();
		// Null input restores the six placeholders.
		if(values == null){
			mData.addAll(defaultData);
		}else{
			mData.addAll(values);
		}
		adapter.notifyDataSetChanged();
		
	}
	
	public void setResetFalse(){
		isReset = false;
	}
	
	public void addOneDownLoadUrl(int type,String value){
		downLoadUrls.put(type, value);
	}
	
	/**
	 * 把图片地址设置为默认
	 */
	public void setImageToDefault(int position){
		try{
			// An out-of-range position is caught and only printed; the adapter is not notified
			// here.
			mData.get(position).setImagUrl("-1");
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取已经上传完成的图片地址
	 * @return
	 */
	public SparseArray<String> getDownLoadUrl(){
		return downLoadUrls;
	}

	/**
	 * 添加点击监听
	 * 
	 * @param lis
	 */
	public void setOnItemClickListener(onItemClickListener lis) {
		mListener = lis;
	}

	/**
	 * 重置，会显示初始的图片
	 */
	public void reset() {
		// isReset stays true until setResetFalse, so every cell shows an empty image and a camera
		// even after new values are set.
		isReset = true;
		downLoadUrls.clear();
		setValues(defaultData);
		adapter.notifyDataSetChanged();
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are one-based, so the last slot's id equals mData.size(); addLastItem relies on
			// this.
			return position + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.image_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image_item_image);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.image_item_linear);
				holder.title = (TextView) convertView.findViewById(R.id.image_item_text);
				holder.camera = (ImageView) convertView.findViewById(R.id.image_item_camera);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Every cell uses the one params object sized in init.
			holder.image.setLayoutParams(params);
			holder.camera.setLayoutParams(params);

			CertificateImagePojo pojo = mData.get(position);
			holder.title.setText(getTitleFromType(pojo.getType()));// 设置标题
			
			// A "-1" url leaves the cell untouched, so a recycled view keeps what it showed
			// before.
			if(TextUtils.isEmpty(pojo.getImagUrl())){//新添加的可以上传图片的item，清空图片并显示相机
				ImageLoaderUtils.displayPic("", holder.image);
				holder.camera.setVisibility(View.VISIBLE);
			}else if(pojo.getImagUrl().equals("-1")){//已经初始化但是还没有数据
				
			}else{
				//有图片地址则显示图片
				ImageLoaderUtils.displayPic(pojo.getImagUrl(), holder.image);
				holder.camera.setVisibility(View.GONE);
			}
			
			if(isReset){
				ImageLoaderUtils.displayPic("", holder.image);
				holder.camera.setImageResource(R.drawable.ic_camera);
				holder.camera.setVisibility(View.VISIBLE);
			}
			
			// Only the last slot, while fewer than nine exist, shows the add icon; this runs after
			// the reset branch and replaces its camera icon.
			if (mData.size() < 9 && position == mData.size() - 1) {//是最后一个则显示+号
				holder.camera.setImageResource(R.drawable.ic_add_image);
			} else {
				holder.camera.setImageResource(R.drawable.ic_camera);
			}
			

			return convertView;
		}
		
		
		/**
		 * Types 1 to 5 have fixed titles; any other number gets the supplementary title plus the
		 * value minus 5, e.g. 6 gives 补充资料1 and 8 gives 补充资料3. A non-numeric type keeps the bare
		 * supplementary title.
		 */
		private String getTitleFromType(String type) {
			String str = "补充资料";
			try {
				int value = Integer.parseInt(type);
				switch (value) {
				case 1:
					str = "打款凭证";
					break;
				case 2:
					str = "合同签字页";
					break;
				case 3:
					str = "身份证正面";
					break;
				case 4:
					str = "身份证背面";
					break;
				case 5:
					str = "银行卡正面";
					break;
				default:
					str += (value-5);
					break;
				}
			} catch (NumberFormatException e) {
			}

			return str;
		}

		
		class ViewHolder {
			ImageView image;
			LinearLayout layout;
			TextView title;
			ImageView camera;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener != null) {
			ImageView image = (ImageView) view.findViewById(R.id.image_item_image);
			ImageView camera = (ImageView) view.findViewById(R.id.image_item_camera);
			mListener.onItemClick(parent, view, image, camera, position, id);
		}
	}

	/**
	 * 添加最后一个
	 *
	 */
	public void addLastItem(long id) {
		// Appends only when the id is the last slot's and fewer than nine exist: with six slots,
		// id 6 adds a slot of type 7 with an empty url, shown with a camera.
		if (id == mData.size() && mData.size() < 9) {
			CertificateImagePojo bean = new CertificateImagePojo();
			bean.setType(mData.size() + 1 + "");
			bean.setImagUrl("");
			mData.add(bean);
			adapter.notifyDataSetChanged();
		}
	}

	public interface onItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, ImageView image, ImageView camera, int position, long id);
	}
}
