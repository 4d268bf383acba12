/*
 * Builds the home screen: a banner pager, a header bar that depends on login state, three shortcut
 * tiles and a sectioned product list, all filled from one QueryHomeList request. onCreate makes
 * the adapter over mData and sends the first request. initView also shows the banner from
 * homeListPojo if a response is already stored. Each successful response replaces homeListPojo,
 * rebuilds the banner pages and refills mData in a fixed section order, and pull-down sends the
 * same request again. The header bar is set again from the stored login state on every resume and
 * after a successful login result.
 */
package com.meltabex.xmqq.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.meltabex.xmqq.App;
import com.meltabex.xmqq.MainActivity;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.activity.AdActivity;
import com.meltabex.xmqq.activity.LoginActivity;
import com.meltabex.xmqq.activity.MyMessageActivity;
import com.meltabex.xmqq.activity.OneKeyBaoDanActivity2;
import com.meltabex.xmqq.activity.ProductCenterH5;
import com.meltabex.xmqq.activity.SearchActivity;
import com.meltabex.xmqq.adapter.HomeListAdapter;
import com.meltabex.xmqq.bean.Advertisement;
import com.meltabex.xmqq.bean.Head;
import com.meltabex.xmqq.bean.HomeListPojo;
import com.meltabex.xmqq.bean.Message;
import com.meltabex.xmqq.bean.MyHomeList;
import com.meltabex.xmqq.interfac.ResultCallBack;
import com.meltabex.xmqq.utils.ImageLoaderUtils;
import com.meltabex.xmqq.utils.LogUtils;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.view.AutoScrollViewPager;
import com.meltabex.xmqq.view.UnScrollPinnedHeaderListView;
import com.meltabex.xmqq.view.pinnedHeaderListView.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class FirstPageFragment extends BaseFragment<Activity> implements View.OnClickListener {
	/**
	 * Set in onAttach by casting the host activity, so attaching to any other activity type
	 * throws; the three tiles use it to switch to position 0, 1 or 2.
	 */
	private MainActivity mainActivity;
	private LoginSpUtils loginSpUtils;
	private RelativeLayout siMu;
	private RelativeLayout trust;
	private RelativeLayout ziGuan;
	// viewpage图片
	private int images[] = { R.drawable.image_default, R.drawable.image_default,
			R.drawable.image_default };

	// 滑动的viewpage对象
	private AutoScrollViewPager viewPager;
	/**
	 * Reused list of banner pages; initImages clears and refills it before handing it to the
	 * pager, so it holds the pages of the most recent call.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	private HomeListAdapter adapter;
	private PullToRefreshScrollView pScrollView;
	private UnScrollPinnedHeaderListView pListView;

	// 登陆后布局显示内容
	private TextView oneKeyBaoDan;
	private ImageView search;
	private RelativeLayout search2;
	// 登陆前布局显示内容
	private TextView login;
	private ImageView logo;
	private ImageView message;
	private View line;

	private HomeListPojo homeListPojo;
	/**
	 * Request code for the login screen; onActivityResult changes the header only when this code
	 * returns with RESULT_OK.
	 */
	private final int REQUEST_LOGIN = 100;
	// 只在第一次请求时显示加载框
	private boolean once = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken from the App instance rather than created here; setLoginLayout reads the login
		// flag from it and RequestData reads the token.
		loginSpUtils = ((App) mActivity.getApplication()).getLoginSpUtils();
		// The adapter wraps mData itself, so clearing and refilling mData and then calling
		// notifyDataSetChanged updates the list without a new adapter.
		adapter = new HomeListAdapter(mData, mActivity);
		// The first load starts here, before any view exists, so it runs once per fragment
		// creation and not again when the view is rebuilt.
		RequestData("https://api.service-host.example/mobile/service");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_first_page, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 成功登陆
		if (requestCode == REQUEST_LOGIN
				&& resultCode == Activity.RESULT_OK) {
			// 已登录
			logo.setVisibility(View.GONE);
			login.setVisibility(View.GONE);
			oneKeyBaoDan.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
			// 显示搜索框
			search.setVisibility(View.GONE);
			search2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	private void initView(View view) {
		// mainActivity is checked because it stays null until onAttach has run.
		if (loginSpUtils.isFirstInOne()&&mainActivity!=null) {
			mainActivity.setOptImage(R.drawable.ic_opt_1);
		}
		oneKeyBaoDan = getViewById(view,
				R.id.activity_main_one_key_baoDan);
		oneKeyBaoDan.setOnClickListener(this);
		search = getViewById(view, R.id.activity_main_search);
		search.setOnClickListener(this);
		search2 = getViewById(view,
				R.id.activity_main_search_2);
		search2.setOnClickListener(this);
		login = getViewById(view, R.id.activity_main_login);
		login.setOnClickListener(this);
		logo = getViewById(view, R.id.activity_main_logo);
		message = getViewById(view, R.id.activity_main_message);
		message.setOnClickListener(this);
		line = getViewById(view, R.id.activity_main_line);
		// 判断是否登陆，设置显示内容
		setLoginLayout();
		siMu = getViewById(view,
				R.id.activity_main_siMu_layout);
		trust = getViewById(view,
				R.id.activity_main_trust_layout);
		ziGuan = getViewById(view,
				R.id.activity_main_ziGuan_layout);
		siMu.setOnClickListener(this);
		trust.setOnClickListener(this);
		ziGuan.setOnClickListener(this);
		// viewpage初始化，自动滑动
		viewPager = getViewById(view,
				R.id.activity_main_autoSrollViewPager);
		// Banner height is half the screen width, a 2:1 box; a 1080-pixel-wide screen gives a
		// 540-pixel-tall pager.
		int height = getScreenWidth() / 2;
		viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				height));
		viewPager.setIndicatorPos(Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);
		viewPager.setOnPagerItemClickListener(new AutoScrollViewPager.onPagerItemClickListener() {

			@Override
			public void onPagerItemClick(int position, View view) {
				// The page index is used directly as an index into advertisementArr; a null array
				// skips the click, and when the array is empty and the default page is shown, the
				// out-of-range get is caught below.
				if (homeListPojo != null
						&& homeListPojo.getAdvertisementArr() != null) {
					try {
						String url = homeListPojo.getAdvertisementArr().get(
								position).getImageLinkUrl();
						// Ads without a link URL open nothing.
						if (!TextUtils.isEmpty(url)) {
							Intent intent = new Intent(mActivity,
									AdActivity.class);
							intent.putExtra("adUrl", url);
							startActivity(intent);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		// 已有首页数据时，直接显示广告图片
		if (homeListPojo != null) {
			initImages(homeListPojo.getAdvertisementArr());
		}

		pScrollView = getViewById(view,
				R.id.activity_main_pScrollView);
		// Only pull-down is enabled; the pull-up callback stays empty because the home list is not
		// paged.
		pScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						RequestData("https://api.service-host.example/mobile/service");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}
				});
		pListView = getViewById(view,
				R.id.activity_main_unScrollPinnedHeaderListView);
		pListView.setAdapter(adapter);
		pListView
				.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

					@Override
					public void onSectionClick(
							AdapterView<?> adapterView, View view,
							int section, long id) {
					}

					@Override
					public void onItemClick(AdapterView<?> adapterView,
											View view, int section, int position, long id) {
						// The section index follows the order in which lists were added to mData.
						// Only non-null lists are added, so section 0 is not always 精选私募.
						String productId = mData.get(section).getList().get(position).getProductId();
						String productName = mData.get(section).getList().get(position).getProductName();
						String productState = mData.get(section).getList().get(position).getProductState();
						Intent intent = new Intent(mActivity,
								ProductCenterH5.class);
						intent.putExtra("productId", productId);
						intent.putExtra("productName", productName);
						intent.putExtra("productState", productState);
						startActivity(intent);
					}
				});
	}

	/**
	 * 判断是否登陆，设置显示内容
	 */
	private void setLoginLayout() {
		// 已登录
		if (loginSpUtils.isLogin()) {
			// The two branches are opposites: logged in shows the one-key button, the message icon
			// and the wide search bar; logged out shows the logo, the login button, the divider
			// line and the small search icon.
			logo.setVisibility(View.GONE);
			login.setVisibility(View.GONE);
			oneKeyBaoDan.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
			// 显示搜索框
			search.setVisibility(View.GONE);
			search2.setVisibility(View.VISIBLE);
		} else {
			// 未登录
			logo.setVisibility(View.VISIBLE);
			login.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			oneKeyBaoDan.setVisibility(View.GONE);
			message.setVisibility(View.GONE);
			// 隐藏搜索框
			search.setVisibility(View.VISIBLE);
			search2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked again on every resume so that a login or logout made on another screen changes
		// the header on return.
		setLoginLayout();
	}

	// add Banner
	private void initImages(final List<Advertisement> pics) {
		// Cleared first so repeated responses replace the pages instead of appending; a null or
		// empty list falls back to one default page, so the pager is never given an empty list.
		imageViews.clear();
		if (pics != null && pics.size() != 0) {
			for (int i = 0; i < pics.size(); i++) {
				ImageView imageView = new ImageView(mActivity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoaderUtils.displayPic(pics.get(i).getImageUrl(),
						imageView,R.drawable.ic_ad_default);
				imageViews.add(imageView);
			}
		} else {
			addDefaultAd();
		}
		viewPager.setShowViews(imageViews, true);
	}

	/**
	 * 设置默认广告
	 */
	private void addDefaultAd() {
		ImageView imageView = new ImageView(mActivity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.ic_ad_default);
		imageViews.add(imageView);
	}

	@Override
	public void onClick(View v) {
		// Both search controls open the same screen; the three tiles start no activity and only
		// ask the host to switch.
		switch (v.getId()) {
		// 一键保单
		case R.id.activity_main_one_key_baoDan:
			Intent intent = new Intent(mActivity, OneKeyBaoDanActivity2.class);
			startActivity(intent);
			break;
		// 消息
		case R.id.activity_main_message:
			Intent msgIntent = new Intent(mActivity, MyMessageActivity.class);
			startActivity(msgIntent);
			break;
		// 登录
		case R.id.activity_main_login:
			Intent loginIntent = new Intent(mActivity, LoginActivity.class);
			// Started for a result so onActivityResult can update the header as soon as the login
			// screen returns.
			startActivityForResult(loginIntent, REQUEST_LOGIN);
			break;
		// 搜索
		case R.id.activity_main_search:
		case R.id.activity_main_search_2:
			Intent searchIntent = new Intent(mActivity, SearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.activity_main_siMu_layout:
			mainActivity.setSecondPosition(0);
			break;
		case R.id.activity_main_trust_layout:
			mainActivity.setSecondPosition(1);
			break;
		case R.id.activity_main_ziGuan_layout:
			mainActivity.setSecondPosition(2);
			break;
		default:
			break;
		}
	}

	// fastJson处理转换数据
	protected void RequestData(String url) {
		RequestParams params = new RequestParams();
		// The whole request is one MESSAGE form field holding the JSON of a Message whose head
		// carries QueryHomeList and the stored token and whose body is an empty object.
		params.addBodyParameter("MESSAGE",
				JSON.toJSONString(new Message(new Head("QueryHomeList", "", loginSpUtils.getToken()),
						new Object())));
		postSend(url, params, new ResultCallBack() {

			@Override
			public void onSuccess(String data) {
				progressDialogDismiss();
				pScrollView.onRefreshComplete();
				// 封装到model类中
				homeListPojo = JSON.parseObject(data, HomeListPojo.class);
				LogUtils.Log("info", homeListPojo.toString());
				initImages(homeListPojo.getAdvertisementArr());
				// mData is rebuilt from scratch and only non-null arrays become sections; for
				// example, if getChooseXingTuoArr() returns null, the Simu section is 0 and the
				// Ziguan section is 1.
				mData.clear();
				if (homeListPojo.getChooseSimuArr() != null) {
					MyHomeList simu = new MyHomeList();
					simu.setTitle("精选私募");
					simu.setList(homeListPojo.getChooseSimuArr());
					mData.add(simu);
				}
				if (homeListPojo.getChooseXingTuoArr() != null) {
					MyHomeList xingTuo = new MyHomeList();
					xingTuo.setTitle("精选信托");
					xingTuo.setList(homeListPojo.getChooseXingTuoArr());
					mData.add(xingTuo);
				}
				if (homeListPojo.getChooseZiguanArr() != null) {
					MyHomeList ziGuan = new MyHomeList();
					ziGuan.setTitle("精选资管");
					ziGuan.setList(homeListPojo.getChooseZiguanArr());
					mData.add(ziGuan);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
				if(once){
					showProgressDialogUnCancle();
					once = false;
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// Failures only stop the refresh indicator and the dialog; the previous banner and
				// list stay as they were.
				pScrollView.onRefreshComplete();
				progressDialogDismiss();
			}

			@Override
			public void onError(String msg) {
				pScrollView.onRefreshComplete();
				progressDialogDismiss();
				LogUtils.Log("xxxx", msg);
			}
		});
	}

	/**
	 * Holds one MyHomeList per non-null product array, in the order Simu, XingTuo, Ziguan; the
	 * adapter and the item click handler both index into it by section.
	 */
	private List<MyHomeList> mData = new ArrayList<MyHomeList>();
}
