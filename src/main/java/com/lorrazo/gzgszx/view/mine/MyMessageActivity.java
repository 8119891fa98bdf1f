/*
 * Shows a paged list of messages with the same refresh and load-more flow as the score list:
 * refresh loads page 1 and replaces the data, load-more requests the next page and appends. When a
 * refresh returns no items, the list is hidden and an empty-state view is shown instead. Tapping a
 * row either parses an "openItem" URL into a detail type and id and opens the matching
 * IntentContract screen, or opens WebViewActivity with the row's url and title.
 */
package com.lorrazo.gzgszx.view.mine;

import android.content.Intent;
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
import com.lorrazo.gzgszx.WebViewActivity;
import com.lorrazo.gzgszx.adapter.MyMessageAdapter;
import com.lorrazo.gzgszx.bean.home.MyMessage;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.ArrayList;

public class MyMessageActivity extends NavigationBarActivity {
    private SwipeView mSwipeView;
    private MyMessageAdapter mListAdapter;
    private ArrayList<MyMessage.ItemsBean> mListData = new ArrayList<>();
    private int pageno = 1;
    private int pageSize = 10;
    /**
     * True while the pending request is a load-more; it decides append over replace, keeps the
     * list visible on an empty page and triggers the page rollback on error.
     */
    private boolean isRemoreLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the score-list layout, which holds both swipeView and the empty-state view
        // rl_my_collection toggled below.
        setContentView(R.layout.activity_my_integral);
        initView();
        initData();
        mSwipeView.startRefresh();
    }

    public void onBtnBackClick(View view) {
        finish();
    }

    private void initView() {

        setNavbarTitle(getString(R.string.mind_message)); // 我的消息

        mSwipeView = (SwipeView) findViewById(R.id.swipeView);
        mSwipeView.setReLoadAble(true);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pageno = 1;// 重新刷新时，当前页码为1
                isRemoreLoading = false;
                loadListData();
            }
        });
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {

            @Override
            public void onLoad() {
                // The page is stepped before the request; onApiError steps it back if that request
                // fails.
                pageno++;
                isRemoreLoading = true;
                loadListData();
            }
        });

    }

    private void initData() {
        mListAdapter = new MyMessageAdapter(mContext);
        mSwipeView.getListView().setAdapter(mListAdapter);

        mSwipeView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at a position beyond mListData or on a null entry are ignored.
                if (mListData.size() <= position || mListData.get(position) == null) {
                    return;
                }
                String openItemTag = "openItem";
                String url = mListData.get(position).url;
                if (url.contains(openItemTag)) {
                    String mNewID = "";
                    String openItem = "";
                    try {
                        // item type sits between "//" and "?", the id follows "="
                        openItem = url.substring(url.indexOf("//")+2, url.indexOf("?"));
                        mNewID = url.substring(url.indexOf("=") + 1, url.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An item type not listed here falls through with no navigation.
                    switch (openItem) {
                        case "discountdetail":
                            IntentContract.IntentToDiscountsDetails(MyMessageActivity.this, mNewID);
                            break;
                        case "imageinfo":
                            IntentContract.IntentToImageInfo(MyMessageActivity.this, mNewID, mListData.get(position).title, url);
                            break;
                        case "activitydetail":
                            IntentContract.IntentToActivityDetails(MyMessageActivity.this, mNewID, "");
                            break;
                    }
                } else {
                    // URLs without "openItem" open in the in-app web view, passing the row title
                    // as the page title.
                    Intent intent = new Intent(MyMessageActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", mListData.get(position).title);
                    startViewActivity(intent);
                }
            }
        });

    }

    private void loadListData() {
        mSubscriber = new ProgressSubscriber(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object data, ApiType action, Object extData) {
                mSwipeView.stopFreshing();

                // A null result only stops the load-more indicator and marks loading complete,
                // leaving the current list as is.
                if (data == null) {
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                } else if (data instanceof MyMessage) {
                    ArrayList<MyMessage.ItemsBean> newslist = ((MyMessage) data).items;
                    // A null items list leaves the data, adapter and visibility unchanged.
                    if (newslist != null) {
                        // The empty state appears only for a refresh with zero items; an empty
                        // load-more page keeps the list shown because earlier pages are still in
                        // it.
                        if (newslist.size() > 0 || isRemoreLoading) {
                            findViewById(R.id.rl_my_collection).setVisibility(View.GONE);
                            findViewById(R.id.swipeView).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.rl_my_collection).setVisibility(View.VISIBLE);
                            findViewById(R.id.swipeView).setVisibility(View.GONE);
                        }
                        if (isRemoreLoading == false) {
                            mListData = ((MyMessage) data).items;
                            mSwipeView.stopFreshing();
                            mListAdapter.setData(mListData);
                            // Load-more is re-enabled on every refresh and switched off again just
                            // below when the page is short, e.g. 3 items against pageSize 10.
                            mSwipeView.setReLoadAble(true);
                            // 如果小于请求的数量，就是没有更多数据了
                            if (mListData.size() < pageSize) {
                                mSwipeView.setReLoadAble(false);
                                mSwipeView.ReLoadComplete();
                            }
                        } else {
                            // Load-more adds the new page to the items already shown, and a page
                            // under pageSize marks the list complete.
                            mListData.addAll(newslist);
                            mListAdapter.setData(mListData);
                            mSwipeView.stopReLoad();
                            if (newslist.size() < pageSize) {// 如果小于请求的数量，就是没有更多数据了
                                mSwipeView.ReLoadComplete();
                            }
                        }
                    }
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType action, Object extData) {
                mSwipeView.stopFreshing();
                mSwipeView.stopReLoad();
                // Undo the page step of a failed load-more so the next attempt asks for the same
                // page.
                if (isRemoreLoading) {
                    pageno--;
                }
                // Code 0 shows the exception message, any other code the server message.
                if (apiBean.code == 0) {// 网络错误
                    showMsgDialog(apiBean.error.getMessage() + "");
                } else {//服务器返回错误
                    showMsgDialog(apiBean.message + "");
                }
            }
        }, this, false, ApiType.MyMessageList, null);
        // The request uses the pageno and pageSize set by the listener that triggered this call.
        DataLoader.getInstance(this).LoadMyMessageListData(mSubscriber, pageno, pageSize);
    }

}
