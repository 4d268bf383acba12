/*
 * Hosts the three main pages in a pager that changes page only through three radio-button tabs.
 * Checking a tab moves the pager, except the third tab, which needs a login first: without one it
 * starts LoginActivity, and onActivityResult then either shows page 2 or falls back to tab 1.
 * Fragments use this activity to show a hint image (setOptImage), switch tabs (setPosition) or
 * open the second page at a sub-position (setSecondPosition). On creation it also starts a version
 * check and listens for connectivity changes until it is destroyed.
 */
package com.meltabex.xmqq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.meltabex.xmqq.activity.BaseActivity;
import com.meltabex.xmqq.activity.LoginActivity;
import com.meltabex.xmqq.fragment.FirstPageFragment;
import com.meltabex.xmqq.fragment.SecondFragment;
import com.meltabex.xmqq.fragment.ThirdFragment;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.meltabex.xmqq.utils.UpdateVersion;
import com.meltabex.xmqq.view.UnScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private UnScrollViewPager unScrollViewPager;
    private RadioButton tab_1, tab_2, tab_3;
    /**
     * Holds the pages in order 0, 1, 2. The adapter both reads and overwrites this list, so its
     * indexes must match the tab and pager positions.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView optImage;
    private LoginSpUtils loginSpUtils;
    public final int REQUEST_LOGIN = 106;

    private UpdateVersion updateVersion;
    private NetStateReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        loginSpUtils = new LoginSpUtils(this);
        // The update helper gets 60% of the screen width, e.g. 648 px on a 1080 px wide screen.
        updateVersion = new UpdateVersion(this, (int) (getScreenWidth() * 0.6));
        // The pages must exist before setUI, because setting the adapter makes the pager ask for
        // its count and items.
        initFragments();
        setUI();
        updateVersion.getVersionData();
        // Registered here and unregistered in onDestroy, so it listens for the whole life of the
        // activity, not only while it is visible.
        this.receiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login succeeded: the third tab is already checked, so the pager is moved to page 2
        // directly.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            unScrollViewPager.setCurrentItem(2, false);
        } else if (requestCode == REQUEST_LOGIN) {
            tab_1.setChecked(true);
        }
    }
    /**
     * Time of the last back press that showed the exit hint; 0 means there has been none yet.
     */
    private long curMillions = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long millions = System.currentTimeMillis();
            // A second press within 2000 ms exits. E.g. presses at t=10000 and t=11500 differ by
            // 1500, so the second one finishes the activity, while a press at t=13000 would only
            // show the hint again and reset the time.
            if (millions - curMillions > 2000) {
                curMillions = millions;
                Toast.makeText(this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void setUI() {
        tab_1 = getView(R.id.activity_main_tab_1);
        tab_2 = getView(R.id.activity_main_tab_2);
        tab_3 = getView(R.id.activity_main_tab_3);
        tab_1.setOnCheckedChangeListener(this);
        tab_2.setOnCheckedChangeListener(this);
        tab_3.setOnCheckedChangeListener(this);
        optImage = getView(R.id.activity_main_opt_image);
        optImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the hint also clears the first-run flag of the current page. Only pages 0
                // and 2 have a flag cleared here; on page 1 the view is only hidden.
                optImage.setVisibility(View.GONE);
                if (unScrollViewPager.getCurrentItem() == 0) {
                    loginSpUtils.setFirstInOneFalse();
                } else if (unScrollViewPager.getCurrentItem() == 2) {
                    loginSpUtils.setFirstInThirdFalse();
                }
            }
        });
        unScrollViewPager = (UnScrollViewPager) findViewById(R.id.activity_main_viewpager);
        unScrollViewPager.setOffscreenPageLimit(0);
        unScrollViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void RequestData(String url) {

    }

    /**
     * Shows the overlay hint with the given drawable. It stays visible until it is tapped.
     */
    public void setOptImage(int resID) {
        optImage.setVisibility(View.VISIBLE);
        optImage.setImageResource(resID);
    }

    /**
     * Checks the matching tab so that its listener moves the pager; positions outside 0–2 are
     * ignored. If that tab is already checked, no listener fires. Position 2 still goes through
     * the login check.
     */
    public void setPosition(int position) {
        if (position == 0) {
            tab_1.setChecked(true);
        } else if (position == 1) {
            tab_2.setChecked(true);
        } else if (position == 2) {
            tab_3.setChecked(true);
        }
    }

    public int getPosition() {
        return unScrollViewPager.getCurrentItem();
    }

    /**
     * Clears the list first, so a repeated call does not add duplicate pages.
     */
    private void initFragments() {
        if(fragments!=null){
            fragments.clear();
            FirstPageFragment firstPageFragment = new FirstPageFragment();
            SecondFragment secondFragment = new SecondFragment();
            ThirdFragment thirdFragment = new ThirdFragment();
            fragments.add(firstPageFragment);
            fragments.add(secondFragment);
            fragments.add(thirdFragment);
        }

    }

    /**
     * Switches to page 1, then passes the sub-position to the fragment in the list, which
     * instantiateItem keeps pointed at the instance the pager really shows.
     */
    public void setSecondPosition(int position) {
        setPosition(1);
        Fragment fragment = fragments.get(1);
        if (fragment instanceof SecondFragment) {
            SecondFragment sf = (SecondFragment) fragment;
            sf.setPosition(position);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the check event acts. The uncheck event that the previously selected tab receives
        // is ignored.
        switch (buttonView.getId()) {
            case R.id.activity_main_tab_1:
                if (isChecked) {
                    unScrollViewPager.setCurrentItem(0, false);
                }
                break;
            case R.id.activity_main_tab_2:
                if (isChecked) {
                    unScrollViewPager.setCurrentItem(1, false);
                }
                break;
            case R.id.activity_main_tab_3:
                if (isChecked) {
                    // Page 2 needs a login. Without one, the pager stays where it is while
                    // LoginActivity runs, and onActivityResult completes the switch.
                    if (loginSpUtils.isLogin()) {
                        unScrollViewPager.setCurrentItem(2, false);
                    } else {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_LOGIN);
                    }
                }
                break;
        }
    }


    /**
     * Serves pages from the fragments list by position, so the page count is the list size: three
     * after initFragments.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // A recreated activity's pager shows the pages its FragmentManager restored, not the new
        // ones in fragments, so the list takes the page the pager really shows.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Shows a toast on a connectivity broadcast when there is no active network. Only the active
     * network decides the outcome.
     */
    class NetStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 代表手机的网络
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// 代表wifi网络
            NetworkInfo active = manager.getActiveNetworkInfo();
            if (active == null) {
                Toast.makeText(context, "当前无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
