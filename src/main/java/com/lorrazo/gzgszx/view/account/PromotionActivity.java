/*
 * Hosts two pages, coupons and promotion activities, in a swipeable pager with a custom tab bar
 * above it. The tab names and the page count both come from the same string array, so there is one
 * tab per page. Tapping a tab moves the pager, and swiping the pager selects the tab, so either
 * control keeps the other in step. The selected tab is drawn in red with its underline shown; the
 * others are grey with the underline hidden.
 */
package com.lorrazo.gzgszx.view.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.NavigationBarActivity;
import com.prirario.widget.BannerViewPager;
import com.prirario.widget.TabBarView;
import com.lorrazo.gzgszx.R;

/**
 *  优惠券活动 Activity
 */

public class PromotionActivity extends NavigationBarActivity{

    private TabBarView mTabBarView;
    private BannerViewPager mViewPager;
    private String [] mTabsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);

        // The pager is set up before the tab bar because the tab listener and selectItem(0) call
        // into mViewPager.
        initView();
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorFa;
    }

    /**
     * Left empty, so title calls from the base class change nothing on this screen.
     */
    @Override
    public void setNavbarTitle(String title) {

    }

    public void initView(){
        initViewPager();
        initTitleBar();
    }

    public void initTitleBar(){

        // Tab labels come from the same array that getCount uses for the pager, which keeps the
        // tab and page counts equal.
        mTabsName = mContext.getResources().getStringArray(R.array.promotion_title_item);
        mTabBarView = (TabBarView) findViewById(R.id.tabBarView);

        mTabBarView.setVisibility(View.VISIBLE);
        mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {
            @Override
            public int getCount() {
                return mTabsName.length;
            }

            @Override
            public View getOnView(int position, View convertView) {
                if(convertView==null){
                    convertView = ViewGroup.inflate(PromotionActivity.this, R.layout.item_tab_promotion,null);
                }
                ((TextView) convertView.findViewById(R.id.textView)).setText(mTabsName[position]);
                ((TextView) convertView.findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.colorRed));

                // The underline of the selected tab is shown here and hidden with INVISIBLE in
                // getOffView. INVISIBLE still reserves its space, so the tab height stays the same
                // when the selection moves.
                convertView.findViewById(R.id.red_line).setVisibility(View.VISIBLE);
                return convertView;
            }

            @Override
            public View getOffView(int position, View convertView) {
                if(convertView==null){
                    convertView = ViewGroup.inflate(PromotionActivity.this, R.layout.item_tab_promotion,null);
                }
                ((TextView) convertView.findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.colorGrey));
                ((TextView) convertView.findViewById(R.id.textView)).setText(mTabsName[position]);
                convertView.findViewById(R.id.red_line).setVisibility(View.INVISIBLE);
                return convertView;
            }

            @Override
            public void onFocus(View v, boolean hasFocus) {
            }
        });

        // A tab tap moves the pager to the page at the same index.
        mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                mViewPager.setCurrentItem(position);
            }
        });

        // Starts with the first tab, the coupon page, selected.
        mTabBarView.selectItem(0);
    }

    public void initViewPager(){

        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {

                Fragment fragment = null;

                // Index 0 gives the coupon page and index 1 the activities page; any other index
                // yields null.
                if (i == 0){
                    //进入优惠券界面
                    fragment = new CouponFragment();
                }else if (i == 1) {
                    //进入推广活动界面
                    fragment = new ActivitesFragment();
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // The page count is the length of the title array, the same count the tab bar
                // uses.
                return getResources().getStringArray(R.array.promotion_title_item).length;
            }

        };

        mViewPager = (BannerViewPager)mMainLayout.findViewById(R.id.viewpager);
        mViewPager.setAdapter(fragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe to a page selects the tab at the same index, so the tab bar follows the
                // pager.
                mTabBarView.selectItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


}
