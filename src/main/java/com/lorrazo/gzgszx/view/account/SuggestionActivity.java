/*
 * Shows a feedback conversation as a list and sends new feedback text through the presenter
 * created in onCreate. Fetched pages arrive in loadData and are put above the existing entries,
 * while a sent message comes back through callBackToUpdateListData and is added at the bottom. The
 * list view and the adapter work on the shared mListData, and mPage moves on only when a page has
 * been inserted.
 */
package com.lorrazo.gzgszx.view.account;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;

import com.base.NavigationBarActivity;
import com.prirario.Utils;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.SuggestionListAdapter;
import com.lorrazo.gzgszx.bean.account.Suggestion;
import com.lorrazo.gzgszx.bean.account.SuggestionItem;
import com.lorrazo.gzgszx.presenter.account.SuggestionPresenter;
import com.lorrazo.gzgszx.viewinterface.account.SuggestionContract;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 意见反馈
 *
 */
public class SuggestionActivity extends NavigationBarActivity implements SuggestionContract.View{

    private SuggestionListAdapter mListAdapter;
    private SwipeView mSwipeView;
    /**
     * Backing list given to the adapter and passed again on every change; fetched pages go in at
     * index 0 and sent items go at the end.
     */
    private ArrayList<SuggestionItem> mListData = new ArrayList<>();
    private int mPageSize = 10;
    /**
     * Next page to request; starts at 1, is only ever incremented, and only in loadData, never
     * reset.
     */
    private int mPage = 1;

    private EditText mEditInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        createPresenter(new SuggestionPresenter(this, this));
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorFa;
    }

    @Override
    public void initUIView() {

        mEditInput = (EditText) mMainLayout.findViewById(R.id.et_input);

        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);

        // Set the adapter
        mListAdapter = new SuggestionListAdapter(SuggestionActivity.this, mListData);
        mSwipeView.setAdapter(mListAdapter);

        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((SuggestionPresenter)presenter).loadData(mPage, mPageSize);
                // The page that was just requested is used, and the counter moves on in loadData
                // once the page arrives. The first pull asks for page 1 and the pull after a
                // successful one asks for page 2.
            }
        });
        // The load-more gesture fetches nothing; it only ends the loading indicator one second
        // later, posted through a Handler on the thread that runs the listener.
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {

            @Override
            public void onLoad() {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        mSwipeView.ReLoadComplete();

                    }
                }, 1 * 1000);

            }
        });

        // Puts the swipe view into its refreshing state as soon as the views are set up.
        setRefresh(true);
    }

    @Override
    public void initUIListener() {

        setOnClick(R.id.btn_send);
    }

    /**
     * 加载数据
     * @param data
     */
    public void loadData(Suggestion data) {

        final ArrayList<SuggestionItem> newslist = data.feedbacklist;
        // Reverses the page's list in place before it is put at the top, so a page [a, b, c] ends
        // up as c, b, a above the old entries.
        Collections.reverse(newslist);
        mListData.addAll(0, newslist);
        mListAdapter.setData(mListData);
        mPage++;
        // This keeps the list near the item that was on top before the insert, offset by the
        // number of items that were prepended.
        mSwipeView.getListView().setSelection(newslist.size());
        // Ends the load indicator only after the new rows are in the adapter.
        mSwipeView.ReLoadComplete();
    }

    /**
     * 发送数据
     * @param v
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_send) {
            String content = mEditInput.getText().toString().trim();
            // Only non-blank text is sent; the input is not cleared here but in
            // callBackToUpdateListData, after the send reports back.
            if(content.trim().length() > 0) {
                ((SuggestionPresenter)presenter).SendContent(content);
                Utils.removeSoftKeyboard(SuggestionActivity.this);
            }
        }
    }

    @Override
    public void setRefresh(boolean isRefresh) {
        if (isRefresh) {
            mSwipeView.startRefresh();
        } else {
            mSwipeView.stopFreshing();
        }
    }

    /**
     * 发送数据回调
     * @param result
     */
    public void callBackToUpdateListData(SuggestionItem result) {
        SuggestionItem item = result;
        // With no result, a local item is built from the current, untrimmed input text, so the
        // sent message still shows in the list.
        if(result == null) item = new SuggestionItem();
        if(result == null) item.content = mEditInput.getText().toString();
        mListData.add(item);
        mListAdapter.setData(mListData);
        // Scrolls to the end so the appended item is visible; the input is cleared only after the
        // item was built from it.
        mSwipeView.getListView().setSelection(mListData.size());
        mEditInput.setText("");
    }

    @Override
    public void unsubscribe() {

    }
}
