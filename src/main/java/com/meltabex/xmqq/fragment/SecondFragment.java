/*
 * Runs a three-page product screen whose pages are SiMuFragment instances that differ only in
 * their "url" argument. The pages stay in step with three radio buttons and a sliding indicator.
 * onCreate builds the page fragments, the sort popup, the filter option groups with their three
 * dialogs, and the sort lists; onCreateView then wires the views and defers attaching the pager
 * adapter. Choosing a sort stores sortMethod and asks the current page to reorder, while
 * confirming a filter dialog packs the checked options into a QueryProductListForm for the current
 * page. The current pager item decides which sort list, filter dialog and page fragment each
 * action uses.
 */
package com.meltabex.xmqq.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.activity.SearchActivity;
import com.meltabex.xmqq.adapter.FilterGridItemAdapter;
import com.meltabex.xmqq.adapter.OrderAdapter;
import com.meltabex.xmqq.bean.QueryProductListForm;
import com.meltabex.xmqq.bean.SearchType;
import com.meltabex.xmqq.bean.SortInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二页
 */
public class SecondFragment extends BaseFragment<Activity> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // 标题col1
    private RadioButton rb_siMu, rb_trust, rb_ziGuan;
    // 标题col2
    private RelativeLayout search, order_btn, filter_btn;
    /**
     * Sliding bar under the titles; scrollIndicator moves its left margin to follow the pager.
     */
    private RelativeLayout indicator;
    /**
     * Cached once in initView and changed in place on every scroll; its width is used as the
     * distance the bar moves per page.
     */
    private LinearLayout.LayoutParams indicatorParams;
    private ImageView order_image;
    private TextView order_text;
    private ViewPager viewPager;
    /**
     * List order is pager order and matches the radio buttons 0, 1, 2; MyAdapter.instantiateItem
     * may replace entries with the fragments the FragmentManager really shows.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    // 排序
    private ListView orderListView;
    /**
     * Built in onCreate, before any view exists; dismissing it always flips the arrow back and
     * fades alphaBg out.
     */
    private PopupWindow orderWindow;
    /**
     * Dim layer behind the sort popup, faded in when the popup opens and set GONE after the
     * fade-out.
     */
    private View alphaBg;
    /**
     * Replaced by setSortData on every resume and page change, so it wraps the sort list of the
     * page that was current at that moment; the popup's item click reads it.
     */
    private OrderAdapter orderAdapter;
    // 排序方式
    private String sortMethod = "0";
    // 排序数据
    private List<SortInfo> SMSort = new ArrayList<SortInfo>();
    /**
     * The trust and ZiGuan pages each have their own list; every list lives as long as the
     * fragment and is handed to every new OrderAdapter built for its page.
     */
    private List<SortInfo> XTSort = new ArrayList<SortInfo>();
    private List<SortInfo> ZGSort = new ArrayList<SortInfo>();
    // 筛选框
    private Dialog siMuFilter, xinTuoFilter, ziGuanFilter;
    /**
     * Option groups, each a list of SearchType code and label pairs; the trust and ZiGuan group
     * lists hold the same list objects.
     */
    private List<SearchType> fundTypes, fundStates, establishedTimes, productTimeLines, commissionRates, incomeRates, startPoints, payInterestWays, investFields, matchWays, investAreas;
    /**
     * Seven groups in a fixed order; group i pairs with ZXtitles.get(i) and with the i-th adapter
     * that resetFilterData reads.
     */
    private List<List<SearchType>> xinTuoFilters;
    private List<List<SearchType>> ziGuanFilters;
    /**
     * Three groups in the order fund type, fund state, established time, paired by index with
     * siMutitles.
     */
    private List<List<SearchType>> siMuFilters;
    /**
     * One adapter per group, in group order; resetFilterData takes the checked codes from these by
     * index.
     */
    private List<FilterGridItemAdapter> siMuAdapters, xinTuoAdapters, ziGuanAdapters;
    private List<GridView> siMuGridViews, xinTuoGridViews, ziGuanGridViews;
    /**
     * Row titles by group index; ZXtitles serves both the trust and ZiGuan dialogs, so it needs at
     * least as many entries as either group list, seven each.
     */
    private List<String> siMutitles, ZXtitles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFragments runs before anything reads fragments, and initOrderWindow creates
        // orderListView, which setSortData fills from onResume. initSearchDatas builds the dialogs
        // with mActivity, so that inherited field must already be set here.
        initFragments();
        initOrderWindow();
        initSearchDatas();
        // The sort lists are only read from onResume onward, so filling them last is enough.
        initOrderDatas();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initView stores every view the click, check and page handlers
        // use, and attaches those handlers.
        View view = inflater.inflate(R.layout.fragment_second_page, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the sort adapter on each resume for the current page; before the posted adapter
        // attach has run, the pager's current item is 0, so the first resume shows the SiMu list.
        setSortData();
    }

    // -^- 设置排序数据 -^-
    private void setSortData() {
        // A position outside 0..2 keeps the previous orderAdapter and sets it on the list again.
        if (viewPager.getCurrentItem() == 0) {
            orderAdapter = new OrderAdapter(mActivity, SMSort);
        } else if (viewPager.getCurrentItem() == 1) {
            orderAdapter = new OrderAdapter(mActivity, XTSort);
        } else if (viewPager.getCurrentItem() == 2) {
            orderAdapter = new OrderAdapter(mActivity, ZGSort);
        }
        orderListView.setAdapter(orderAdapter);
    }

    // -^- 初始化View -^-
    private void initView(View view) {
        // 设置 标题栏
        indicator = this.getViewById(view, R.id.fragment_second_page_indicator);
        // The cast holds only while the indicator sits in a LinearLayout; this same params object
        // is changed on each scroll.
        indicatorParams = (LinearLayout.LayoutParams) this.indicator.getLayoutParams();
        // 设置 标题
        rb_siMu = this.getViewById(view, R.id.fragment_second_page_siMu);
        rb_trust = this.getViewById(view, R.id.fragment_second_page_trust);
        rb_ziGuan = this.getViewById(view, R.id.fragment_second_page_ziGuan);
        // All three buttons report to onCheckedChanged, which reacts only when a button becomes
        // checked.
        rb_siMu.setOnCheckedChangeListener(this);
        rb_trust.setOnCheckedChangeListener(this);
        rb_ziGuan.setOnCheckedChangeListener(this);
        // 透明背景
        alphaBg = this.getViewById(view, R.id.fragment_second_page_alpha_bg);
        // 查询
        search = this.getViewById(view, R.id.fragment_second_page_search);
        search.setOnClickListener(this);
        // 排序
        order_btn = this.getViewById(view, R.id.fragment_second_page_order);
        order_btn.setOnClickListener(this);
        order_text = this.getViewById(view, R.id.fragment_second_page_order_text);
        order_image = this.getViewById(view, R.id.fragment_second_page_order_image);
        // 筛选
        filter_btn = this.getViewById(view, R.id.fragment_second_page_filter);
        filter_btn.setOnClickListener(this);

        // 设置 ViewPager
        viewPager = this.getViewById(view, R.id.fragment_second_page_viewPager);
        // support-v4 r7 has no child fragment manager: the pages join the activity's, once its own
        // transaction (which adds this fragment) is done
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setAdapter(new MyAdapter(getFragmentManager()));
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                (position == 0 ? rb_siMu : position == 1 ? rb_trust : rb_ziGuan).setChecked(true);
                // Checking the matching button calls onCheckedChanged, which sets the same item
                // again; then the sort list is rebuilt for this page so the popup shows its
                // choices.
                setSortData();
                // The label comes from the newly built adapter, so it shows this page's choice
                // rather than the previous page's.
                order_text.setText(orderAdapter.getSelectedText());
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // position is the page on the left and offset the fraction toward the next one,
                // e.g. position 0 with offset 0.25 a quarter of the way to page 1.
                scrollIndicator(position, offset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // -^- 初始化排序数据 -^-
    private void initOrderDatas() {
        // Clearing first keeps each list at four entries if onCreate runs again on the same
        // instance; in each list only the first entry is created with the flag true.
        SMSort.clear();
        SMSort.add(new SortInfo("推荐排序", 0, true));
        SMSort.add(new SortInfo("返佣比例从高到低", 1, false));
        SMSort.add(new SortInfo("近三月收益从高到低", 2, false));
        SMSort.add(new SortInfo("累计收益从高到低", 4, false));

        XTSort.clear();
        XTSort.add(new SortInfo("推荐排序", 0, true));
        XTSort.add(new SortInfo("返佣比例从高到低", 1, false));
        // The trust and ZiGuan lists hold the same four entries; the SiMu list differs in its last
        // two.
        XTSort.add(new SortInfo("预期收益从高到低", 5, false));
        XTSort.add(new SortInfo("期限从短到长", 6, false));

        ZGSort.clear();
        ZGSort.add(new SortInfo("推荐排序", 0, true));
        ZGSort.add(new SortInfo("返佣比例从高到低", 1, false));
        ZGSort.add(new SortInfo("预期收益从高到低", 5, false));
        ZGSort.add(new SortInfo("期限从短到长", 6, false));
    }

    // -^- 初始化查询数据 -^-
    private void initSearchDatas() {

        // Each group is a fresh list; codes share a prefix per group and count up from 0 in
        // display order.
        fundTypes = new ArrayList<SearchType>();
        fundTypes.add(new SearchType("FT0", "股票型"));
        fundTypes.add(new SearchType("FT1", "混合型"));
        fundTypes.add(new SearchType("FT2", "管理型"));
        fundTypes.add(new SearchType("FT3", "债券型"));
        fundTypes.add(new SearchType("FT4", "契约型"));
        fundTypes.add(new SearchType("FT5", "结构化"));
        fundTypes.add(new SearchType("FT6", "打新股"));
        fundTypes.add(new SearchType("FT7", "量化对冲"));
        fundTypes.add(new SearchType("FT8", "其他"));

        fundStates = new ArrayList<SearchType>();
        fundStates.add(new SearchType("FS0", "存续期"));
        fundStates.add(new SearchType("FS1", "募集期"));

        establishedTimes = new ArrayList<SearchType>();
        establishedTimes.add(new SearchType("CY0", "6个月以内"));
        establishedTimes.add(new SearchType("CY1", "6个月-1年"));
        establishedTimes.add(new SearchType("CY2", "1年-2年"));
        establishedTimes.add(new SearchType("CY3", "2年-5年"));
        establishedTimes.add(new SearchType("CY4", "5年以上"));

        productTimeLines = new ArrayList<SearchType>();
        productTimeLines.add(new SearchType("IP0", "<12个月"));
        productTimeLines.add(new SearchType("IP1", "12个月"));
        productTimeLines.add(new SearchType("IP2", "12-23个月"));
        productTimeLines.add(new SearchType("IP3", "24个月"));
        productTimeLines.add(new SearchType("IP4", ">24个月"));

        commissionRates = new ArrayList<SearchType>();
        commissionRates.add(new SearchType("RR0", "<1.5%"));
        commissionRates.add(new SearchType("RR1", "1.5%-1.99%"));
        commissionRates.add(new SearchType("RR2", "2%-2.99%"));
        commissionRates.add(new SearchType("RR3", ">=3%"));

        incomeRates = new ArrayList<SearchType>();
        incomeRates.add(new SearchType("IR0", "<8%"));
        incomeRates.add(new SearchType("IR1", "8%-9.9%"));
        incomeRates.add(new SearchType("IR2", "10%-12%"));
        incomeRates.add(new SearchType("IR3", ">12%"));

        startPoints = new ArrayList<SearchType>();
        startPoints.add(new SearchType("SA0", "100万以内"));
        startPoints.add(new SearchType("SA1", "100万-299万"));
        startPoints.add(new SearchType("SA2", "300万以上"));

        payInterestWays = new ArrayList<SearchType>();
        payInterestWays.add(new SearchType("PT0", "按季度付息"));
        payInterestWays.add(new SearchType("PT1", "半年付息"));
        payInterestWays.add(new SearchType("PT2", "按年付息"));
        payInterestWays.add(new SearchType("PT3", "到期付息"));

        investFields = new ArrayList<SearchType>();
        investFields.add(new SearchType("IT0", "工商企业"));
        investFields.add(new SearchType("IT1", "基础设施"));
        investFields.add(new SearchType("IT2", "房地产"));
        investFields.add(new SearchType("IT3", "金融市场"));
        investFields.add(new SearchType("IT4", "政信"));
        investFields.add(new SearchType("IT5", "资金池"));
        investFields.add(new SearchType("IT6", "其它"));

        matchWays = new ArrayList<SearchType>();
        matchWays.add(new SearchType("UT0", "小额畅打"));
        matchWays.add(new SearchType("UT1", "严格配比"));
        matchWays.add(new SearchType("UT2", "全大额"));

        investAreas = new ArrayList<SearchType>();
        investAreas.add(new SearchType("IA0", "江浙沪"));
        investAreas.add(new SearchType("IA1", "京津冀"));
        investAreas.add(new SearchType("IA2", "珠三角"));
        investAreas.add(new SearchType("IA3", "其它地区"));

        // 包装起来
        xinTuoFilters = new ArrayList<List<SearchType>>();
        xinTuoFilters.add(productTimeLines);
        xinTuoFilters.add(commissionRates);
        xinTuoFilters.add(incomeRates);
        xinTuoFilters.add(startPoints);
        xinTuoFilters.add(payInterestWays);
        xinTuoFilters.add(investFields);

        // matchWays is the seventh group, matching "大小配比:" and bean.matchWay.
        xinTuoFilters.add(matchWays);

        // Holds the very same group lists as xinTuoFilters, so the two dialogs get separate
        // adapters over shared SearchType lists.
        ziGuanFilters = new ArrayList<List<SearchType>>();
        ziGuanFilters.add(productTimeLines);
        ziGuanFilters.add(commissionRates);
        ziGuanFilters.add(incomeRates);
        ziGuanFilters.add(startPoints);
        ziGuanFilters.add(payInterestWays);
        ziGuanFilters.add(investFields);
        ziGuanFilters.add(matchWays);

        // Only three groups; resetFilterData recognises the SiMu dialog by this count.
        siMuFilters = new ArrayList<List<SearchType>>();
        siMuFilters.add(fundTypes);
        siMuFilters.add(fundStates);
        siMuFilters.add(establishedTimes);

        // 对应的标题
        siMutitles = new ArrayList<String>();
        siMutitles.add("基金类型:");
        siMutitles.add("基金状态:");
        siMutitles.add("成立年限:");

        // Titles must be filled before the dialog init calls below, which read them by index for
        // each row.
        ZXtitles = new ArrayList<String>();
        ZXtitles.add("产品期限:");
        ZXtitles.add("佣金比例 :");
        ZXtitles.add("收益率:");
        ZXtitles.add("认购起点:");
        ZXtitles.add("付息方式:");
        ZXtitles.add("投资领域:");
        ZXtitles.add("大小配比:");

        // 初始化信托筛选框
        initXTFilterDialog();
        // 初始化私募筛选框
        initSiMuFilterDialog();
        // 初始化资管筛选框
        initZGFilterDialog();

    }

    // -^- 初始化排序列表 -^-
    private void initOrderWindow() {
        // Its content list becomes orderListView, which gets a page-specific adapter from
        // setSortData.
        orderWindow = new PopupWindow(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.order_popupwindow_layout_2, null);
        orderListView = (ListView) view.findViewById(R.id.order_popupwindow_listView);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first runs onDismiss, which flips the arrow and starts the fade-out
                // before the new sort is applied.
                orderWindow.dismiss();
                // The label is read for the clicked row before setSingleSelected moves the
                // selection there.
                order_text.setText(orderAdapter.getSelectedText4Position(position));
                orderAdapter.setSingleSelected(position);
                // The adapter's item id, as text, becomes sortMethod; sort() sends it to the
                // current page, and later filter queries carry it too.
                sortMethod = id + "";
                sort();
            }
        });
        orderWindow.setContentView(view);
        // Focusable plus outside-touchable with a non-null background lets an outside tap or back
        // close the popup, which runs the dismiss listener.
        orderWindow.setFocusable(true);
        // Full screen width under order_btn, with a height that follows the list.
        orderWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        orderWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        orderWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        orderWindow.setAnimationStyle(R.style.orderAnimation);
        orderWindow.setOutsideTouchable(true);
        orderWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                order_image.setImageResource(R.drawable.ic_arrow_down);
                hideOrderAnim();
            }
        });
    }

    // -^- 显示排序动画 -^-
    private void showOrderAnim() {
        // The layer becomes visible as the fade starts and stays visible until hideOrderAnim ends.
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_in);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                alphaBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        alphaBg.startAnimation(animation);
    }

    // -^- 消失排序动画 -^-
    private void hideOrderAnim() {
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting GONE only at the end lets the fade-out play; until then the layer still
                // covers the page.
                alphaBg.setVisibility(View.GONE);
            }
        });
        alphaBg.startAnimation(animation);
    }

    // -^- 初始化信托筛选框 -^-
    private void initXTFilterDialog() {
        // The lists are created anew, so a repeated call never mixes rows from an earlier dialog.
        xinTuoGridViews = new ArrayList<GridView>();
        xinTuoAdapters = new ArrayList<FilterGridItemAdapter>();
        xinTuoFilter = new Dialog(mActivity, R.style.ActionSheet);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.filter_popupwindow_layout, null);
        LinearLayout gridLinear = (LinearLayout) view.findViewById(R.id.filter_grid_linear);
        // One row per group: a title from ZXtitles and a grid backed by an adapter over that
        // group; grids and adapters are collected in group order.
        for (int i = 0; i < xinTuoFilters.size(); i++) {
            View gridLayout = LayoutInflater.from(mActivity).inflate(R.layout.filter_linear_item, null);
            GridView gridView = (GridView) gridLayout.findViewById(R.id.filter_popupwindow_layout_grid);
            TextView tv = (TextView) gridLayout.findViewById(R.id.filter_popupwindow_layout_text);
            tv.setText(ZXtitles.get(i));
            FilterGridItemAdapter adapter = new FilterGridItemAdapter(mActivity, xinTuoFilters.get(i));
            gridView.setAdapter(adapter);
            xinTuoGridViews.add(gridView);
            xinTuoAdapters.add(adapter);
            gridLinear.addView(gridLayout);
        }
        TextView filterSure = (TextView) view.findViewById(R.id.filter_popupwindow_layout_sure);
        filterSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog, then submits the checked options of these adapters to
                // the current page.
                xinTuoFilter.dismiss();
                resetFilterData(xinTuoAdapters);
            }
        });
        TextView filterReset = (TextView) view.findViewById(R.id.filter_popupwindow_layout_reset);
        filterReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset only clears the selections; no query runs until confirm.
                resetFilter(xinTuoAdapters);
            }
        });
        xinTuoFilter.setContentView(view);
        xinTuoFilter.setCanceledOnTouchOutside(true);
        // Bottom sheet across the screen at 70% of its height, e.g. a 1920 px screen gives
        // (int)(1920 * 0.7) = 1344 px.
        xinTuoFilter.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = xinTuoFilter.getWindow().getAttributes();
        params.width = getScreenWidth();
        params.height = (int) (getScreenHeight() * 0.7);
        xinTuoFilter.getWindow().setAttributes(params);
    }

    // -^- 显示信托筛选框 -^-
    private void showXTDialog() {
        if (xinTuoFilter == null) {
            initXTFilterDialog();
        }
        xinTuoFilter.show();
    }

    // -^- 初始化资管筛选对话框 -^-
    private void initZGFilterDialog() {
        // Same build as the trust dialog, over ziGuanFilters and ZXtitles, with its own adapters.
        ziGuanGridViews = new ArrayList<GridView>();
        ziGuanAdapters = new ArrayList<FilterGridItemAdapter>();
        ziGuanFilter = new Dialog(mActivity, R.style.ActionSheet);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.filter_popupwindow_layout, null);
        LinearLayout gridLinear = (LinearLayout) view.findViewById(R.id.filter_grid_linear);
        for (int i = 0; i < ziGuanFilters.size(); i++) {
            View gridLayout = LayoutInflater.from(mActivity).inflate(R.layout.filter_linear_item, null);
            GridView gridView = (GridView) gridLayout.findViewById(R.id.filter_popupwindow_layout_grid);
            TextView tv = (TextView) gridLayout.findViewById(R.id.filter_popupwindow_layout_text);
            tv.setText(ZXtitles.get(i));
            FilterGridItemAdapter adapter = new FilterGridItemAdapter(mActivity, ziGuanFilters.get(i));
            gridView.setAdapter(adapter);
            ziGuanGridViews.add(gridView);
            ziGuanAdapters.add(adapter);
            gridLinear.addView(gridLayout);
        }
        TextView filterSure = (TextView) view.findViewById(R.id.filter_popupwindow_layout_sure);
        filterSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ziGuanFilter.dismiss();
                resetFilterData(ziGuanAdapters);
            }
        });
        TextView filterReset = (TextView) view.findViewById(R.id.filter_popupwindow_layout_reset);
        filterReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilter(ziGuanAdapters);
            }
        });
        ziGuanFilter.setContentView(view);
        ziGuanFilter.setCanceledOnTouchOutside(true);
        ziGuanFilter.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = ziGuanFilter.getWindow().getAttributes();
        params.width = getScreenWidth();
        params.height = (int) (getScreenHeight() * 0.7);
        ziGuanFilter.getWindow().setAttributes(params);
    }

    // -^- 显示资管筛选框 -^-
    private void showZGDialog() {
        if (ziGuanFilter == null) {
            initXTFilterDialog();
        }
        ziGuanFilter.show();
    }

    // -^- 初始化私募筛选对话框 -^-
    private void initSiMuFilterDialog() {
        // Same build over the three SiMu groups, titled from siMutitles.
        siMuGridViews = new ArrayList<GridView>();
        siMuAdapters = new ArrayList<FilterGridItemAdapter>();
        siMuFilter = new Dialog(mActivity, R.style.ActionSheet);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.filter_popupwindow_layout, null);
        LinearLayout gridLinear = (LinearLayout) view.findViewById(R.id.filter_grid_linear);
        for (int i = 0; i < siMuFilters.size(); i++) {
            View gridLayout = LayoutInflater.from(mActivity).inflate(R.layout.filter_linear_item, null);
            GridView gridView = (GridView) gridLayout.findViewById(R.id.filter_popupwindow_layout_grid);
            TextView tv = (TextView) gridLayout.findViewById(R.id.filter_popupwindow_layout_text);
            tv.setText(siMutitles.get(i));
            FilterGridItemAdapter adapter = new FilterGridItemAdapter(mActivity, siMuFilters.get(i));
            gridView.setAdapter(adapter);
            siMuGridViews.add(gridView);
            siMuAdapters.add(adapter);
            gridLinear.addView(gridLayout);
        }
        TextView filterSure = (TextView) view.findViewById(R.id.filter_popupwindow_layout_sure);
        filterSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                siMuFilter.dismiss();
                resetFilterData(siMuAdapters);
            }
        });
        TextView filterReset = (TextView) view.findViewById(R.id.filter_popupwindow_layout_reset);
        filterReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilter(siMuAdapters);
            }
        });
        siMuFilter.setContentView(view);
        siMuFilter.setCanceledOnTouchOutside(true);
        siMuFilter.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = siMuFilter.getWindow().getAttributes();
        params.width = getScreenWidth();
        params.height = (int) (getScreenHeight() * 0.7);
        siMuFilter.getWindow().setAttributes(params);
    }

    // -^- 显示私募筛选框 -^-
    private void showSMDialog() {
        if (siMuFilter == null) {
            initXTFilterDialog();
        }
        siMuFilter.show();
    }

    // -^- 提交筛选数据 -^-
    private void resetFilterData(List<FilterGridItemAdapter> adapters) {
        // The form goes to the page now shown, and onClick opens only that page's dialog, so the
        // two agree; every page is a SiMuFragment, so the cast holds.
        int pos = viewPager.getCurrentItem();
        SiMuFragment fragment = (SiMuFragment) fragments.get(pos);
        // With nothing checked in any group, filterData gets null.
        if (!isFiltered(adapters)) {
            fragment.filterData(null);
        } else {
            QueryProductListForm bean = new QueryProductListForm();
            // Filtered results start again at page "1" and keep the sort chosen in the popup.
            bean.pageNum = "1";
            bean.sortMethod = sortMethod;
            // The branch is picked by group count: SiMu has three adapters, trust and ZiGuan seven
            // each, so both of those fill the seven trust-style fields; any other count sends a
            // form with only pageNum and sortMethod.
            if (adapters.size() == siMuAdapters.size()) {
                bean.fundType = adapters.get(0).getCheckedString();
                bean.fundStates = adapters.get(1).getCheckedString();
                bean.establishedTime = adapters.get(2).getCheckedString();
            } else if (adapters.size() == ziGuanAdapters.size()) {
                // Indices 0 to 6 follow the order of xinTuoFilters, ziGuanFilters and ZXtitles.
                bean.productTimeLine = adapters.get(0).getCheckedString();
                bean.commissionRate = adapters.get(1).getCheckedString();
                bean.incomeRate = adapters.get(2).getCheckedString();
                bean.startPoint = adapters.get(3).getCheckedString();
                bean.payinterestWay = adapters.get(4).getCheckedString();
                bean.inverteField = adapters.get(5).getCheckedString();
                bean.matchWay = adapters.get(6).getCheckedString();
            }
            fragment.filterData(bean);
        }
    }

    // -^- 滚动indicator -^-
    private void scrollIndicator(int position, float offset) {
        // A zero-length translation from one indicator width to 0 is started, then cleared once
        // the new margin is in place.
        TranslateAnimation animator = new TranslateAnimation(indicatorParams.width, 0, 0, 0);
        animator.setDuration(0);
        indicator.startAnimation(animator);
        if (offset == 0) {
            // The left margin is width times position, e.g. width 240 at position 2 gives 480;
            // mid-swipe at position 1 with offset 0.5 gives (int)(240 * 1.5) = 360.
            indicatorParams.setMargins(indicatorParams.width * position, 0, 0, 0);
        } else {
            indicatorParams.setMargins((int) (indicatorParams.width * (position + offset)), 0, 0, 0);
        }
        indicator.setLayoutParams(indicatorParams);
        indicator.clearAnimation();
    }

    // -^- 重置filter -^-
    private void resetFilter(List<FilterGridItemAdapter> adapters) {
        // A null list does nothing; each adapter clears its own checks.
        if (adapters != null) {
            for (int i = 0; i < adapters.size(); i++) {
                adapters.get(i).reset();
            }
        }
    }

    // -^- 是否已经被筛选了 -^-
    private boolean isFiltered(List<FilterGridItemAdapter> adapters) {
        // True as soon as one group has a non-empty checked string; a null or empty list counts as
        // not filtered.
        if (adapters != null) {
            for (int i = 0; i < adapters.size(); i++) {
                if (!TextUtils.isEmpty(adapters.get(i).getCheckedString())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    // -^- 初始化fragments -^-
    private void initFragments() {
        // Clearing first keeps exactly three pages if onCreate runs again; all three are the same
        // class and differ only in the "url" argument.
        if (fragments != null) {
            fragments.clear();
            SiMuFragment siMuFragment = new SiMuFragment();
            // 传递参数
            Bundle siMuBundle = new Bundle();
            siMuBundle.putString("url", "QuerySiMuProductList");
            siMuFragment.setArguments(siMuBundle);

            SiMuFragment xinTuoFragment = new SiMuFragment();
            // 传递参数
            Bundle xinTuoBundle = new Bundle();
            xinTuoBundle.putString("url", "QueryXingTuoProductList");
            xinTuoFragment.setArguments(xinTuoBundle);

            SiMuFragment ziGuanFragment = new SiMuFragment();
            Bundle ziGuanBundle = new Bundle();
            ziGuanBundle.putString("url", "QueryZiGuanProductList");
            ziGuanFragment.setArguments(ziGuanBundle);

            // Add order fixes the pages: 0 SiMu, 1 trust, 2 ZiGuan, matching the radio buttons,
            // sort lists and filter dialogs.
            fragments.add(siMuFragment);
            fragments.add(xinTuoFragment);
            fragments.add(ziGuanFragment);
        }
    }

    /**
     * Serves the pages from fragments into the manager passed in, which initView takes from
     * getFragmentManager.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter asks for a page here only when its manager doesn't already hold
            // one for that position.
            return fragments.get(i);
        }

        // A recreated fragment's pager shows the pages its FragmentManager restored, not the new
        // ones in fragments, so the list takes the page the pager really shows.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Three after initFragments.
            return fragments.size();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a button also calls here with isChecked false and is ignored; only the newly
        // checked button moves the pager.
        switch (buttonView.getId()) {
            case R.id.fragment_second_page_siMu:
                if (isChecked) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.fragment_second_page_trust:
                if (isChecked) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.fragment_second_page_ziGuan:
                if (isChecked) {
                    viewPager.setCurrentItem(2);
                }
                break;
            default:
                break;
        }
    }

    // -^- 对外的接口 -^-
    public void setPosition(int position) {
        // Clamps into 0..size-1, e.g. -1 gives 0 and 5 gives 2 with three pages; it uses
        // viewPager, so it works only after onCreateView.
        if (position <= 0) {
            position = 0;
        } else if (position >= fragments.size()) {
            position = fragments.size() - 1;
        }
        viewPager.setCurrentItem(position);
    }

    // -^- 排序 -^-
    private void sort() {
        ((SiMuFragment) fragments.get(viewPager.getCurrentItem())).orderData(sortMethod);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_second_page_search:
                // Opens SearchActivity; no result is read back.
                Intent intent = new Intent(mActivity, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_second_page_order:
                // A tap while the popup is already open does nothing here; the popup handles
                // outside taps itself.
                if (orderWindow != null && !orderWindow.isShowing()) {
                    showOrderAnim();
                    // Shown under order_btn with the arrow turned up; onDismiss turns it back.
                    orderWindow.showAsDropDown(order_btn);
                    order_image.setImageResource(R.drawable.ic_arrow_up);
                }
                break;
            case R.id.fragment_second_page_filter:
                // The dialog is chosen by the current page, so its confirm applies to that same
                // page.
                if (viewPager.getCurrentItem() == 0) {
                    showSMDialog();
                } else if (viewPager.getCurrentItem() == 1) {
                    showXTDialog();
                } else if (viewPager.getCurrentItem() == 2) {
                    showZGDialog();
                }
                break;
            default:
                break;
        }
    }
}
