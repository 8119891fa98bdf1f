/*
 * Lists the activities the user has signed up for, in pages of ten, with pull-to-refresh and
 * load-more. Both gestures go through loadListData, and isRemoreLoading tells the response handler
 * whether to replace the list or append to it. A Refresh_leakup_activity event received on the
 * main thread reloads the list from page 1. Tapping a row opens that activity's detail screen by
 * id, and the commit button opens the sign-up screen.
 */
package com.lorrazo.gzgszx.view.home;

import android.content.Intent;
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
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.PersonalActivityListAdapter;
import com.lorrazo.gzgszx.bean.home.PersonalActivityInfo;
import com.lorrazo.gzgszx.bean.home.PersonalActivityInfo.ActivityItem;

import java.util.ArrayList;

/**
 * @description： 我报名的活动
 * 
 */
public class PersonalLeakUpListActivity extends NavigationBarActivity {

    private SwipeView mSwipeView;
    private PersonalActivityListAdapter mListAdapter;
    /**
     * Backing list for the adapter; a first-page response replaces this reference with the
     * response's items list.
     */
    private ArrayList<ActivityItem> mListData = new ArrayList<ActivityItem>();

    /**
     * Page number sent to the server; it starts at 1 and is reset to 1 on every refresh.
     */
    private int mPageno = 1;
    private int mPageSize = 10;
    /**
     * True while a load-more request is pending; it controls append versus replace and the page
     * rollback on error.
     */
    private boolean isRemoreLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_leakup_list);
        initView();
        // Fires the refresh listener, so page 1 loads on open.
        mSwipeView.startRefresh();
        // Registers the button; onClick below handles its id.
        setOnClick(R.id.btn_commit); // 报名
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        // Other screens post this event type to have the list reloaded from page 1.
        if (event.type == BaseEventType.Event_Refresh_leakup_activity) { // 刷新列表
            mSwipeView.startRefresh();
        }
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorFa;
    }

    private void initView() {
        findViewById(R.id.layout_title_bar).setBackgroundColor(Color.parseColor("#fafafa"));
        TextView tvTitle = (TextView) findViewById(R.id.textView_title);
        tvTitle.setText(getString(R.string.activites_leak_up_activity_title));
        mListAdapter = new PersonalActivityListAdapter(mContext);
        mListAdapter.setData(mListData);
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        mSwipeView.getListView().setAdapter(mListAdapter);
        mSwipeView.setReLoadAble(true);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPageno = 1;
                isRemoreLoading = false;
                loadListData();
            }
        });
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {

            @Override
            public void onLoad() {
                mPageno++;
                isRemoreLoading = true;
                loadListData();
            }
        });
        mSwipeView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns early when the list is empty or the tapped entry is null.
                if (mListData == null || mListData.size() == 0 || mListData.get(position) == null) {
                    return;
                }
                Intent intent = new Intent(PersonalLeakUpListActivity.this, ActivitiesLeakUpDetailActivity.class);
                // The detail screen receives the item id under the "id" extra.
                intent.putExtra("id", mListData.get(position).id);
                startViewActivity(intent);
            }
        });

    }

    private void loadListData() {
        // Unsubscribes the previous request, so only the latest refresh or load-more updates the
        // list.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber(new SubscriberOnNextListener() {

            @Override
            public void onApiResult(Object data, ApiType type, Object param) {
                // Stops the refresh spinner for any response. A null body also ends load-more.
                mSwipeView.stopFreshing();
                if (data == null) {
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                } else {
                    if (data instanceof PersonalActivityInfo) {
                        PersonalActivityInfo info = (PersonalActivityInfo) data;
                        ArrayList<ActivityItem> temps = info.items;
                        if (!isRemoreLoading) {
                            mListData = temps;
                            mSwipeView.stopFreshing();
                            mListAdapter.setData(mListData);
                            // Fewer than ten items on the first page disables load-more; for
                            // example, 3 items makes setReLoadAble(false).
                            if (mListData.size() < mPageSize) {
                                mSwipeView.setReLoadAble(false);
                                mSwipeView.ReLoadComplete();
                            } else {
                                mSwipeView.setReLoadAble(true);
                            }
                        } else {
                            // Adds the new page to the list the first page put in place, then
                            // gives it to the adapter again.
                            mListData.addAll(temps);
                            mListAdapter.setData(mListData);
                            mSwipeView.stopReLoad();
                            // A later page under ten items, such as 6, marks the end of paging.
                            if (temps.size() < mPageSize) {
                                mSwipeView.ReLoadComplete();
                            }
                        }
                    }
                }
            }

            @Override
            public void onApiError(ApiResult data, ApiType type, Object param) {
                mSwipeView.stopFreshing();
                if (isRemoreLoading) {
                    // Rolls back the increment made in onLoad, so retrying asks for the same page.
                    mPageno--;
                    mSwipeView.stopReLoad();
                }
                // Code 0 carries the text in the exception message; other codes carry it in
                // message.
                if (data.code == 0) {
                    showMsgDialog("" + data.error.getMessage());
                } else {
                    showMsgDialog("" + data.message);
                }
            }
        }, this, false, ApiType.LeakUpList, null);
        DataLoader.getInstance(PersonalLeakUpListActivity.this).LoadPersonalActListData(mSubscriber, mPageno,
                mPageSize);
    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first, then handles this screen's own button.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_commit: // 报名
            startActivity(new Intent(PersonalLeakUpListActivity.this, ActivitiesLeakUpActivity.class));
            break;

        default:
            break;
        }
    }
}
