/*
 * Shows a paged list of discount coupons for an order and returns the one the user taps. The order
 * total from the "totalprice" extra is sent with every page request. Pull-to-refresh resets to
 * page 1 and replaces the list, while reload advances the page and appends to it. A single result
 * callback handles both cases, and the isRemoreLoading flag tells it which mode a response belongs
 * to. A tap returns the coupon's id, money and iscardzk under IntentContract.resultCode.
 */
package com.lorrazo.gzgszx.view.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.OrderPayCouponListAdapter;
import com.lorrazo.gzgszx.bean.pay.GoodsDiscount;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.ArrayList;

public class OrderCouponActivity extends NavigationBarActivity {

    private SwipeView mSwipeView;
    private OrderPayCouponListAdapter mListAdapter;
    /**
     * Backing list handed to the adapter through setData. A refresh replaces it with the
     * response's list, and a reload appends to it.
     */
    private ArrayList<GoodsDiscount.GoodsDiscountItem> mListData = new ArrayList<GoodsDiscount.GoodsDiscountItem>();



    /**
     * A page returning fewer than 5 items is treated as the last page.
     */
    private int mPageSize = 5;
    private int mPage = 1;
    /**
     * True while the pending request should append the next page. It is set before every
     * loadListData call.
     */
    private boolean isRemoreLoading = false;
    private float totalprice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_coupon);

        initView();

    }

    private void initView() {
        //actionbar 标题
        setNavbarTitle(getResources().getString(R.string.order_coupon_title));

        // Defaults to 0 when the caller passes no total.
        totalprice=getIntent().getFloatExtra("totalprice",0);

        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);

        mSwipeView.getListView().setSelector(R.drawable.swipeview_selector_transprant);

        mListAdapter = new OrderPayCouponListAdapter(mContext,mListData);
        mSwipeView.getListView().setAdapter(mListAdapter);


        mSwipeView.setReLoadAble(true);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page, and clearing the flag makes the response
                // replace the list.
                mPage = 1;
                isRemoreLoading = false;
                loadListData();
            }
        });
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                // The page number is raised before the request, and onApiError lowers it again. So
                // if loading page 3 fails, mPage goes back to 2 and the next reload retries page
                // 3.
                mPage++;
                isRemoreLoading = true;
                loadListData();
            }
        });

        mSwipeView.startRefresh();

        mSwipeView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes mListData directly, the same list given to the
                // adapter.
                choiceCoupon(mListData.get(i).id,mListData.get(i).money,mListData.get(i).iscardzk);
            }
        });

    }


    /**
     * The caller reads the result under "discountId", "discountmoney" and "iscardzk".
     */
    public void choiceCoupon(int discountId,float discountmoney,int iscardzk) {
        Intent data = new Intent();
        data.putExtra("discountId", discountId);
        data.putExtra("discountmoney",discountmoney);
        data.putExtra("iscardzk",iscardzk);
        setResult(IntentContract.resultCode, data);
        this.finish();

    }



    public void loadListData() {
        // Cancels the earlier request so a late response cannot be applied with the current page
        // or mode.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object t, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                // A null result ends both the refresh and the reload and marks reloading complete.
                if (t == null) {
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                    return;
                }
                // Results of any other type are ignored.
                if (!(t instanceof GoodsDiscount)){
                    return;
                }
                ArrayList<GoodsDiscount.GoodsDiscountItem> newslist = ((GoodsDiscount) t).items;
                if (!isRemoreLoading) {
                    mListData = newslist;

                    mSwipeView.stopFreshing();

                    mListAdapter.setData(mListData);

                    // For example, a first page of 3 items disables reload because 3 < 5, while 5
                    // items keeps it enabled.
                    if (mListData.size() < mPageSize) {
                        mSwipeView.setReLoadAble(false);
                        mSwipeView.ReLoadComplete();
                    } else {
                        mSwipeView.setReLoadAble(true);
                    }
                } else {
                    // Appends to the current list. If fewer than 5 new items arrive, for example
                    // 2, reloading is marked complete.
                    mListData.addAll(newslist);
                    mListAdapter.setData(mListData);
                    mSwipeView.stopReLoad();
                    if (newslist.size() < mPageSize) {
                        mSwipeView.ReLoadComplete();
                    }
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                if (isRemoreLoading) {
                    mSwipeView.stopReLoad();
                    mPage--;
                }
                // Code 0 shows the error's own message, and code 306 shows the
                // coupon-not-available string. Any other code shows nothing.
                if (apiBean.code == 0) {
                    showToast(apiBean.error.getMessage());

                } else {
                    switch (apiBean.code) {
                        case 306:
                            showToast(mContext.getResources().getString(R.string.order_coupon_not_get));
                            break;

                        default:
                            break;
                    }
                }
            }


        }, this, false,ApiType.FavoriteList,null);
        // Requests the current page with its size and the order total. The response reaches the
        // subscriber built above.
        DataLoader.getInstance(this).LoadOrderDiscountListData(mSubscriber,mPage, mPageSize, totalprice);

    }
}
