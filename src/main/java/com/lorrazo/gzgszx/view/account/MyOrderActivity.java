/*
 * Order list screen with four status tabs, each backed by a MyOrderFragment inside a ViewPager.
 * The TabBarView and the pager drive each other: choosing a tab sets the pager page, and a page
 * change selects the matching tab. The page index maps to an order status (0 to -1, and 1–3 to
 * 0–2), both when the adapter creates a fragment and when the system re-attaches one. The
 * fragments call delOrderForOrderid, cancelOrderForOrderid and getCodeForOrderid, which forward to
 * MyOrderActivityPresenter. The presenter answers with localRefreshData, which is passed to the
 * page currently shown, or with showCodeDialog.
 */
package com.lorrazo.gzgszx.view.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.NavigationBarActivity;
import com.prirario.widget.BannerViewPager;
import com.prirario.widget.GlideLoader;
import com.prirario.widget.TabBarView;
import com.widget.BaseTransparentDialog;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.account.MyOrderForCode;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.account.MyOrderActivityPresenter;
import com.lorrazo.gzgszx.viewinterface.account.MyOrderActivityContract;

public class MyOrderActivity extends NavigationBarActivity implements MyOrderActivityContract.View {

    private BannerViewPager mViewPager;
    private String[] mTabsName;
    private TabBarView mTabBarView;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private MyOrderFragment mCurrentFragment;
    BaseTransparentDialog codeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        createPresenter(new MyOrderActivityPresenter(this,this));
        initView();
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorFa;
    }

    /**
     * 初始化布局
     */
    public void initView() {
        setNavbarTitle(getResources().getString(R.string.my_order_title));
        // The pager is built before the tab bar because the tab bar's selection listener calls
        // mViewPager, and initTitleBar ends by selecting tab 0.
        initViewPager();
        initTitleBar();
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        // Tab labels come from the same order_type array the pager uses for getCount, which keeps
        // the tab count and page count equal.
        mTabsName = mContext.getResources().getStringArray(R.array.order_type);
        mTabBarView=(TabBarView)findViewById(R.id.bannerView_order);
        mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {
            @Override
            public int getCount() {
                return mTabsName.length;
            }

            @Override
            public View getOnView(int position, View convertView) {
                // The selected tab gets red text with its red underline shown; getOffView uses
                // black text and hides the underline while keeping its space (INVISIBLE).
                if(convertView==null)
                    convertView=ViewGroup.inflate(MyOrderActivity.this, R.layout.item_tab_my_order,null);
                ((TextView) convertView.findViewById(R.id.textView)).setText(mTabsName[position]);
                ((TextView) convertView.findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.colorRed));
                convertView.findViewById(R.id.red_line).setVisibility(View.VISIBLE);
                return convertView;
            }

            @Override
            public View getOffView(int position, View convertView) {
                if(convertView==null) {
                    convertView = ViewGroup.inflate(MyOrderActivity.this, R.layout.item_tab_my_order, null);
                }
                ((TextView)convertView.findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.colorBlack));
                ((TextView)convertView.findViewById(R.id.textView)).setText(mTabsName[position]);
                convertView.findViewById(R.id.red_line).setVisibility(View.INVISIBLE);
                return convertView;
            }

            @Override
            public void onFocus(View v, boolean b) {
            }
        });

        mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                mViewPager.setCurrentItem(i);
            }
        });

        mTabBarView.selectItem(0);
    }

    /**
     * 初始化ViewPager
     */
    public void initViewPager() {
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 uses status -1, and positions 1, 2 and 3 use statuses 0, 1 and 2;
                // this mapping must stay the same as statusForPosition.
                int status = -1;
                if(position == 0)
                    status = -1;
                else if(position == 1)
                    status = 0;
                else if(position == 2)
                    status = 1;
                else if(position == 3)
                    status = 2;
                MyOrderFragment myOrderFragment = new MyOrderFragment();
                myOrderFragment.setStatus(status);
                return myOrderFragment;
            }

            @Override
            public int getCount() {
                return getResources().getStringArray(R.array.order_type).length;
            }
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // Records whichever page the pager marks as primary, and localRefreshData later
                // refreshes that fragment.
                mCurrentFragment = (MyOrderFragment) object;
                super.setPrimaryItem(container, position, object);
            }
        };

        mViewPager = (BannerViewPager) mMainLayout.findViewById(R.id.viewpager);
        mViewPager.setAdapter(fragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                mTabBarView.selectItem(i);
                // The page index is also stored as the pager's tag.
                mViewPager.setTag(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Pager fragments rebuilt by the system come back without their status, so it is set
        // again from the page index held in the fragment's pager tag.
        String prefix = "android:switcher:" + R.id.viewpager + ":";
        if (fragment instanceof MyOrderFragment && fragment.getTag() != null
                && fragment.getTag().startsWith(prefix)) {
            // For example, the tag "android:switcher:<viewpager id>:2" gives position 2 and
            // therefore status 1.
            int position = Integer.parseInt(fragment.getTag().substring(prefix.length()));
            ((MyOrderFragment) fragment).setStatus(statusForPosition(position));
        }
    }

    private static int statusForPosition(int position) {
        // Mirrors getItem: 1 gives 0 and 3 gives 2, while 0 or any index outside 1–3 gives -1.
        return (position >= 1 && position <= 3) ? position - 1 : -1;
    }

    public void delOrderForOrderid(String orderid) {
        ((MyOrderActivityPresenter) presenter).delOrder(orderid);
    }

    public void cancelOrderForOrderid(String orderid) {
        ((MyOrderActivityPresenter) presenter).cancelOrder(orderid);
    }

    @Override
    public void localRefreshData() {
        // Nothing happens until a primary page has been recorded; an exception thrown by the
        // fragment's refresh is caught and not rethrown.
        if (!(mViewPager == null || fragmentPagerAdapter == null || mCurrentFragment == null)) {
            try {
                mCurrentFragment.localRefreshData();
            } catch (Exception e) {
            }
        }

    }

    public void getCodeForOrderid(String orderid) {
        ((MyOrderActivityPresenter) presenter).getCode(orderid);
    }

    @Override
    public void showCodeDialog(MyOrderForCode code) {
        View view = View.inflate(mContext, R.layout.dialog_code_info, null);
        ImageView iv_code = (ImageView) view.findViewById(R.id.iv_code);
        GlideLoader.load(mContext, iv_code, code.qrcodepath);
        // A new dialog is built on each call, and the field holds the latest one.
        codeDialog = new BaseTransparentDialog(mContext, R.style.common_dialog);
        codeDialog.setView(view);
        codeDialog.show();
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is only read here, not cleared, so the screen finishes on every resume while
        // the flag stays set.
        if(IntentContract.flag_callBack_To_Main){
            finish();
        }
    }
}
