/*
 * Pages through the list of services with pull-to-refresh and load-more, and opens a service's
 * page when its row is tapped. A refresh resets pageno to 1 and clears isRemoreLoading. A
 * load-more increments pageno and sets the flag. Both then call loadListData, whose callback
 * either replaces the list or appends to it, and treats a page shorter than pageSize as the end of
 * paging. The adapter is handed mListData again after every change because a refresh swaps in a
 * new list object.
 */
package com.lorrazo.gzgszx.view.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.ServiceListAdapter;
import com.lorrazo.gzgszx.bean.home.ServiceList;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.ArrayList;

public class BookServiceListActivity extends NavigationBarActivity {

    /**
     * Replaced by reference with the server's list on refresh, so the click handler must read this
     * field, not a captured copy.
     */
    private ArrayList<ServiceList.ItemsBean> mListData = new ArrayList<>();
    private SwipeView mSwipeView;
    private ServiceListAdapter mlistAdapter;

    /**
     * Page numbers start at 1; a load-more advances this before the request is sent.
     */
    private int pageno = 1;
    private int pageSize = 10;
    /**
     * True means the next reply is appended; false means it replaces the list.
     */
    private boolean isRemoreLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_store_list);
        initView();

        mSwipeView.startRefresh();
    }


    private void initView() {
        findViewById(R.id.layout_title_bar).setBackgroundColor(Color.parseColor("#fafafa"));
        TextView tvTitle = (TextView) findViewById(R.id.textView_title);
        tvTitle.setText(R.string.book_service_title);
        tvTitle.setTextColor(Color.parseColor("#646464"));

        mlistAdapter = new ServiceListAdapter(mContext);
        mlistAdapter.setData(mListData);
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        mSwipeView.getListView().setAdapter(mlistAdapter);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both fields first makes a refresh always reload page 1, even
                // mid-paging.
                pageno = 1;
                isRemoreLoading = false;
                loadListData();
            }
        });
        mSwipeView.setReLoadAble(true);
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                // The flag is set before loadListData so the callback appends this page.
                isRemoreLoading = true;
                pageno++;
                loadListData();
            }
        });

        mSwipeView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps whose position lies beyond the loaded data or points at a null
                // entry.
                if (mListData.size() > position && mListData.get(position) != null) {
                    IntentContract.IntentBookshopService(BookServiceListActivity.this, mListData.get(position).id, mListData.get(position).url);
                }
            }
        });
    }

    //获取服务列表
    private void loadListData() {
        mSubscriber = new ProgressSubscriber(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object apiBean, ApiType apiname, Object retainObject) {
                mSwipeView.stopFreshing();
                // A null reply is handled as "no more data": both indicators stop and paging is
                // marked complete.
                if (apiBean == null) {
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                } else if (apiBean instanceof ServiceList) {
                    ArrayList<ServiceList.ItemsBean> newslist = ((ServiceList) apiBean).items;//加载到的mListData
                    if (!isRemoreLoading) {
                        mListData = newslist;
                        mSwipeView.stopFreshing();
                        mlistAdapter.setData(mListData);
                        mSwipeView.setReLoadAble(true);
                        // With pageSize 10, a first page of 7 items disables load-more, because no
                        // further page can exist.
                        if (mListData.size() < pageSize) {
                            //没有更多的了
                            mSwipeView.setReLoadAble(false);
                            mSwipeView.ReLoadComplete();
                        }
                    } else {
                        //上滑
                        mListData.addAll(newslist);//原有的集合上增加
                        mlistAdapter.setData(mListData);
                        mSwipeView.stopReLoad();
                        if (newslist.size() < pageSize) {
                            //没有更多的了
                            mSwipeView.ReLoadComplete();
                        }
                    }
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiname, Object retainObject) {
                // A failed load-more also stops the paging footer and steps the page back, so the
                // next load asks for it again.
                mSwipeView.stopFreshing();
                if (isRemoreLoading) {
                    mSwipeView.stopReLoad();
                    pageno--;
                }
                if (apiBean.code == 0) {
                    BookServiceListActivity.this.showMsgDialog("" + apiBean.error.getMessage());
                } else {
                    BookServiceListActivity.this.showMsgDialog("" + apiBean.message);
                }
            }
        }
                , this, false, ApiType.ServiceList, null);

        // Requests page pageno of pageSize items; the reply arrives through the subscriber above.
        DataLoader.getInstance(this).LoadServiceListData(mSubscriber, pageno, pageSize);
    }


}
