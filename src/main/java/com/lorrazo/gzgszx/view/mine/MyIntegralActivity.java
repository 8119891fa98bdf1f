/*
 * Shows a paged list of score entries fetched through DataLoader, with pull-to-refresh loading
 * page 1 and the load-more gesture loading the next page. Both listeners set pageno and
 * isRemoreLoading before calling loadListData, and the response callback reads isRemoreLoading to
 * decide whether to replace the list or append to it. A page shorter than pageSize ends further
 * loading, and a failed load-more rolls pageno back. The response's score field is shown in the
 * top-right navbar text.
 */
package com.lorrazo.gzgszx.view.mine;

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
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.MyIntegralAdapter;
import com.lorrazo.gzgszx.bean.home.MyIntegral;

import java.util.ArrayList;

public class MyIntegralActivity extends NavigationBarActivity {
    private SwipeView mSwipeView;
    private MyIntegralAdapter mListAdapter;
    /**
     * Replaced by the response list on refresh, so later load-more pages are appended to that same
     * list object.
     */
    private ArrayList<MyIntegral.ScorelistBean> mListData = new ArrayList<>();
    /**
     * One-based page of the next request: refresh resets it to 1, load-more increments it first,
     * and an error on load-more decrements it again.
     */
    private int pageno = 1;
    private int pageSize = 10;
    /**
     * True while the pending request is a load-more; onApiResult uses it to choose append over
     * replace, and onApiError uses it to undo the page step.
     */
    private boolean isRemoreLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        initView();
        initData();
        // initView and initData must run before this so the swipe view, listeners and adapter
        // exist when the first refresh starts.
        mSwipeView.startRefresh();
    }

    public void onBtnBackClick(View view) {
        finish();
    }

    private void initView() {
        // The top-right text is made visible to hold the score, and the other right-hand text is
        // hidden.
        findViewById(R.id.navbar_top_right_text).setVisibility(View.VISIBLE);
        findViewById(R.id.textView_right).setVisibility(View.GONE);
        setNavbarTitle(getString(R.string.mind_jifen)); // 我的积分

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
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {//加载更多事件

            @Override
            public void onLoad() {
                // Stepping the page before the request makes it ask for the following page; after
                // pages 1 and 2, a failed page 3 request leaves pageno at 2 again.
                pageno++;
                isRemoreLoading = true;
                loadListData();
            }
        });

    }

    private void initData() {
        mListAdapter = new MyIntegralAdapter(mContext);
        mSwipeView.getListView().setAdapter(mListAdapter);

    }

    private void loadListData() {
        mSubscriber = new ProgressSubscriber(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object data, ApiType action, Object extData) {
                mSwipeView.stopFreshing();
                // A null result stops both indicators and marks loading complete so no further
                // pages are requested.
                if (data == null) {
                    // 没有数据
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                    return;
                }

                if (data instanceof MyIntegral) {
                    ArrayList<MyIntegral.ScorelistBean> newslist = ((MyIntegral) data).scorelist;
                    if (isRemoreLoading == false) {
                        mListData = newslist;
                        mSwipeView.stopFreshing();
                        mListAdapter.setData(mListData);
                        // 如果小于请求的数量，就是没有更多数据了
                        if (mListData.size() < pageSize) {
                            // With pageSize 10, a first page of 7 items means nothing follows, so
                            // load-more is switched off; a full page of 10 switches it back on.
                            mSwipeView.setReLoadAble(false);
                            mSwipeView.ReLoadComplete();
                        } else {
                            mSwipeView.setReLoadAble(true);
                        }
                    } else {
                        // Appending 4 new items to 10 shown gives 14 rows, and since 4 is under
                        // pageSize the list is marked complete.
                        mListData.addAll(newslist);
                        mListAdapter.setData(mListData);
                        mSwipeView.stopReLoad();
                        if (newslist.size() < pageSize) {// 如果小于请求的数量，就是没有更多数据了
                            mSwipeView.ReLoadComplete();
                        }
                    }
                    // The navbar text is set only when totalnum is present, and it shows the score
                    // field.
                    if (((MyIntegral) data).totalnum != null) {
                        ((TextView) findViewById(R.id.navbar_top_right_text)).setText(((MyIntegral) data).score);
                    }
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType action, Object extData) {
                mSwipeView.stopFreshing();
                mSwipeView.stopReLoad();
                if (isRemoreLoading) {
                    pageno--;
                }
                // Code 0 shows the exception message, any other code shows the server message;
                // appending "" makes the argument a String either way.
                if (apiBean.code == 0) {// 网络错误
                    showMsgDialog(apiBean.error.getMessage() + "");
                } else {//服务器返回错误
                    showMsgDialog(apiBean.message + "");
                }
            }
        }, this, false, ApiType.IntegralList, null);
        // The request uses the pageno and pageSize set by the listener that triggered this call,
        // and the subscriber is kept in the inherited mSubscriber.
        DataLoader.getInstance(this).LoadMyIntegralListData(mSubscriber, pageno, pageSize);
    }

}
