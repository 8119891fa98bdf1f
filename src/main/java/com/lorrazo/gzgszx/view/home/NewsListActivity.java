/*
 * Shows a paged news list that loads ten items per request, with pull-to-refresh and load-more at
 * the bottom. Refresh resets to page 1 and load-more advances the page; both go through
 * loadListData, which hands the page number to DataLoader. The shared isRemoreLoading flag tells
 * the response handler whether to replace the list or append to it. Tapping an item opens either
 * an in-app detail screen or an external viewer for its URL.
 */
package com.lorrazo.gzgszx.view.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.lorrazo.gzgszx.adapter.NewsListAdapter;
import com.lorrazo.gzgszx.bean.home.NewsList;
import com.lorrazo.gzgszx.bean.home.NewsList.SubNewslist;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.ArrayList;

/**
 * description：
 * 新闻列表
 */
public class NewsListActivity extends NavigationBarActivity {

	private SwipeView mSwipeView;
	private NewsListAdapter mListAdapter;
	/**
	 * Backing list given to the adapter; a first-page response replaces this reference with the
	 * list from the response.
	 */
	private ArrayList<SubNewslist> mListData = new ArrayList<SubNewslist>();
	private int mPage = 1;
	private int mPageSize = 10;
	/**
	 * True while a load-more request is pending; it decides append versus replace and whether a
	 * failure rolls mPage back.
	 */
	private boolean isRemoreLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		initView();
		// Triggers the refresh listener set in initView, so the first page loads as soon as the
		// screen opens.
		mSwipeView.startRefresh();
	}

	@Override
	protected int getThemeColor() {
		return R.color.colorFa;
	}
	
	private void initView() {
		findViewById(R.id.layout_title_bar).setBackgroundColor(Color.parseColor("#fafafa"));
		TextView tvTitle = (TextView) findViewById(R.id.textView_title);
		tvTitle.setText(getString(R.string.news_list));
		tvTitle.setTextColor(Color.parseColor("#646464"));
		mListAdapter = new NewsListAdapter(mContext);
		mListAdapter.setData(mListData);
		mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
		mSwipeView.getListView().setAdapter(mListAdapter);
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
		mSwipeView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Returns early when the list is empty or the tapped entry is null.
				if (mListData == null || mListData.size() == 0 || mListData.get(position) == null) {
					return;
				}
				SubNewslist info = mListData.get(position);
				if (info != null){
					// Items without a URL open the in-app detail screen by id; items with a URL
					// are handed to any app that handles ACTION_VIEW.
					if(TextUtils.isEmpty(info.url)){
						IntentContract.IntentToNewsDetails(NewsListActivity.this, info.id, info.url);
					}else{
						Intent intent = new Intent();        
						intent.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse(info.url);   
						intent.setData(content_url);  
						startActivity(intent);
					}
				}

			}
		});
	}

	private void loadListData() {
		// Cancels the pending request first, so a quick refresh after a load-more cannot apply an
		// old response to the list.
		if (mSubscriber != null) {
			mSubscriber.unsubscribe();
		}
		mSubscriber = new ProgressSubscriber(new SubscriberOnNextListener() {

			@Override
			public void onApiResult(Object data, ApiType type, Object param) {
				mSwipeView.stopFreshing();
				if (data == null) {
					mSwipeView.stopReLoad();
					mSwipeView.ReLoadComplete();
				} else {
					if (data instanceof NewsList) {
						NewsList info = (NewsList) data;
						ArrayList<SubNewslist> temps = info.newslist;
						if (!isRemoreLoading) {
							mListData = temps;
							mSwipeView.stopFreshing();
							mListAdapter.setData(mListData);
							// A short first page means there is nothing more to fetch: 7 items <
							// 10 turns load-more off, while 10 items keeps it on.
							if (mListData.size() < mPageSize) {
								mSwipeView.setReLoadAble(false);
								mSwipeView.ReLoadComplete();
							} else {
								mSwipeView.setReLoadAble(true);
							}
						} else {
							// Appends to the list that the first page put in place.
							mListData.addAll(temps);
							mListAdapter.setData(mListData);
							mSwipeView.stopReLoad();
							// A short later page ends paging; for example, 4 items < 10 marks
							// loading complete.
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
					// Undoes the increment from onLoad, so the next load-more asks for the same
					// page again.
					mPage--;
					mSwipeView.stopReLoad();
				}
				// Code 0 carries its text in the error's exception message; other codes carry it
				// in message.
				if (data.code == 0) {
					showMsgDialog("" + data.error.getMessage());
				} else {
					showMsgDialog("" + data.message);
				}
			}
		}, this, false, ApiType.NewsList, null);
		DataLoader.getInstance(NewsListActivity.this).LoadNewsListData(mSubscriber, mPage, mPageSize);
	}
}
