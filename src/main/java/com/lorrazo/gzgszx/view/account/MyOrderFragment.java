/*
 * Shows one status filter of the user's bookings as a paged list with pull-to-refresh and
 * load-more, plus an empty-state layout when there are no rows. Both gestures go through
 * loadListData, which sends the page number, page size and status, then either replaces the rows
 * or appends to them depending on isRemoreLoading. A page shorter than mPageSize tells the list
 * that nothing more can load. A remove-order event finds the matching row by id and drops it
 * locally without another request.
 */
package com.lorrazo.gzgszx.view.account;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.BaseFragment;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.MyOrderListAdapter;
import com.lorrazo.gzgszx.bean.account.MyOrder;

import java.util.ArrayList;

/**
 *
 * 我的预定
 */

public class MyOrderFragment extends BaseFragment {

    private SwipeView mSwipeView;
    //页数
    private int mPage = 1;
    //每页多少条
    private int mPageSize = 10;
    private MyOrderListAdapter mListAdapter;
    //空布局
    private RelativeLayout rl_my_order;
    //是否是加载
    private boolean isRemoreLoading = false;


    /**
     * Rows on screen. A refresh replaces this field with the reply's own list, and a load-more
     * appends to it, so later appends go into that reply list.
     */
    private ArrayList<MyOrder.OrderItem> mListData = new ArrayList<>();

    /**
     * Subscriber of the latest request, kept so the next load or onDestroy can unsubscribe it.
     */
    private ProgressSubscriber mSubscriber;
    private int status;        //查询订单状态

    @Override
    public View onSetLayout() {
        //加载布局
        return ViewGroup.inflate(mContext, R.layout.fragment_my_order, null);
    }

    @Override
    public void initView() {
        rl_my_order  = (RelativeLayout)mMainLayout.findViewById(R.id.rl_my_order);
        mSwipeView = (SwipeView)mMainLayout.findViewById(R.id.swipeView);
        mSwipeView.getListView().setSelector(R.drawable.swipeview_selector_transprant);
        // The adapter starts over the empty list; each reply hands it the current list again
        // through setData.
        mListAdapter = new MyOrderListAdapter(mContext,mListData);
        mSwipeView.setAdapter(mListAdapter);
        mSwipeView.setReLoadAble(true);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1 in replace mode, discarding the rows
                // already loaded.
                mPage = 1;
                isRemoreLoading = false;
                loadListData();
            }
        });
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page in append mode, e.g. page 2 after a first page
                // of 10 rows. onApiError steps mPage back if this request fails.
                mPage++;
                isRemoreLoading = true;
                loadListData();
            }
        });
        // Nothing else in initView calls loadListData, so the first page comes through this
        // refresh start.
        mSwipeView.startRefresh();
    }

    @Override
    public void bindEvent() {

    }

    /**
     * 加载列表数据 根据不同到订单状态
     */
    public void loadListData(){

        // Drops the earlier subscriber before a new request. Its reply would otherwise be read
        // with the isRemoreLoading value of the newer request, and could replace or append the
        // wrong way.
        if(mSubscriber!= null){
            mSubscriber.unsubscribe();
        }

        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object showData, ApiType apiType, Object tag) {

                mSwipeView.stopFreshing();

                // An empty reply ends both spinners and leaves the current rows untouched.
                if (showData == null) {

                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                    return;
                }
                if (showData instanceof MyOrder) {

                    ArrayList<MyOrder.OrderItem> newslist = ((MyOrder) showData).items;

                    // Replace mode, for example a first page of 7 rows: 7 < 10, so load-more is
                    // switched off and marked complete. A full page of 10 switches it back on.
                    if (!isRemoreLoading) {

                        mListData = newslist;
                        mSwipeView.stopFreshing();
                        mListAdapter.setData(mListData);

                        //如果列表数据小于下拉的数据 则数据加载完成
                        if (mListData.size() < mPageSize) {
                            mSwipeView.setReLoadAble(false);
                            mSwipeView.ReLoadComplete();
                        } else {
                            mSwipeView.setReLoadAble(true);
                        }
                    } else {

                        // Append mode, for example 10 rows plus a second page of 4 gives 14 rows.
                        // Since 4 < 10, no further page is offered.
                        mListData.addAll(newslist);
                        mListAdapter.setData(mListData);
                        mSwipeView.stopReLoad();
                        if (newslist.size() < mPageSize) {
                            mSwipeView.ReLoadComplete();
                        }
                    }
                    showSwipeView();
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                // A failed load-more steps the page back, say from 3 to 2, so the next onLoad asks
                // for page 3 again. A failed refresh keeps the old rows.
                if (isRemoreLoading) {
                    mPage--;
                    mSwipeView.stopReLoad();
                }
                // Code 0 shows the exception's message; any other code shows the server's message
                // text.
                if(apiBean.code==0){
                    showMsgDialog(""+apiBean.error.getMessage());
                }else{
                    showMsgDialog(""+apiBean.message);
                }

            }
        }, mContext, false, ApiType.OrderRecord,null);

        // The status in force at this moment goes into the request, along with the current page
        // and page size.
        DataLoader.getInstance(mContext).OrderReCordList(mSubscriber,status, mPage, mPageSize);
    }

    //局部刷新数据 适配器移除当前item刷新（模拟）
    public void localRefreshData(){

        // Removes the row at the adapter's del_index, so that index must be set first, as the
        // remove-order event does. An empty list is left alone.
        if(mListAdapter!=null && mListData!=null && mListData.size()>0){
            mListData.remove(mListAdapter.del_index);
            mListAdapter.notifyDataSetChanged();
            showSwipeView();
        }
    }

    //根据不同到订单状态
    public void setStatus(int status) {
        // The status is read only when loadListData builds a request, so a change affects only
        // loads started after this call.
        this.status = status;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        BaseEventType eventType = (BaseEventType)event.type;
        switch (eventType){
            case Event_RemoveOrder:
                // The event names the order id; a tab that doesn't list that order keeps its rows.
                for (int i = 0; i < mListData.size(); i++) {
                    // Only the first row whose id equals the event data is removed.
                    if (mListData.get(i).id.equals(event.data)) {
                        mListAdapter.del_index = i;
                        //从列表移除item 刷新UI
                        localRefreshData();
                        break;
                    }
                }
                break;
        }
    }

    //判断 下拉刷新布局和空布局的显示与隐藏
    public void showSwipeView(){
        // The empty layout is shown exactly when there are no rows, and hidden otherwise.
        if(mListData.size()>0){
            rl_my_order.setVisibility(View.GONE);
        }else {
            rl_my_order.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the pending request before the fragment goes away.
        if (mSubscriber != null) mSubscriber.unsubscribe();
        super.onDestroy();
    }
}
