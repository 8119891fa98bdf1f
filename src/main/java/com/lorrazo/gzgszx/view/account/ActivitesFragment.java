/*
 * Shows a paged list of activity items with pull-to-refresh and load-more, plus an empty-state
 * layout when there are no items. A refresh resets to page 1 and replaces the list; a load-more
 * raises the page and appends. Both go through loadListData, which cancels any pending request
 * before starting a new one. The isRemoreLoading flag tells the shared callback whether to replace
 * or append, and a failed load-more rolls the page number back. Tapping an item opens its details
 * screen.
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
import com.lorrazo.gzgszx.adapter.ActivitesListAdapter;
import com.lorrazo.gzgszx.bean.account.Activites;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.ArrayList;

public class ActivitesFragment extends BaseFragment {
    private RelativeLayout rl_activites;
    private SwipeView mSwipeView;
    private ArrayList<Activites.ActivitesItem> mListData=new ArrayList<>();
    private ActivitesListAdapter mListAdapter;

    /**
     * One-based page number sent to the server; refresh sets it back to 1.
     */
    private int mPage = 1;
    /**
     * Also the last-page test: a page with fewer than 10 items ends load-more.
     */
    private int mPageSize = 10;
    /**
     * Set by the listener that starts the request and read in the callback to choose between
     * replacing and appending.
     */
    private boolean isRemoreLoading=false;

    @Override
    public View onSetLayout() {
        return ViewGroup.inflate(mContext,R.layout.fragment_activites,null);
    }

    @Override
    public void initView() {
        rl_activites = (RelativeLayout) mMainLayout.findViewById(R.id.rl_activites);

        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        mSwipeView.getListView().setSelector(R.drawable.swipeview_selector_transprant);
        mListAdapter = new ActivitesListAdapter(mContext,mListData);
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
                // The position indexes mListData directly, so the adapter's rows must match that
                // list one to one.
                Activites.ActivitesItem item = mListData.get(position);
                IntentContract.IntentToActivityDetails(mContext,item.id,item.name);
            }
        });

    }

    @Override
    public void bindEvent() {

    }


    private ProgressSubscriber mSubscriber;
    public void loadListData() {
        // Cancelling the previous subscriber keeps a slow older reply from landing after a newer
        // refresh or load-more.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object result, ApiType apiType,Object tag) {
                mSwipeView.stopFreshing();
                // A null result ends both spinners and load-more but leaves the data untouched.
                if (result == null){
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                    return;
                }

                if (result instanceof Activites) {
                    ArrayList<Activites.ActivitesItem> newslist=((Activites) result).items;

                    // Example: a refresh that returns 7 items replaces the list and, since 7 < 10,
                    // disables load-more; 10 items leave it enabled.
                    if (!isRemoreLoading) {
                        // The list becomes the response's own list object, so later appends go
                        // into it.
                        mListData=newslist;
                        mSwipeView.stopFreshing();
                        mListAdapter.setData(mListData);

                        if (mListData.size() < mPageSize) {
                            mSwipeView.setReLoadAble(false);
                            mSwipeView.ReLoadComplete();
                        } else {
                            mSwipeView.setReLoadAble(true);
                        }
                    } else {
                        mListData.addAll(newslist);
                        mListAdapter.setData(mListData);
                        mSwipeView.stopReLoad();
                        // Example: pages of 10 and then 4 give 14 rows, and the short page marks
                        // loading complete.
                        if (newslist.size() < mPageSize) {
                            mSwipeView.ReLoadComplete();
                        }
                    }
                    showSwipeView();
                }
            }
            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType,Object tag) {
                mSwipeView.stopFreshing();
                if (isRemoreLoading) {
                    mSwipeView.stopReLoad();
                    // Example: if page 3 fails the page drops back to 2, so the next load-more
                    // asks for page 3 again.
                    mPage--;
                }
                // Code 0 shows the attached exception's message, code 210 shows the
                // login_no_effect string, and any other code shows nothing.
                if (apiBean.code == 0) {

                    showToast(apiBean.error.getMessage());
                } else {
                    switch (apiBean.code){
                        case 210:
                            showToast(mContext.getResources().getString(R.string.login_no_effect));
                            break;
                        default:
                            break;
                    }
                }

            }
        },mContext,false, ApiType.ActivitesList,null);
        // Sends the current page number and page size.
        DataLoader.getInstance(mContext).LoadActivitesListData(mSubscriber,mPage,mPageSize);
    }

    public void showSwipeView(){
        if (mListData.size()>0){
            mSwipeView.setVisibility(View.VISIBLE);
            rl_activites.setVisibility(View.GONE);
        } else {
            // An empty list hides the list and shows the rl_activites layout instead.
            mSwipeView.setVisibility(View.GONE);
            rl_activites.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any request still pending so its callback cannot touch views after destroy.
        if (mSubscriber != null) mSubscriber.unsubscribe();
        super.onDestroy();
    }
}
