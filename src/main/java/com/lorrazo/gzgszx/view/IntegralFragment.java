/*
 * Shows a paged list of points-shop items below a header holding the signed-in user's avatar, name
 * and points, plus links to exchange records and the points explanation page. Pull-to-refresh
 * resets to page 1, and bottom reload asks for the next page, both through
 * IntegralFragmentPresenter.loadData(page, size). Results return through loadListData, loadFail
 * and stopLoad. The shared mPage and isRemoreLoading decide whether a result replaces or extends
 * mListData, and a failed page is rolled back. Login, logout and user-info refresh events rebuild
 * the header from cached login info.
 */
package com.lorrazo.gzgszx.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseFragment;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.prirario.Utils;
import com.prirario.widget.GlideLoader;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.IntegralListAdapter;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.lorrazo.gzgszx.bean.integral.IntegralShop;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.IntegralFragmentPresenter;
import com.lorrazo.gzgszx.view.integral.ExchangeNoteActivity;
import com.lorrazo.gzgszx.viewinterface.IntegralFragmentContract;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class IntegralFragment extends BaseFragment implements IntegralFragmentContract.View {
    private IntegralFragmentPresenter mIntegralFragmentPresenter;

    private IntegralListAdapter mListAdapter;
    private SwipeView mSwipeView;

    /**
     * The list given to the adapter: a refresh replaces this reference with the response list, and
     * later pages are appended to it.
     */
    private ArrayList<IntegralShop.IntegralShopItem> mListData = new ArrayList<>();

    private View mListHanderView;       //头视图
    /**
     * Page size sent with each request; a page shorter than this marks the end of the data.
     */
    private int mPageSize = 10;
    private int mPage = 1;
    /**
     * True while the request in flight is a next-page load; loadListData and loadFail branch on
     * it.
     */
    private boolean isRemoreLoading = false;


    private RelativeLayout mll_evenlogin;
    private View mV1_divider;
    private ImageView mIv_hand;
    private TextView mTv_username;
    private TextView mTv_jifen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext.getMoreApi4()) {
            mMainLayout.findViewById(R.id.view_padding).setVisibility(View.VISIBLE);
        }
        mIntegralFragmentPresenter = (IntegralFragmentPresenter) createPresenter(new IntegralFragmentPresenter(this, mContext));
    }

    @Override
    public View onSetLayout() {
        return View.inflate(mContext, R.layout.fragment_integral, null);
    }

    @Override
    public void initView() {
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        mListAdapter = new IntegralListAdapter(mContext, 2, mListData);

        mSwipeView.getListView().setAdapter(mListAdapter);
        mSwipeView.setReLoadAble(true);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and turns reload back on, since an earlier short page
                // may have switched it off.
                mPage = 1;
                isRemoreLoading = false;
                mSwipeView.setReLoadAble(true);
                mIntegralFragmentPresenter.loadData(mPage, mPageSize);
                // A sticky event is still delivered to subscribers that register later, so login
                // info is reloaded together with the list.
                EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_Load_LoginInfo));
            }
        });


        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                // The page is raised before the request, and loadFail lowers it again if the load
                // fails.
                mPage++;
                isRemoreLoading = true;
                mIntegralFragmentPresenter.loadData(mPage, mPageSize);
            }
        });

        initListHanderView();
        mSwipeView.startRefresh();
    }

    public void initListHanderView() {
        mListHanderView = View.inflate(mContext, R.layout.listheader_integral, null);
        mll_evenlogin = (RelativeLayout) mListHanderView.findViewById(R.id.ll_evenlogin);
        mV1_divider = mListHanderView.findViewById(R.id.v1_divider);
        mIv_hand = (ImageView) mListHanderView.findViewById(R.id.iv_hand);
        mTv_username = (TextView) mListHanderView.findViewById(R.id.tv_username);
        mTv_jifen = (TextView) mListHanderView.findViewById(R.id.tv_jifen);
        mSwipeView.getListView().addHeaderView(mListHanderView);

        //兑换记录
        mListHanderView.findViewById(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ExchangeNoteActivity.class));
            }
        });

        //积分说明
        mListHanderView.findViewById(R.id.tv_user_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same index 4 is read from typeTitle and type, so the page title and page
                // type stay paired.
                String title = IntentContract.typeTitle[4];
                IntentContract.IntentoActivityWebView(getActivity(), title, IntentContract.type[4]);
            }
        });

        initLoginState();

    }

    /**
     * Without cached login info the user block and divider are hidden; otherwise they are shown
     * and filled.
     */
    public void initLoginState() {
        LoginUserInfo loginInfo = DataLoader.getInstance(mContext).getLoginInfo();
        if (loginInfo == null) {
            mll_evenlogin.setVisibility(View.GONE);
            mV1_divider.setVisibility(View.GONE);
        } else {
            mll_evenlogin.setVisibility(View.VISIBLE);
            mV1_divider.setVisibility(View.VISIBLE);
            // With no network the avatar request is skipped, leaving the image the view already
            // shows, while name and points are still set.
            if (Utils.isInternetAvaiable(mContext)) {
                GlideLoader.loadRoundImage(mContext, mIv_hand, R.drawable.bit_touxiang, loginInfo.picurl);
            }
            mTv_jifen.setText(loginInfo.score);
            mTv_username.setText(loginInfo.name);
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        switch ((BaseEventType) event.type) {
            case Event_Login_Refresh:
                initLoginState();
                break;
            case Event_Logout:
                initLoginState();
                break;
            case Event_Refresh_Integal_UserInfo:
                initLoginState();
                break;
        }
    }

    @Override
    public void loadFail() {
        // Only a failed next-page load rolls back; for example, if page 3 fails, mPage returns to
        // 2 and the next reload asks for 3 again. A failed refresh leaves mPage at 1.
        if (isRemoreLoading) {
            mSwipeView.stopReLoad();
            mPage--;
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

    @Override
    public void loadListData(IntegralShop integralShop) {
        ArrayList<IntegralShop.IntegralShopItem> newslist = integralShop.items;
        // On refresh the response replaces the list; for example, 7 items (fewer than 10) turn
        // reload off and mark it complete, while a full 10 keeps it on.
        if (!isRemoreLoading) {
            mListData = newslist;
            mSwipeView.stopFreshing();
            mListAdapter.setData(mListData);
            if (mListData.size() < mPageSize) {
                mSwipeView.setReLoadAble(false);
                mSwipeView.ReLoadComplete();
            }
        } else {
            // On next-page load the items are appended; for example, 4 items on page 2 make 14
            // rows and mark reload complete.
            mListData.addAll(newslist);
            mListAdapter.setData(mListData);
            mSwipeView.stopReLoad();
            if (newslist.size() < mPageSize) {
                mSwipeView.ReLoadComplete();
            }
        }
    }

    @Override
    public void stopLoad() {
        // Ends the reload spinner and marks reload complete together.
        mSwipeView.stopReLoad();
        mSwipeView.ReLoadComplete();
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void setNavbarTitle(String title) {

    }

    @Override
    public void setRightText(String rightText) {

    }

}
