/*
 * Hosts the forum: a TabBarView labelled from R.array.forum_type is kept in step with a
 * BannerViewPager of ForumFragment pages. Each page gets a type from its index and the hobbyid
 * from the intent. Selecting a tab moves the pager, and changing page reselects the tab and may
 * prompt a guest to log in. setPrimaryItem tracks the visible fragment, so refresh events from
 * EventBus are forwarded to it. The send button opens IssueTopicActivity for the same hobbyid.
 */
package com.lorrazo.gzgszx.view.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.prirario.widget.BannerViewPager;
import com.prirario.widget.MsgDialog;
import com.prirario.widget.TabBarView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.contract.IntentContract;

/**
 * 微圈页面
 */
public class ForumActivity extends NavigationBarActivity {
    private BannerViewPager mViewPager;
    private TabBarView mTabBarView;
    private String[] mTabsName;
    private FragmentPagerAdapter  fragmentPagerAdapter;
    private ForumFragment mCurrentFragment;
    /**
     * Read from the intent in onCreate and passed to each page; the send button acts only when it
     * is non-null.
     */
    private String hobbyid="";

    /**
     * pos1 to pos3 record which of pages 1 to 3 have already shown the login prompt; once set,
     * that page never prompts again in this activity.
     */
    public int pos1;
    public int pos2;
    public int pos3;
    /**
     * 1 while the login dialog is open, blocking a second dialog; either dialog button sets it
     * back to 0.
     */
    public int flagShowLoginDialog=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        hobbyid =getIntent().getStringExtra("hobbyid");
        initView();
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorFa;
    }

    public void initView(){
        setNavbarTitle(getResources().getString(R.string.forum_title));
        // The pager is built first because the tab selection listener moves mViewPager.
        initViewPager();
        initTitleBar();
    }
    public void initTitleBar(){
        mTabsName=mContext.getResources().getStringArray(R.array.forum_type);
        mTabBarView=(TabBarView)findViewById(R.id.bannerView_forum);
        mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {
            @Override
            public int getCount() {
                return mTabsName.length;
            }
            @Override
            public View getOnView(int position, View convertView) {
                // Views are reused through convertView; both getOnView and getOffView rebind the
                // label each time, and only the colour and red line differ.
                if(convertView==null){
                    convertView= ViewGroup.inflate(ForumActivity.this,R.layout.item_tab_forum,null);
                }

                ((TextView)convertView.findViewById(R.id.textView)).setText(mTabsName[position]);
                ((TextView)convertView.findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.colorRed));
                convertView.findViewById(R.id.red_line).setVisibility(View.VISIBLE);
                return convertView;
            }

            @Override
            public View getOffView(int position, View convertView) {
                if(convertView==null){
                    convertView= ViewGroup.inflate(ForumActivity.this,R.layout.item_tab_forum,null);
                }
                ((TextView)convertView.findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.colorBlack));
                ((TextView)convertView.findViewById(R.id.textView)).setText(mTabsName[position]);
                convertView.findViewById(R.id.red_line).setVisibility(View.INVISIBLE);

                return convertView;
            }

            @Override
            public void onFocus(View v, boolean hasFocus) {

            }
        });
        mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        // The first tab is selected once the adapter and listener are in place.
        mTabBarView.selectItem(0);

    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Pager fragments rebuilt by the system come back without their type and hobbyid, so
        // both are set again from the page index held in the fragment's pager tag.
        String prefix = "android:switcher:" + R.id.viewpager + ":";
        if (fragment instanceof ForumFragment && fragment.getTag() != null
                && fragment.getTag().startsWith(prefix)) {
            // e.g. tag "android:switcher:<id>:2" gives position 2 and type 2; positions above 3
            // get -1, as in getItem.
            int position = Integer.parseInt(fragment.getTag().substring(prefix.length()));
            ((ForumFragment) fragment).setType(position <= 3 ? position : -1);
            ((ForumFragment) fragment).setHobbyid(getIntent().getStringExtra("hobbyid"));
        }
    }

    public void initViewPager() {
        fragmentPagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Type equals the index for pages 0 to 3 and is -1 otherwise; e.g. a fifth label
                // at index 4 gives -1.
                int type=-1;
                if(position==0){
                    type= 0;
                }else if(position==1){
                    type=1;
                }else if(position==2){
                    type=2;
                }else if(position==3){
                    type=3;
                }
                ForumFragment mFragment=new ForumFragment();
                mFragment.setType(type);
                mFragment.setHobbyid(hobbyid);
                return mFragment;
            }

            @Override
            public int getCount() {
                // The page count uses the same array as the tab labels, so tabs and pages match
                // one to one.
                return getResources().getStringArray(R.array.forum_type).length;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // Called with the page being shown, so mCurrentFragment follows the visible page;
                // the cast holds because getItem only returns ForumFragment.
                mCurrentFragment = (ForumFragment) object;
                super.setPrimaryItem(container, position, object);
            }
        };

        mViewPager= (BannerViewPager)mMainLayout.findViewById(R.id.viewpager);
        mViewPager.setAdapter(fragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mTabBarView.selectItem(position);
                mViewPager.setTag(position);
                // Page 0 never prompts for login.
                if (position != 0)
                    showLoginDialog(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        // Only the two forum event types are handled; others are left to the base class.
        switch ((BaseEventType)event.type){
            case Event_Refresh_Forum:
                refreshData();
                break;
            case Event_Refresh_Forum_Item_Num:
                localRefreshCommentNum();
                break;
        }
    }
    public void refreshData(){
        // mCurrentFragment stays null until the adapter first reports a primary page, so events
        // before that are dropped.
        if(mViewPager!=null&&fragmentPagerAdapter!=null&&mCurrentFragment!=null){
            mCurrentFragment.refreshData();
        }
    }
    public void localRefreshCommentNum(){
        if(mViewPager!=null&&fragmentPagerAdapter!=null&&mCurrentFragment!=null){
            mCurrentFragment.localRefreshCommentNum();
        }
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // Registers rl_send with the base class click handling, which routes it to onClick below.
        setOnClick(R.id.rl_send);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId()==R.id.rl_send&&hobbyid!=null){
            Intent intent=new Intent(mContext,IssueTopicActivity.class);
            intent.putExtra("hobbyid",hobbyid);
            startActivity(intent);
        }
    }

    private void showLoginDialog(int pos){
        // e.g. a guest reaching page 2 for the first time sets pos2 = 2 and sees the dialog;
        // returning to page 2 later returns early, while pages above 3 are never recorded and
        // prompt each time.
        if (DataLoader.getInstance(this).getLoginInfo()==null&&flagShowLoginDialog==0){
            if ((pos1==1&&pos==pos1)||(pos2==2&&pos==pos2)||(pos3==3&&pos==pos3)){
                return;
            }
            flagShowLoginDialog=1;
            switch (pos){
                case 1:
                    pos1=1;
                    break;
                case 2:
                    pos2=2;
                    break;
                case 3:
                    pos3=3;
                    break;
            }
            // 提示用户登录
            showTipsDialog(getString(R.string.forum_login),getString(R.string.forum_cancel),getString(R.string.forum_confrim), new MsgDialog.LeftBtnClickListener() {
                @Override
                public void onClick() {
                    flagShowLoginDialog=0;
                }
            }, new MsgDialog.RightBtnClickListener() {
                @Override
                public void onClick() {
                    flagShowLoginDialog=0;
                    // Login is checked again, since the user may have logged in while the dialog
                    // was open; otherwise the login screen opens with "ForumActivity" as the
                    // source.
                    if(DataLoader.getInstance(ForumActivity.this).getLoginInfo()!=null){
                        showToast(getString(R.string.forum_even_login));
                    }else{
                        //进入登录页面
                        IntentContract.IntentToLogin(ForumActivity.this,"ForumActivity");
                    }
                }
            });
        }
    }
}
