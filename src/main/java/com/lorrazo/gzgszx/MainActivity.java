/*
 * Hosts four tab fragments and swaps one into the content area each time the TabBarView reports a
 * selection. It also sends a cached push payload or a "gotoUrl" intent extra to the matching
 * screen half a second after creation. initTabBar must run after setContentView, because it looks
 * up the tab bar and selects tab 0, which commits the first fragment. The back key is caught to
 * ask before exiting, and activity results are passed on to every tab fragment. A static flag in
 * IntentContract lets other screens send the user back to the first tab on resume.
 */
package com.lorrazo.gzgszx;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.common.CacheHandler;
import com.common.DataLoader;
import com.prirario.widget.MsgDialog;
import com.prirario.widget.TabBarView;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.BrowseFragment;
import com.lorrazo.gzgszx.view.HomeFragment;
import com.lorrazo.gzgszx.view.IntegralFragment;
import com.lorrazo.gzgszx.view.MindFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    protected TabBarView mTabBarView;
    /**
     * Tab fragments in display order. The index equals the tab position, so the name array and
     * both icon arrays must list the tabs in the same order.
     */
    protected ArrayList<Fragment> mFragments = new ArrayList<>();
    protected String[] mTabNames;
    protected TypedArray mTabOffRes, mTabOnRes;
    protected FragmentManager mFragmentManager;
    protected int mContentLayoutId;
    /**
     * Tab positions that have been shown at least once. A position is added on its first
     * selection, which is also when its title argument is set and its transaction goes on the back
     * stack.
     */
    protected ArrayList<Integer> mIdList = new ArrayList<>();
    protected Fragment mCurrentFragment;
    protected FragmentTransaction mFragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CRMApplication) getApplication()).addActivity(this);
        setContentView(R.layout.activity_main);
        initTabBar();
        // A cached push payload is handled only once: after the 500 ms delay it is dispatched and
        // then cleared by saving null, so a later launch does not replay it.
        final JSONObject umengPushData = CacheHandler.getUMPushData(this);
        if (umengPushData != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataLoader.dealUMengPush(mContext, umengPushData);
                    CacheHandler.saveUMPushData(mContext, null);
                }
            }, 500);
        }
        // The delayed open runs after initTabBar has already committed tab 0, so the target screen
        // starts on top of the first tab.
        final String gotoUrl = getIntent().getStringExtra("gotoUrl");
        if (gotoUrl != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToWebActivity(gotoUrl);
                }
            }, 500);
        }
    }

    @Override
    protected int getThemeColor() {
        return R.color.app_theme_red_color;
    }


    protected void initTabBar() {
        mFragments.add(new HomeFragment());
        mFragments.add(new BrowseFragment());
        mFragments.add(new IntegralFragment());
        mFragments.add(new MindFragment());
        mTabNames = getResources().getStringArray(R.array.main_tabbar_names);
        mTabOffRes = getResources().obtainTypedArray(R.array.main_tabbar_off_res);
        mTabOnRes = getResources().obtainTypedArray(R.array.main_tabbar_on_res);
        // When the only call comes from onCreate, mFragmentManager is still null here, so this
        // back-stack pop loop runs only if initTabBar is called a second time.
        if (mFragmentManager != null) {
            List<Fragment> list = mFragmentManager.getFragments();
            if (list != null) {
                int cout = list.size();
                for (int i = 0; i < cout; i++) {
                    mFragmentManager.popBackStack();
                }
            }
        }
        mFragmentManager = getSupportFragmentManager();
        mTabBarView = (TabBarView) findViewById(R.id.tabBarView);
        mContentLayoutId = R.id.layout_content;
        mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public View getOnView(int position, View convertView) {
                // A view passed back by the bar is reused. The selected tab gets white text and
                // the icon at its position in the "on" array.
                if (convertView == null) {
                    convertView = ViewGroup.inflate(MainActivity.this, R.layout.item_tab_main, null);
                }
                ((TextView) convertView.findViewById(R.id.textView)).setText(mTabNames[position]);
                ((TextView) convertView.findViewById(R.id.textView)).setTextColor(Color.parseColor("#FFFFFF"));
                ((ImageView) convertView.findViewById(R.id.imageView)).setImageDrawable(mTabOnRes.getDrawable(position));
                return convertView;
            }

            @Override
            public View getOffView(int position, View convertView) {
                if (convertView == null) {
                    convertView = ViewGroup.inflate(MainActivity.this, R.layout.item_tab_main, null);
                }
                ((TextView) convertView.findViewById(R.id.textView)).setTextColor(Color.parseColor("#4A4342"));
                ((TextView) convertView.findViewById(R.id.textView)).setText(mTabNames[position]);
                ((ImageView) convertView.findViewById(R.id.imageView)).setImageDrawable(mTabOffRes.getDrawable(position));
                return convertView;
            }

            @Override
            public void onFocus(View v, boolean hasFocus) {

            }
        });
        mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                mCurrentFragment = mFragments.get(position);
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(mContentLayoutId, mFragments.get(position));
                // Arguments are set only on a position's first selection, before that fragment has
                // been added, because a fragment that is already active cannot take new arguments.
                // For example, selecting tabs 0, 2, 0 pushes two back-stack entries, and the third
                // selection is a plain replace.
                if (!mIdList.contains(position)) {
                    mIdList.add(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", mTabNames[position]);
                    mFragments.get(position).setArguments(bundle);
                    mFragmentTransaction.addToBackStack(null);
                }
                // commitAllowingStateLoss lets the switch happen even after the activity state has
                // been saved, but that switch is not restored with the state.
                mFragmentTransaction.commitAllowingStateLoss();
            }
        });
        mTabBarView.selectItem(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Only the press of the back key is consumed. It always opens the exit dialog instead of
        // popping the fragment back stack, and every other event goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExitAlertDialog();
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    protected void showExitAlertDialog() {
        // The left (confirm) button finishes all registered activities and this one, then ends the
        // process with System.exit. The right button takes no action.
        showTipsDialog(getString(R.string.message_exit_app), getString(R.string.confirm), getString(R.string.cancel), new MsgDialog.LeftBtnClickListener() {
            @Override
            public void onClick() {
                ((CRMApplication) getApplication()).finishActivityList();
                finish();
                System.exit(0);
            }
        }, new MsgDialog.RightBtnClickListener() {
            @Override
            public void onClick() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all four fragments whether or not they are visible, so each
        // fragment must check requestCode itself.
        if (mFragments != null && mFragments.size() > 0) {
            for (Fragment fragment : mFragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        ((CRMApplication) getApplication()).removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is cleared before switching, so one request causes only one jump back to
        // the first tab.
        if (IntentContract.flag_callBack_To_Main) {
            IntentContract.flag_callBack_To_Main = false;
            mTabBarView.selectItem(0);
        }
    }

    private void goToWebActivity(String url) {
        if (url.contains("openItem")) {
            String openItem = "", id = "";
            try {
                openItem = url.substring(url.indexOf("//") + 2, url.indexOf("?"));
                id = url.substring(url.indexOf("=") + 1, url.length());
            } catch (Exception e) {
                e.printStackTrace();
            }


            switch (openItem) {
                case "discountdetail":
                    IntentContract.IntentToDiscountsDetails(this, id);
                    break;
                case "activitydetail":
                    IntentContract.IntentToActivityDetails(this, id, "");
                    break;
                case "realdiscountdetail":
                    IntentContract.IntentToDiscountsOfflineDetails(this, id);
                    break;
                case "imageinfo":
                    IntentContract.IntentToImageInfo(this, id, "", url);
                    break;

            }
        } else {
            // Any other URL opens in WebViewActivity with an empty title.
            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "");
            startViewActivity(intent);
        }
    }
}
