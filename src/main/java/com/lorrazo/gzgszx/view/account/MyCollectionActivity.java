/*
 * Lists the user's saved favourites in pages of five with pull-to-refresh and load-more, driven by
 * MyCollectionPresenter. The refresh and reload listeners set mPage and isRemoreLoading and ask
 * the presenter for data. The presenter answers through loadListData, loadFail, stopLoad and
 * setRefresh, and loadListData reads isRemoreLoading to choose between replacing and appending.
 * Deleting goes through delFavItem to the presenter, which reports back via refreshListData; that
 * method removes the row at the adapter's index. Tapping a row opens a detail screen chosen by the
 * item's type string.
 */
package com.lorrazo.gzgszx.view.account;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.base.NavigationBarActivity;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.MyCollectionListAdapter;
import com.lorrazo.gzgszx.bean.account.Favorite;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.account.MyCollectionPresenter;
import com.lorrazo.gzgszx.viewinterface.account.MyCollectionContract;

import java.util.ArrayList;

public class MyCollectionActivity extends NavigationBarActivity implements MyCollectionContract.View {
    private SwipeView mSwipeView;
    private RelativeLayout rl_my_collection;
    private MyCollectionListAdapter mListAdapter;
    private ArrayList<Favorite.FavoriteItem> mListData = new ArrayList<>();
    /**
     * With 5 per page, any page of fewer than 5 items is taken as the last one.
     */
    private int mPageSize = 5;
    private int mPage = 1;
    private boolean isRemoreLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        createPresenter(new MyCollectionPresenter(this,this));
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorFa;
    }

    @Override
    public void initUIView() {
        rl_my_collection = (RelativeLayout) mMainLayout.findViewById(R.id.rl_my_collection);
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        mListAdapter = new MyCollectionListAdapter(mContext, mListData);
        mSwipeView.getListView().setAdapter(mListAdapter);
        mSwipeView.setReLoadAble(true);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPage = 1;
                isRemoreLoading = false;
                ((MyCollectionPresenter)presenter).loadData(mPage,mPageSize);
            }
        });
        // set listener for reload
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {

            @Override
            public void onLoad() {
                mPage++;
                isRemoreLoading = true;
                ((MyCollectionPresenter)presenter).loadData(mPage,mPageSize);
            }
        });
        setRefresh(true);
        mSwipeView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type string picks the screen: activity, preferential, bookshop or info, each
                // opened with attachedid; any other type does nothing.
                Favorite.FavoriteItem favoriteItem = mListData.get(position);
                switch(favoriteItem.type) {
                    case "activity":
                        IntentContract.IntentToActivityDetails(mContext,favoriteItem.attachedid,favoriteItem.name);
                        break;
                    case "preferential":
                        IntentContract.IntentToDiscountsDetails(mContext,favoriteItem.attachedid);
                        break;
                    case "bookshop":
                        IntentContract.IntentBookshopDetails(mContext,favoriteItem.attachedid);
                        break;
                    case "info":
                        IntentContract.IntentToImageInfo(mContext,favoriteItem.attachedid,favoriteItem.name, favoriteItem.jumpurl);
                        break;
                }
            }
        });
    }

    @Override
    public void loadListData(Favorite favorite) {
        ArrayList<Favorite.FavoriteItem> newslist = favorite.favlist;
        // A refresh replaces the list reference and turns reload off when fewer than mPageSize
        // items come back, for example 3; load-more appends and marks loading complete on a short
        // page.
        if(!isRemoreLoading) {
            mListData = newslist;
            mSwipeView.stopFreshing();
            mListAdapter.setData(mListData);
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
            if(newslist.size()<mPageSize)
                mSwipeView.ReLoadComplete();
        }
        showSwipeView();
    }

    public void delFavItem(String id)
    {
        ((MyCollectionPresenter)presenter).delItemData(id);
    }

    @Override
    public void refreshListData(boolean isSuccess) {
        // The row at mListAdapter.index is removed only when the delete succeeded; the adapter is
        // updated, closeAllExcept is called and the empty view is rechecked either way.
        if(isSuccess)
            mListData.remove(mListAdapter.index);
        mListAdapter.setData(mListData);
        mListAdapter.closeAllExcept();
        showSwipeView();
    }

    /**
     * 设置刷新
     * @param isRefresh
     */
    @Override
    public void loadFail() {
        // A failed load-more gives back the page number so the next pull-up retries the same page;
        // a failed refresh changes nothing here.
        if (isRemoreLoading) {
            mSwipeView.stopReLoad();
            mPage--;
        }
    }

    @Override
    public void setRefresh(boolean isRefresh) {
        if(isRefresh) {
            mSwipeView.startRefresh();
        }
        else {
            mSwipeView.stopFreshing();
        }
    }

    /**
     * 是否显示收藏列表
     */
    public void showSwipeView() {
        // An empty list hides the SwipeView and shows rl_my_collection in its place.
        if(mListData.size() > 0) {
            mSwipeView.setVisibility(View.VISIBLE);
            rl_my_collection.setVisibility(View.GONE);
        } else {
            mSwipeView.setVisibility(View.GONE);
            rl_my_collection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止加载
     */
    @Override
    public void stopLoad() {
        // Stops the reload indicator and marks loading complete, so no further pages are offered.
        mSwipeView.stopReLoad();
        mSwipeView.ReLoadComplete();
    }


    @Override
    public void unsubscribe() {

    }

}
