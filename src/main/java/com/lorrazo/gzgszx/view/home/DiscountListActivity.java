/*
 * Shows a paged list of coupons filtered by a search keyword and one of three type tabs. Every
 * request goes through loadListData, which cancels the previous request and asks for page pageno
 * of pageSize items with the current keyWord and type. isRemoreLoading tells the result handler
 * whether to replace mListData after a refresh or append to it after a load-more. Refresh, the
 * tabs and a returned search keyword reset paging and call startRefresh, while load-more
 * increments pageno. showSwipeView switches between the list and the empty view.
 */
package com.lorrazo.gzgszx.view.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.DiscountAdapter;
import com.lorrazo.gzgszx.bean.home.Discount;
import com.lorrazo.gzgszx.bean.home.Discounts;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.ArrayList;

/**
 * 优惠券列表
 */
public class DiscountListActivity extends NavigationBarActivity {
    private SwipeView mSwipeView; //列表
    private DiscountAdapter mListAdapter; //列表适配器
    private ArrayList<Discount> mListData = new ArrayList<>();
    /**
     * One-based page number; a failed load-more steps it back so the same page is requested again.
     */
    private int pageno = 1;
    private int pageSize = 10;
    /**
     * True while a load-more request is pending; chooses append over replace in the result
     * handler.
     */
    private boolean isRemoreLoading = false;
    public String keyWord = "";
    /**
     * Filter sent with each request; the tabs set it to 0, 1 or 2.
     */
    private int type = 0;
    /**
     * Empty-state view shown in place of the list when no coupons came back.
     */
    private RelativeLayout rl_coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_list);
        initView();
        mSwipeView.startRefresh();
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorFa;
    }

    private void initView() {
        rl_coupon = (RelativeLayout) mMainLayout.findViewById(R.id.rl_coupon);
        findViewById(R.id.layout_title_bar).setBackgroundColor(Color.parseColor("#fafafa"));
        TextView tvTitle = (TextView) findViewById(R.id.textView_title);
        tvTitle.setText(getString(R.string.discount_title));
        setRightImage(R.drawable.bit_nav_sousuo, 0);
        findViewById(R.id.iv_right_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is handled in onActivityResult, which reads the chosen keyword.
                startViewActivityForResult(new Intent(DiscountListActivity.this,SearchActivity.class), 1);
            }
        });
        mListAdapter = new DiscountAdapter(mContext);
        mListAdapter.setData(mListData);
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        mSwipeView.getListView().setAdapter(mListAdapter);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and re-enables load-more, which a short page may
                // have turned off.
                pageno = 1;
                isRemoreLoading = false;
                mSwipeView.setReLoadAble(true);
                loadListData();
            }
        });
        mSwipeView.setReLoadAble(true);
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page and marks the result for appending.
                pageno++;
                isRemoreLoading = true;
                loadListData();
            }
        });
        mSwipeView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click arriving while the list is empty or the row is null; the
                // row's id opens the detail screen.
                if (mListData != null && mListData.size() !=0 && mListData.get(position) != null) {
                    IntentContract.IntentToDiscountsDetails(DiscountListActivity.this,mListData.get(position).id);
                }
            }
        });
    }

    private void loadListData() {
        // Cancelling the old request keeps a late response from an earlier page or filter from
        // overwriting the new one.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<Discounts>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object obj, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                if (obj != null) {
                    if (obj instanceof Discounts) {
                        ArrayList<Discount> newslist = ((Discounts)obj).items;
                        // On refresh the response replaces the list; fewer than pageSize items,
                        // e.g. 7 of 10, means no further page, so load-more is turned off.
                        if (!isRemoreLoading) {
                            mListData = newslist;
                            mSwipeView.stopFreshing();
                            mListAdapter.setData(mListData);
                            if (mListData.size() < pageSize) {
                                mSwipeView.setReLoadAble(false);
                                mSwipeView.ReLoadComplete();
                            }
                        } else {
                            // On load-more the page is appended; a short page marks loading
                            // complete but leaves load-more enabled.
                            mListData.addAll(newslist);
                            mListAdapter.setData(mListData);
                            mSwipeView.stopReLoad();
                            if (newslist.size() < pageSize) {
                                mSwipeView.ReLoadComplete();
                            }
                        }
                        // Runs after both replace and append so the empty view tracks the current
                        // list size.
                        showSwipeView();
                    }
                }else{
                    // A null result ends any pending load-more without changing the list.
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                if (isRemoreLoading) {
                    // Rolling back keeps the page count in step, e.g. a failed request for page 3
                    // sets pageno back to 2 and the next load-more asks for 3 again.
                    pageno--;
                    mSwipeView.stopReLoad();
                }
                if(apiBean.code == 0){
                    showMsgDialog(apiBean.error.getMessage()+"");
                }else {
                    showMsgDialog(apiBean.message + "");
                }
            }
        },this,false,ApiType.DiscountList,null);
        DataLoader.getInstance(this).LoadDiscountListData(mSubscriber,pageno,pageSize,keyWord,type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == IntentContract.resultCode) {
            switch (requestCode) {
                case 1:
                    // Reloads with the new keyword from page 1, replacing the list.
                    keyWord = data.getStringExtra("keyWord");
                    mSwipeView.startRefresh();
                    break;
            }
        }
    }

    public void showSwipeView() {
        // An empty list hides the list and shows rl_coupon instead.
        if (mListData.size() > 0) {
            mSwipeView.setVisibility(View.VISIBLE);
            rl_coupon.setVisibility(View.GONE);
        } else {
            mSwipeView.setVisibility(View.GONE);
            rl_coupon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // Registers the three type tabs with the base class click handling.
        setOnClick(R.id.tv_book);
        setOnClick(R.id.tv_product);
        setOnClick(R.id.tv_user);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each tab sets its type, restarts at page 1 and re-enables load-more before
            // refreshing, so the new filter starts from the first page.
            case R.id.tv_book:
                type = 0;
                pageno = 1;
                mSwipeView.setReLoadAble(true);
                if (mSwipeView != null) {
                    mSwipeView.startRefresh();
                }
                break;
            case R.id.tv_product:
                type = 1;
                pageno = 1;
                mSwipeView.setReLoadAble(true);
                if (mSwipeView != null) {
                    mSwipeView.startRefresh();
                }
                break;
            case R.id.tv_user:
                type = 2;
                pageno = 1;
                mSwipeView.setReLoadAble(true);
                if (mSwipeView != null) {
                    mSwipeView.startRefresh();
                }
                break;
        }
    }
}
