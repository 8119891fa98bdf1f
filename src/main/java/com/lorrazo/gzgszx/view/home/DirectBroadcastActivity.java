/*
 * Shows a pull-to-refresh, load-more list of live broadcasts and opens a tapped entry's URL in an
 * outside viewer. A refresh resets the page to 1 and a load-more advances it. Both go through
 * loadListData, which cancels any request still running and starts a new one, so only the latest
 * response changes the list. isRemoreLoading tells the response callback whether to replace the
 * list or append to it, and mPage is stepped back when a load-more fails.
 */
package com.lorrazo.gzgszx.view.home;

import android.content.Intent;
import android.net.Uri;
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
import com.lorrazo.gzgszx.adapter.DirectBroadcastAdapter;
import com.lorrazo.gzgszx.bean.home.DirectBroadcastInfo;

import java.util.ArrayList;

/**
 *
 * 官方直播列表页面
 */

public class DirectBroadcastActivity extends NavigationBarActivity{

    private SwipeView mSwipeView;
    private DirectBroadcastAdapter mListAdapter;
    private ArrayList<DirectBroadcastInfo.DirectItem> mListData = new ArrayList<>();

    /**
     * The page number starts at 1 and each page holds mPageSize items.
     */
    private int mPage = 1;
    private int mPageSize = 10;

    /**
     * True for a load-more and false for a refresh; the callback reads it to choose between append
     * and replace.
     */
    private boolean isRemoreLoading = false;
    private ProgressSubscriber mSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_broadcast);

        initView();
    }

    public void initView() {
        setNavbarTitle(getString(R.string.main_direct_broadcast));
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        mSwipeView.getListView().setSelector(R.drawable.swipeview_selector_transprant);
        mListAdapter = new DirectBroadcastAdapter(this, mListData);
        mSwipeView.setAdapter(mListAdapter);

        //设置swipeview可以加载更多
        mSwipeView.setReLoadAble(true);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh starts over from the first page.
                mPage = 1;
                isRemoreLoading = false;
                loadListData();
            }
        });
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {

            @Override
            public void onLoad() {
                // The page is moved forward before the request; onApiError steps it back if the
                // request fails.
                mPage++;
                isRemoreLoading = true;
                loadListData();
            }
        });

        // The shown code calls loadListData only from the two listeners, so this call starts the
        // first load.
        mSwipeView.startRefresh();

        mSwipeView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Checks the position against the current list size, since the list can be
                // replaced between taps.
                if(mListData.size()>position && mListData.get(position) != null){
                    Intent intent=new Intent();
                    // Any app that handles a VIEW intent for the item's URL, such as a browser,
                    // opens it.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(mListData.get(position).url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }

        });
    }

    public void loadListData(){
        // Cancels the earlier request so a late response can't overwrite newer data.
        if (mSubscriber!=null) mSubscriber.unsubscribe();
        mSubscriber =  new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object bean, ApiType type, Object object) {
                mSwipeView.stopFreshing();
                // A null result only stops the spinners and marks loading as complete.
                if (bean == null) {
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                } else {
                    if (bean instanceof DirectBroadcastInfo) {
                        ArrayList<DirectBroadcastInfo.DirectItem> newslist = ((DirectBroadcastInfo) bean).list;
                        if (!isRemoreLoading) {  //下拉刷新还是上拉加载更多
                            // A refresh replaces the whole list with the new page.
                            mListData = newslist;
                            mSwipeView.stopFreshing();
                            mListAdapter.setData(mListData);
                            // For example, a first page of 7 items, fewer than 10, turns off
                            // load-more because there is no next page.
                            if(mListData.size()<mPageSize) {
                                mSwipeView.setReLoadAble(false);
                                mSwipeView.ReLoadComplete();
                            } else {
                                mSwipeView.setReLoadAble(true);
                            }
                        } else {
                            // A load-more appends the new page to the list already shown.
                            mListData.addAll(newslist);
                            mListAdapter.setData(mListData);
                            mSwipeView.stopReLoad();
                            // A page shorter than mPageSize marks the end of the list.
                            if(newslist.size()<mPageSize) {
                                mSwipeView.ReLoadComplete();
                            }
                        }
                    }
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType type, Object object) {
                mSwipeView.stopFreshing();
                if (isRemoreLoading) {
                    // Steps back the page moved forward in onLoad, so a page-2 failure leaves
                    // mPage at 1 and the next load-more asks for page 2 again.
                    mPage--;
                    mSwipeView.stopReLoad();
                }
                // Code 0 shows the exception's message; any other code shows the message from the
                // server.
                if (apiBean.code == 0)
                    showMsgDialog(apiBean.error.getMessage() + "");
                else
                    showMsgDialog(apiBean.message + "");
            }
        }, mContext, false, ApiType.DirectBroadcastList, null);
        DataLoader.getInstance(mContext).LoadDirectBroadcastData(mSubscriber, mPage, mPageSize);
    }

    @Override
    protected void onDestroy() {
        // Cancels the request before super so no callback reaches the views after destroy.
        if (mSubscriber != null) mSubscriber.unsubscribe();
        super.onDestroy();
    }
}
