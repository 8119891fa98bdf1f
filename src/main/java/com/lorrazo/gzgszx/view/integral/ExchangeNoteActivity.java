/*
 * Shows the user's exchange history one page at a time and lets them confirm they have picked up
 * an item. Pull-to-refresh resets to page 1 and load-more moves to the next page; both go through
 * loadListData, whose result handler passes the page to refreshListData. refreshListData either
 * replaces or appends to the shared mListData, depending on isRemoreLoading. The yes button in
 * showConfirmDialog calls confirmToGetGoods, and on a 200 response localRefresh sets that row's
 * status to 2 without reloading the list. The confirmation uses its own subscriber, so a list load
 * never cancels it.
 */
package com.lorrazo.gzgszx.view.integral;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.prirario.widget.SwipeView;
import com.widget.BaseTransparentDialog;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.ExchangeListAdapter;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.integral.IntegralNote;

import java.util.ArrayList;

/**
 * 兑换记录
 */

public class ExchangeNoteActivity extends NavigationBarActivity {
    private SwipeView mSwipeView;
    private ExchangeListAdapter mListAdapter;
    /**
     * Rows behind the adapter. A refresh replaces this with the response's own item list, and
     * load-more then appends to that same list object.
     */
    private ArrayList<IntegralNote.IntegralNoteItem> mListData = new ArrayList<>();
    /**
     * Sent with every request, and also the "last page" threshold: any page with fewer than 10
     * rows ends load-more.
     */
    private int mPageSize = 10;
    private int mPage = 1;
    /**
     * True while the request in flight is a load-more. It decides append versus replace in
     * refreshListData, and whether a failed request rolls mPage back.
     */
    private boolean isRemoreLoading = false;
    private IntegralNote mIntegralNote;
    /**
     * Kept apart from the list subscriber so that a refresh started while a confirmation is
     * pending does not cancel it.
     */
    private ProgressSubscriber mExchangeSubscriber;

    @Override
    protected void onDestroy() {
        // Cancels a pending confirmation so its callback cannot reach the list or dialogs after
        // the activity is gone.
        if (mExchangeSubscriber != null) {
            mExchangeSubscriber.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchanger_note);

        initView();
    }

    private void initView() {
        setNavbarTitle(getResources().getString(R.string.exchange_note_title));
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        mListAdapter = new ExchangeListAdapter(mContext, mListData);
        mSwipeView.getListView().setAdapter(mListAdapter);
        // Load-more starts enabled; refreshListData turns it off once a short first page arrives.
        mSwipeView.setReLoadAble(true);

        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and puts refreshListData into replace mode.
                mPage = 1;
                isRemoreLoading = false;
                loadListData();
            }
        });

        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                // The page is advanced before loading, and onApiError subtracts it again if the
                // load fails. For example, if page 2 fails, mPage goes back to 1, so the next
                // load-more asks for page 2 again.
                mPage = mPage + 1;
                isRemoreLoading = true;
                loadListData();
            }
        });

        mSwipeView.startRefresh();

    }

    /**
     * 加载数据
     */
    private void loadListData() {
        // Starting a list load cancels any pending list request. This keeps a stale page from
        // landing after a newer one.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }

        mSubscriber = new ProgressSubscriber(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object obj, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                // A null result stops both indicators and marks loading complete, so no further
                // pages are offered.
                if(obj == null){
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                } else if (obj instanceof IntegralNote){
                    mIntegralNote = (IntegralNote) obj;
                    refreshListData(mIntegralNote);
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                // Only a load-more rolls the counter back; a failed refresh stays at page 1.
                if (isRemoreLoading) {
                    mPage = mPage - 1;
                    mSwipeView.stopReLoad();
                }
                // Code 0 means the failure carries an exception, whose message is shown. Any other
                // code shows the message from the response.
                if(apiBean.code == 0)
                    showMsgDialog("" + apiBean.error.getMessage());
                else
                    showMsgDialog("" + apiBean.message);
            }
        }, this, false, ApiType.IntegralNote, null);
        DataLoader.getInstance(this).LoadIntegralNoteData(mSubscriber, mPage, mPageSize);
    }

    public void refreshListData(IntegralNote mIntegralNote) {
        ArrayList<IntegralNote.IntegralNoteItem> newslist = mIntegralNote.items;
        if (!isRemoreLoading) {
            mListData = newslist;
            mSwipeView.stopFreshing();
            mListAdapter.setData(mListData);
            // A short first page is the last page. With a page size of 10, receiving 7 rows
            // disables load-more; receiving exactly 10 keeps it enabled even if nothing follows.
            if (mListData.size() < mPageSize) {
                mSwipeView.setReLoadAble(false);
                mSwipeView.ReLoadComplete();
            } else {
                mSwipeView.setReLoadAble(true);
            }
        } else {
            // Load-more appends the page and stops the footer indicator. A short page, such as 3
            // of 10, then marks loading complete.
            mListData.addAll(newslist);
            mListAdapter.setData(mListData);
            mSwipeView.stopReLoad();
            if (newslist.size() < mPageSize)
                mSwipeView.ReLoadComplete();
        }
    }

    /**
     * 确认领取
     */
    public void confirmToGetGoods(final String goodId, final int index){
        // A newer confirmation cancels any earlier one that is still pending.
        if (mExchangeSubscriber != null) {
            mExchangeSubscriber.unsubscribe();
        }
        mExchangeSubscriber = new ProgressSubscriber(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object obj, ApiType apiType, Object tag) {
                if (obj instanceof BaseBean) {
                    BaseBean baseBean = (BaseBean) obj;
                    // Only code 200 in the response body updates the row; any other code leaves
                    // the list unchanged and shows nothing.
                    if(baseBean.apiBean.code == 200){
                        localRefresh(goodId, index);
                    }
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                if(apiBean.code == 0)
                    showMsgDialog("" + apiBean.error.getMessage());
                else
                    showMsgDialog("" + apiBean.message);
            }
        }, this, false, ApiType.IntegralShopExchange, null);
        DataLoader.getInstance(this).IntegralShopExchange(mExchangeSubscriber, goodId);
    }

    /**
     * 本地刷新状态
     */
    private void localRefresh(final String goodId, final int index){
        // Updates the row in place instead of reloading, which keeps every loaded page and the
        // scroll position. The status is written only when the row at index still has the id that
        // was confirmed.
        if(mListData != null && mListAdapter != null){
            if(mListData.get(index).id == goodId) {
                mListData.get(index).status = 2;
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a yes/no dialog from the shared confirm layout. Yes sends the confirmation for this
     * id and position and then closes the dialog; no only closes it.
     */
    public void showConfirmDialog(final String id, final int position) {
        final BaseTransparentDialog confirmdialog = new BaseTransparentDialog(mContext, R.style.common_dialog);
        View view = View.inflate(mContext, R.layout.dialog_comfirm_info, null);
        ((TextView) view.findViewById(R.id.tv_tip)).setText(R.string.exchange_confirm_acquired);
        view.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmToGetGoods(id, position);
                confirmdialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmdialog.dismiss();
            }
        });
        confirmdialog.setView(view);
        confirmdialog.show();
    }
}
