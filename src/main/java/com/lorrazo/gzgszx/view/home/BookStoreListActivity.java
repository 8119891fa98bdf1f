/*
 * Pages through the bookstore list with pull-to-refresh and load-more, and opens a store's details
 * when its row is tapped. A refresh resets pageno to 1 and clears isRemoreLoading. A load-more
 * increments pageno and sets the flag. Both then call loadListData, whose callback replaces the
 * list on refresh or appends on load-more. A page shorter than pageSize ends paging. A failed
 * load-more steps pageno back.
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
import com.lorrazo.gzgszx.adapter.BookstoreListAdapter;
import com.lorrazo.gzgszx.bean.home.BookStore;
import com.lorrazo.gzgszx.bean.home.BookStores;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.ArrayList;

public class BookStoreListActivity extends NavigationBarActivity {

    /**
     * Replaced by reference with each refreshed page, so the adapter is given this field again
     * after every change.
     */
    private ArrayList<BookStore> mListData = new ArrayList<>();
    private SwipeView mSwipeView;
    private BookstoreListAdapter mListAdapter;

    /**
     * Page numbers start at 1; a load-more advances this before requesting.
     */
    private int pageno = 1;
    private int pageSize = 10;
    /**
     * Chooses append (true) or replace (false) when the reply arrives.
     */
    private boolean isRemoreLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_store_list);
        initView();

        mSwipeView.startRefresh();
   }


    private void initView(){
        findViewById(R.id.layout_title_bar).setBackgroundColor(Color.parseColor("#fafafa"));
        TextView tvTitle=(TextView)findViewById(R.id.textView_title);
        tvTitle.setText(getString(R.string.bookstores_title));
        tvTitle.setTextColor(Color.parseColor("#646464"));

        mListAdapter=new BookstoreListAdapter(mContext);
        mListAdapter.setData(mListData);
        mSwipeView=(SwipeView)mMainLayout.findViewById(R.id.swipeView);
        mSwipeView.getListView().setAdapter(mListAdapter);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both fields makes a refresh always restart from page 1, even while
                // paging.
                pageno=1;
                isRemoreLoading=false;
                loadListData();
            }
        });
        mSwipeView.setReLoadAble(true);
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                // pageno is advanced before the request, so the error callback has to undo it when
                // the load fails.
                pageno++;
                isRemoreLoading=true;
                loadListData();
            }
        });

        mSwipeView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns early when the list is null or the tapped position is past the loaded
                // items.
                if (mListData == null || mListData.size() <= position) {
                    return;
                }
                // Null entries are skipped, so tapping them opens nothing.
                if(mListData.get(position)!=null){
                    IntentContract.IntentBookshopDetails(BookStoreListActivity.this,mListData.get(position).id);
                }
            }
        });
    }

    //获取书店列表
    private void loadListData(){
        mSubscriber=new ProgressSubscriber(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object apiBean, ApiType apiname, Object retainObject) {
                mSwipeView.stopFreshing();
                // A null reply is handled as the end of data: both indicators stop and paging is
                // marked complete.
                if(apiBean==null){
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                }else if(apiBean instanceof BookStores){
                    ArrayList<BookStore> newslist=((BookStores) apiBean).items;//加载到的mListData
                    if(!isRemoreLoading){
                        mListData=newslist;
                        mSwipeView.stopFreshing();
                        mListAdapter.setData(mListData);
                        // With pageSize 10, a first page of 6 stores turns load-more off. A full
                        // page of 10 turns it back on, undoing any earlier disable.
                        if(mListData.size()<pageSize){
                            //没有更多的了
                            mSwipeView.setReLoadAble(false);
                            mSwipeView.ReLoadComplete();
                        }else{
                            mSwipeView.setReLoadAble(true);
                        }
                    }else{
                        //上滑
                        mListData.addAll(newslist);//原有的集合上增加
                        mListAdapter.setData(mListData);
                        mSwipeView.stopReLoad();
                        if(newslist.size()<pageSize){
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
                    BookStoreListActivity.this.showMsgDialog("" + apiBean.error.getMessage());
                } else {
                    BookStoreListActivity.this.showMsgDialog("" + apiBean.message);
                }
            }
        }
                ,this,false,ApiType.BookStoresList,null);

        // Requests page pageno of pageSize stores; the outcome comes back through the subscriber
        // built above.
        DataLoader.getInstance(this).LoadBookStoresData(mSubscriber,pageno,pageSize);
    }


}
