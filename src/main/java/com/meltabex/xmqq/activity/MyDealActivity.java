/*
 * Hosts two fragment pages, ReviewFragment at index 0 and AlFYFragment at index 1, in an
 * UnScrollViewPager that two radio tabs switch between. onCreate adds both fragments before setUI
 * sets the adapter, then checks one tab according to the position extra. Checking that tab fires
 * onCheckedChanged, which colors the tab and moves the pager without animation. RequestData is
 * empty.
 */
package com.meltabex.xmqq.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.fragment.AlFYFragment;
import com.meltabex.xmqq.fragment.ReviewFragment;
import com.meltabex.xmqq.view.UnScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的交易：0 审核中，1 已返佣
 */
public class MyDealActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{
    private UnScrollViewPager viewPager;
    private RadioButton tabReview, tabFY;
    /**
     * The order of this list fixes the page indices that onCheckedChanged maps tabs onto.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deal);
        fragments.add(new ReviewFragment());
        fragments.add(new AlFYFragment());
        setUI();
        // Only a position extra of exactly 1 opens the FY page; a missing extra defaults to 0, and
        // any other value opens the review page.
        if (getIntent().getIntExtra("position", 0) == 1)
        {
            tabFY.setChecked(true);
        }
        else
        {
            tabReview.setChecked(true);
        }
    }

    @Override
    protected void setUI()
    {
        tabReview = getView(R.id.activity_my_deal_tab_review);
        tabFY = getView(R.id.activity_my_deal_tab_fy);
        tabReview.setOnCheckedChangeListener(this);
        tabFY.setOnCheckedChangeListener(this);
        viewPager = getView(R.id.activity_my_deal_viewpager);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void RequestData(String url)
    {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // A button that gains its check turns orange, and one that loses it turns black_999999.
        buttonView.setTextColor(getResources().getColor(isChecked ? R.color.orange : R.color.black_999999));
        if (isChecked)
        {
            // Only the newly checked button moves the pager: the FY tab goes to 1, any other tab
            // to 0.
            viewPager.setCurrentItem(buttonView.getId() == R.id.activity_my_deal_tab_fy ? 1 : 0, false);
        }
    }

    class MyAdapter extends FragmentPagerAdapter
    {
        public MyAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }
    }
}
