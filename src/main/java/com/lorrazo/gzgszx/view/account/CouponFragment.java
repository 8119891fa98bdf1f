/*
 * Shows the user's coupons as a paged list with pull-to-refresh and load-more. initView wires the
 * SwipeView: its refresh listener resets to page 1 and its reload listener advances mPage, and
 * both set isRemoreLoading and call loadListData. loadListData cancels any request in flight and
 * asks DataLoader for page mPage of size mPageSize. The result callback either replaces the list
 * (refresh) or appends to it (load more), decides whether more pages may exist, and calls
 * showSwipeView to swap between the list and the empty layout. The callback reads isRemoreLoading,
 * so it must be set before loadListData is called.
 */
package com.lorrazo.gzgszx.view.account;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.BaseFragment;
import com.common.DataLoader;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.CouponListAdapter;
import com.lorrazo.gzgszx.bean.account.Discount;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.ArrayList;

public class CouponFragment extends BaseFragment{

    private SwipeView mSwipeView;
    private RelativeLayout rl_coupon;
    private CouponListAdapter mListAdapter;
    /**
     * Backing list handed to the adapter; a refresh replaces this reference with the server's
     * list, while load-more appends to it.
     */
    private ArrayList<Discount.DiscountItem> mListData = new ArrayList<>();
    /**
     * One-based page index; it is incremented before a load-more request and put back by
     * onApiError if that request fails.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    private ProgressSubscriber mSubscriber;
    private boolean isRemoreLoading = false;


    @Override
    public View onSetLayout() {
        return ViewGroup.inflate(mContext, R.layout.fragment_coupon, null);
    }

    @Override
    public void initView() {
        rl_coupon = (RelativeLayout) mMainLayout.findViewById(R.id.rl_coupon);
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        mSwipeView.getListView().setSelector(R.drawable.swipeview_selector_transprant);
        mListAdapter = new CouponListAdapter(mContext, mListData);
        mSwipeView.setAdapter(mListAdapter);
        mSwipeView.setReLoadAble(true);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPage = 1;
                isRemoreLoading = false;
                loadListData();
            }
        });
        // set listener for reload
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {

            @Override
            public void onLoad() {
                mPage++;
                isRemoreLoading = true;
                loadListData();
            }
        });
        mSwipeView.startRefresh();
        mSwipeView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the list size are ignored by both branches; an item with
                // status 2 only shows the expired-coupon toast and opens nothing.
                if(position < mListData.size() && mListData.get(position).status == 2) {
                    showToast(getResources().getString(R.string.promotion_overdue));
                }else if(position < mListData.size()) {
                    // Type 0 opens the coupon-code detail screen and type 1 the offline e-code
                    // detail screen, both keyed by the item id; other types do nothing.
                    switch (mListData.get(position).type) {
                        case 0://使用券码
                            IntentContract.IntentToDiscountsDetails(mContext, mListData.get(position).id);
                            break;
                        case 1://领券电子码
                            IntentContract.IntentToDiscountsOfflineDetails(mContext, mListData.get(position).id);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void bindEvent() {

    }

    /**
     * 加载优惠券数据
     */
    public void loadListData() {

        // Unsubscribing the previous subscriber first keeps a late response for an earlier page
        // from reaching the callback and mixing with this one.
        if(mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<Discount>(new SubscriberOnNextListener() {

            /**
             * 调用成功
             * @param result 返回数据
             * @param apiType 方法名
             */
            @Override
            public void onApiResult(Object result, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                // A null result ends both indicators and marks loading complete, so no further
                // load-more is offered.
                if(result == null) {
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                }
                else if(result instanceof Discount)
                {
                    ArrayList<Discount.DiscountItem> newslist = ((Discount) result).items;
                    if(!isRemoreLoading) {
                        mListData = newslist;
                        mSwipeView.stopFreshing();
                        mListAdapter.setData(mListData);
                        // A short first page ends paging: with mPageSize 10, a refresh returning 7
                        // items turns reload off, while exactly 10 leaves it on because another
                        // page may exist.
                        if(mListData.size()<mPageSize)
                        {
                            mSwipeView.setReLoadAble(false);
                            mSwipeView.ReLoadComplete();
                        }
                        else
                        {
                            mSwipeView.setReLoadAble(true);
                        }
                    } else {
                        mListData.addAll(newslist);
                        mListAdapter.setData(mListData);
                        mSwipeView.stopReLoad();
                        // Load-more ends the same way: if page 3 brings back fewer than 10 items,
                        // ReLoadComplete is called and the adapter keeps all earlier rows plus
                        // these.
                        if(newslist.size()<mPageSize)
                            mSwipeView.ReLoadComplete();
                    }
                    showSwipeView();
                }
            }
            /**
             * 调用异常
             * @param apiBean 错误返回信息
             * @param apiType 方法名
             */
            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                // Only a failed load-more rolls mPage back, so the next pull-up asks for the same
                // page again; a failed refresh leaves mPage at 1.
                if(isRemoreLoading) {
                    mPage--;
                    mSwipeView.stopReLoad();
                }
                // Code 0 shows the message of the error carried in apiBean, code 210 shows the
                // login-expired text, and any other code shows nothing.
                if(apiBean.code == 0)
                {
                    showToast(apiBean.error.getMessage());
                }
                else switch (apiBean.code) {
                    case 210:
                        showToast(mContext.getResources().getString(R.string.login_no_effect));
                        break;
                    default:
                        break;
                }
            }
        }, mContext,false, ApiType.CouponList,null);
        // The request uses the current mPage, so callers must update mPage and isRemoreLoading
        // before calling this method.
        DataLoader.getInstance(mContext).LoadMyDiscountListData(mSubscriber,mPage,mPageSize);
    }

    /**
     * 是否显示优惠券列表
     */
    public void showSwipeView() {
        // An empty list hides the SwipeView and shows rl_coupon in its place.
        if(mListData.size() > 0) {
            mSwipeView.setVisibility(View.VISIBLE);
            rl_coupon.setVisibility(View.GONE);
        } else {
            mSwipeView.setVisibility(View.GONE);
            rl_coupon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the outstanding request so its callback does not touch views after the fragment
        // is destroyed.
        if (mSubscriber != null) mSubscriber.unsubscribe();
        super.onDestroy();
    }
}
