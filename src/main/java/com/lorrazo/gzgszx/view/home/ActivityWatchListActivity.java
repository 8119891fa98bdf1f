/*
 * Shows a paged list of watch items and loads each page itself through DataLoader with a
 * ProgressSubscriber, without a presenter. Refresh and load-more set mPage and isRemoreLoading
 * before loadListData. The subscriber callbacks then replace or extend mListData and stop the
 * SwipeView spinners. Tapping a row either opens an in-app screen named by an "openItem" URL or
 * hands the URL to the system as a VIEW intent.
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
import com.lorrazo.gzgszx.adapter.ActivityWatchListAdapter;
import com.lorrazo.gzgszx.bean.home.ActivityWatchInfo;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.ArrayList;

/**
 * 类描述：首页活动专题/九宫格中的我要上镜 列表
 */
public class ActivityWatchListActivity extends NavigationBarActivity {

    private SwipeView mSwipeView;

    private ActivityWatchListAdapter mListAdapter;
    private ArrayList<ActivityWatchInfo.ActivityWatchItem> mListData = new ArrayList<ActivityWatchInfo.ActivityWatchItem>();
    /**
     * 1-based page number: refresh resets it to 1, load-more increments it, and a failed load-more
     * steps it back.
     */
    private int mPage = 1;
    /**
     * Page size and last-page threshold: a reply under 10 rows ends load-more.
     */
    private int mPageSize = 10;
    private boolean isRemoreLoading = false;

    /**
     * The most recent request, kept so a new load or onDestroy can unsubscribe it.
     */
    private ProgressSubscriber mSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_watch_list);

        initView();

    }

    public void initView() {

        setNavbarTitle(getString(R.string.main_activity_watch));

        mSwipeView = (SwipeView)mMainLayout.findViewById(R.id.swipeView);
        mSwipeView.getListView().setSelector(R.drawable.swipeview_selector_transprant);
        mListAdapter = new ActivityWatchListAdapter(this, mListData);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                if (mListData.size() > position && mListData.get(position) != null) {
                    String openItemTag = "openItem";
                    String url = mListData.get(position).url;
                    if(url.contains(openItemTag)){
                        String pageName = "";
                        String params = "";
                        try {
                            pageName = url.substring(url.indexOf("//") + 2 , url.indexOf("?"));
                            params = url.substring(url.indexOf("=") + 1, url.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Page names other than these four fall through without opening anything;
                        // activitydetail is opened with an empty name.
                        switch (pageName) {
                            case "discountdetail":
                                //跳转优惠详情页
                                IntentContract.IntentToDiscountsDetails(ActivityWatchListActivity.this,
                                        params);
                                break;
                            case "activityimageinfo":
                                // 跳转活动图文页
                                IntentContract.IntentToActivityImageInfo(ActivityWatchListActivity.this,
                                        params, mListData.get(position).title, url);
                                break;
                            case "imageinfo":
                                IntentContract.IntentToImageInfo(ActivityWatchListActivity.this,
                                        params, mListData.get(position).title, url);
                                break;
                            case "activitydetail":
                                IntentContract.IntentToActivityDetails(ActivityWatchListActivity.this,
                                        params,"");
                                break;
                        }
                    } else {
                        //跳转外链网址
                        Intent intent = new Intent();
                        // Any URL without "openItem" goes to whichever app handles ACTION_VIEW for
                        // it.
                        intent.setAction("android.intent.action.VIEW");
                        Uri contentUrl = Uri.parse(mListData.get(position).url);
                        intent.setData(contentUrl);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    public void loadListData() {
        // The previous subscriber is unsubscribed before a new one replaces it, so an older
        // refresh or page request is not left subscribed next to the new one.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }

        mSubscriber = new ProgressSubscriber(new SubscriberOnNextListener() {

            @Override
            public void onApiResult(Object o, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();

                // A null result stops both spinners and marks load-more complete without touching
                // the list.
                if (o == null) {
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                } else {
                    // On refresh the reply list becomes mListData, and a first page under 10 rows
                    // disables load-more. On load-more the rows are appended and a short page
                    // marks the end. Results of any other type are ignored.
                    if (o instanceof ActivityWatchInfo) {
                        ActivityWatchInfo listInfo = (ActivityWatchInfo) o;
                        ArrayList<ActivityWatchInfo.ActivityWatchItem> newslist = listInfo.items;
                        if (!isRemoreLoading) {
                            mListData = newslist;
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
                            if (newslist.size() < mPageSize) {
                                mSwipeView.ReLoadComplete();
                            }
                        }
                    }
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                // A failed load-more steps mPage back so the same page is requested again next
                // time.
                if (isRemoreLoading) {
                    mSwipeView.stopReLoad();
                    mPage--;
                }

                // Code 0 shows the carried exception's message, and any other code shows the
                // server message. The "" + prefix turns a null message into the text "null".
                if (apiBean.code == 0) {
                    showMsgDialog("" + apiBean.error.getMessage());
                } else {
                    showMsgDialog("" + apiBean.message);
                }
            }
        }, mContext, false, ApiType.ActivityWatchList, null);
        // Requests page mPage with mPageSize rows, and the reply arrives in the callbacks above
        // tagged ActivityWatchList.
        DataLoader.getInstance(mContext).LoadActivitesListWatchData(mSubscriber, mPage, mPageSize);
    }

    @Override
    protected void onDestroy() {
        // Any pending request is unsubscribed here, since its callbacks update mSwipeView and open
        // dialogs on this activity.
        if (mSubscriber != null) mSubscriber.unsubscribe();
        super.onDestroy();
    }
}
