/*
 * Loads the community category list once on start and shows it in a plain ListView.
 * loadCategoryData cancels any earlier request. A CommunityInfo response goes to initCategoryData,
 * which swaps the adapter's data for the response's items.
 */
package com.lorrazo.gzgszx.view.community;

import android.os.Bundle;
import android.widget.ListView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.CommunityAdapter;
import com.lorrazo.gzgszx.bean.community.CommunityInfo;

import java.util.ArrayList;

public class CommunityActivity extends NavigationBarActivity{

	/**
	 * A plain ListView, found under the swipeView id, with no refresh or load-more handling.
	 */
	private ListView mSwipeView;
	private CommunityAdapter mListAdapter;
	private ArrayList<CommunityInfo.GroupsInfo> mListData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		
		initView();
	}
	
	/**
	 * 初始化页面控件
	 */
	private void initView() {

		setNavbarTitle(getString(R.string.community_title));

		mSwipeView = (ListView) mMainLayout.findViewById(R.id.swipeView);

        // Set the adapter
		mListAdapter = new CommunityAdapter(CommunityActivity.this);
		mSwipeView.setAdapter(mListAdapter);
		
		loadCategoryData();
	}
	
	public void initCategoryData(CommunityInfo communityInfo) {
		// mListData is pointed at the response's item list, which is then handed to the adapter.
		mListData = communityInfo.items;
		mListAdapter.setData(mListData);
	}
	
	/**
	 * 加载分类信息
	 */
	private void loadCategoryData() {
		
		if(mSubscriber != null) mSubscriber.unsubscribe();
		mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
			@Override
			public void onApiResult(Object result, ApiType apiType, Object index) {
				// Any other result type is ignored and the list stays as it was.
				if(result instanceof CommunityInfo)
				initCategoryData((CommunityInfo)result);
			}

			@Override
			public void onApiError(ApiResult apiBean, ApiType apiType, Object index) {
				// For code 0 the message comes from the attached error, otherwise from the
				// server's message text.
				if (apiBean.code == 0) {
					showMsgDialog("" + apiBean.error.getMessage());
				} else {
					showMsgDialog("" + apiBean.message);
				}
			}
		}, CommunityActivity.this, false, ApiType.CategoryList, null);
		DataLoader.getInstance(CommunityActivity.this).Categorylist(mSubscriber);
	}
}
