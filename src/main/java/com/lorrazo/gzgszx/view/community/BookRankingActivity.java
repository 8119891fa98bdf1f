/*
 * Shows a paged book ranking list with pull-to-refresh and load-more, and lets a book be added to
 * the shopping cart. A refresh resets to page 1 and replaces the list, while a load-more bumps
 * mPage and appends; isRemoreLoading tells the shared callback in loadListData which of the two is
 * running. Page loads use the inherited mSubscriber and cart requests use mCartSubscriber. A page
 * shorter than mPageSize marks the end of the data.
 */
package com.lorrazo.gzgszx.view.community;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorrazo.gzgszx.adapter.BookRankingAdapter;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.home.BookRankingInfo;
import com.lorrazo.gzgszx.contract.IntentContract;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 图书排行列表界面
 *
 */
public class BookRankingActivity extends NavigationBarActivity {

	private SwipeView mSwipeView;
	private BookRankingAdapter mListAdapter;

	private int mPage = 1;
	private int mPageSize = 10;
	/**
	 * True while the latest page request is a load-more; it picks append over replace and decides
	 * whether mPage is rolled back on error.
	 */
	private boolean isRemoreLoading = false;
	private ArrayList<BookRankingInfo.BookRankingItem> mListData = new ArrayList<>();
	private ProgressSubscriber mCartSubscriber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_ranking);
		
		setNavbarTitle(getString(R.string.bookrangking_title));
		
		initView();
	}
	
	private void initView() {

		mSwipeView = (SwipeView) findViewById(R.id.swipeView);

		// Set the adapter
		mListAdapter = new BookRankingAdapter(BookRankingActivity.this);
		mSwipeView.getListView().setAdapter(mListAdapter);
		// Enabled again on every refresh because a short first page turns it off.
		mSwipeView.setReLoadAble(true);

		mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                mSwipeView.setReLoadAble(true);
                isRemoreLoading = false;
                loadListData();
            }
        });
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {

            @Override
            public void onLoad() {
                // The page advances before the request is made. On error it is rolled back.
                mPage++;
                isRemoreLoading = true;
                loadListData();
            }
        });

        mSwipeView.startRefresh();
	}

	/**
	 * 加载信息列表
	 */
	public void loadListData() {

		if(mSubscriber != null) mSubscriber.unsubscribe();
		mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
			@Override
			public void onApiResult(Object result, ApiType apiType, Object index) {
				mSwipeView.stopFreshing();
				// A null result ends the load-more spinner and further loading without touching
				// the list.
				if(result == null) {
					mSwipeView.stopReLoad();
					mSwipeView.ReLoadComplete();
				} else if(result instanceof BookRankingInfo) {
					final ArrayList<BookRankingInfo.BookRankingItem> newslist = ((BookRankingInfo) result).items;
					if(!isRemoreLoading) {
						// Points the list at the response's own item list, so later appends grow
						// that object. With a page size of 10, a first page of 7 items turns
						// load-more off.
						mListData = newslist;
						mSwipeView.stopFreshing();
						mListAdapter.setData(mListData);
						if(mListData.size() < mPageSize) {
							mSwipeView.setReLoadAble(false);
							mSwipeView.ReLoadComplete();
						}
					} else {
						mListData.addAll(newslist);
						mListAdapter.setData(mListData);
						mSwipeView.stopReLoad();
						// In append mode load-more stays enabled; a short page such as 4 of 10
						// only signals completion through ReLoadComplete.
						if(newslist.size() < mPageSize) {
							mSwipeView.ReLoadComplete();
						}
					}
				}
			}

			@Override
			public void onApiError(ApiResult apiBean, ApiType apiType, Object uniqueTag) {
				mSwipeView.stopFreshing();
				// Only a load-more rolls the page back, since a refresh has already set mPage to
				// 1.
				if(isRemoreLoading) {
					mSwipeView.stopReLoad();
					mPage--;
				}
				if (apiBean.code == 0) {
					showMsgDialog("" + apiBean.error.getMessage());
				} else {
					showMsgDialog("" + apiBean.message);
				}
			}
		}, mContext, false, ApiType.BookRanking, null);
		DataLoader.getInstance(mContext).BookRankingList(mSubscriber, mPage, mPageSize);
	}

	/**
	 * 添加到购物车
	 */
	public void addShopCart(String goodsId){

		// Without login info the user is sent to login, tagged with this class's simple name, and
		// no request is made.
		if(DataLoader.getInstance(this).getLoginInfo() == null) {

			IntentContract.IntentToLogin(this, BookRankingActivity.class.getSimpleName());
		} else {

			// This uses its own subscriber, so adding to the cart does not cancel a page load
			// that is still in flight.
			if(mCartSubscriber != null) mCartSubscriber.unsubscribe();
			mCartSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
				@Override
				public void onApiResult(Object result, ApiType apiType, Object uniqueTag) {

					if(!(result instanceof BaseBean)) return;
					if(((BaseBean)result).apiBean.code == 200) {
						showTipToast(getString(R.string.search_add_success));
                        // The cart-count event is posted sticky so a later subscriber still gets
                        // it, and only while login info still exists.
                        if(DataLoader.getInstance(mContext).getLoginInfo() != null) {
                            // 通知购物车刷新
                            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_ShoppingCartNum));
                        }
					}
				}

				@Override
				public void onApiError(ApiResult apiBean, ApiType apiType,
									   Object uniqueTag) {
					mSwipeView.stopFreshing();
					if (apiBean.code == 0) {
						showMsgDialog("" + apiBean.error.getMessage());
					} else {
						showMsgDialog("" + apiBean.message);
					}
				}
			}, mContext, false, ApiType.AddGoodsForCommonScan, null);
			// Each call adds a quantity of "1".
			DataLoader.getInstance(this).shoppingCartAdd(mCartSubscriber, goodsId, "1");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending cart request before the base class tears down.
		if(mCartSubscriber != null) mCartSubscriber.unsubscribe();
		super.onDestroy();
	}

	Toast toast;
	View toastView;
	/**
	 * 自定义显示提示信息Toast
	 */
	public void showTipToast(String message){
		// The toast view and the Toast are created on the first call and reused on later calls.
		if(toastView == null) {
			toastView = LayoutInflater.from(this).inflate(R.layout.toast_custom_tip, null);
			((TextView)toastView.findViewById(R.id.textView)).setText(message);
			toastView.findViewById(R.id.imageView).setBackgroundResource(R.mipmap.chashu_gou);
		}
		if(toast == null) {
			toast = new Toast(this);
		}
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		// Places the toast a third of the screen height from the top, e.g. 640 pixels on a display
		// 1920 pixels high.
		toast.setGravity(Gravity.TOP, 0, height / 3);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}
}
