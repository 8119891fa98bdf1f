/*
 * Builds a browse screen around a pull-to-refresh list whose adapter is empty, so the only visible
 * content is a header with an image banner sized to the screen, a row of shortcut entries and a
 * shopping-cart count badge. Shortcut clicks are passed to BrowseFragmentPresenter by view id, and
 * banner taps by image position. A refresh calls the presenter's loadData. Results arrive through
 * the contract methods setBannerData, setIsRefresh and setRightImage. Login and cart events from
 * the event bus re-request the cart count, and logout hides the badge.
 */
package com.lorrazo.gzgszx.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseFragment;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.prirario.widget.ImageSlideView;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.Browse;
import com.lorrazo.gzgszx.presenter.BrowseFragmentPresenter;
import com.lorrazo.gzgszx.viewinterface.BrowseFragmentContract;

import java.util.ArrayList;
import java.util.List;

public class BrowseFragment extends BaseFragment implements BrowseFragmentContract.View {
    /**
     * Holds the first non-empty focus list given to setBannerData; banner tap positions follow the
     * order its images were added.
     */
    private List<Browse.Focus> mBannerDatas;
    private ImageSlideView mBannerView;
    private BrowseFragmentPresenter mBrowseFragmentPresenter;
    private View mListHeaderView;
    private SwipeView mSwipeView;

    /**
     * Cart badge, looked up in initListHeader from the fragment's main layout rather than the list
     * header.
     */
    private TextView tv_shopping_cart_num;

    /**
     * Cleared once a non-empty banner list has been committed, so later refreshes do not add the
     * images again.
     */
    boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getMoreApi4 is true, the view_padding placeholder is shown, and
        // getLinearParamsByPhone subtracts 20dp more from the banner height in the same case.
        if (mContext.getMoreApi4()) {
            mMainLayout.findViewById(R.id.view_padding).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onSetLayout() {
        return ViewGroup.inflate(mContext, R.layout.fragment_browse, null);
    }

    @Override
    public void initView() {
        // The presenter is kept in a field because clicks, banner taps and pull-to-refresh all
        // call into it.
        mBrowseFragmentPresenter = (BrowseFragmentPresenter) createPresenter(new BrowseFragmentPresenter(this, mContext));
    }

    @Override
    public void bindEvent() {
        // Each id registered here reaches onClick, which forwards only the id to the presenter.
        setOnClick(R.id.btn_right);
        setOnClick(R.id.ll_newstate);           //最新资讯
        setOnClick(R.id.ll_activity_watch);        //活动导航
        setOnClick(R.id.ll_bookshops);         //特约书店
        setOnClick(R.id.ll_direct_broadcast);        //视频直播
        setOnClick(R.id.ll_association);        //文化社团
        setOnClick(R.id.ll_booklist);         //城市发布
        setOnClick(R.id.ll_bookcity);           //图书城
        setOnClick(R.id.ll_guidebuy);          //代购指南

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The presenter gets nothing but the id, so it picks the action from the ids registered in
        // bindEvent.
        mBrowseFragmentPresenter.onClickById(view.getId());
    }


    private void initListHeader() {
        tv_shopping_cart_num = (TextView) mMainLayout.findViewById(R.id.tv_shopping_cart_num);
        mListHeaderView = View.inflate(mContext, R.layout.listheader_browse, null);
        mBannerView = (ImageSlideView) mListHeaderView.findViewById(R.id.bannerView);
        // The banner takes the full screen width and whatever height is left after fixed dp bands
        // above and below it.
        mBannerView.setLayoutParams(getLinearParamsByPhone(mBannerView));
        mBannerView.hideShowDot();
        mBannerView.setOnItemClickListener(new ImageSlideView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mBrowseFragmentPresenter.onBannerClick(position);
            }
        });
    }

    /**
     * Height is heightPixels minus (95+166+49)dp, or (115+166+49)dp when getMoreApi4 is true; for
     * example, at density 3 and 1920px high that gives 1920 - 310*3 = 990px, or 1920 - 330*3 =
     * 930px, with the float truncated to int.
     */
    private LinearLayout.LayoutParams getLinearParamsByPhone(ImageSlideView view) {
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        float density = metric.density;         // 屏幕密度
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = 0;
        if (mContext.getMoreApi4()) {
            height = (int) (metric.heightPixels - (115 + 166 + 49) * density); // 屏幕高度（像素）
        } else {
            height = (int) (metric.heightPixels - (95 + 166 + 49) * density); // 屏幕高度（像素）
        }
        // The banner's existing params are changed in place and returned, and the cast needs its
        // parent to give it LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        return params;
    }

    @Override
    public void initListView() {
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        initListHeader();
        // The header is added before setAdapter, which older ListView versions require.
        mSwipeView.getListView().addHeaderView(mListHeaderView);
        mSwipeView.getListView().setAdapter(new ArrayAdapter(getActivity(), R.layout.item_acitivty_watch_list, new ArrayList()));
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBrowseFragmentPresenter.loadData();
            }
        });
        // Starts the first refresh as soon as the list is set up.
        mSwipeView.startRefresh();
    }

    @Override
    public void setBannerData(List<Browse.Focus> focus) {
        // A null or empty list leaves isFirst true, so the next result is tried again; once images
        // are committed, later calls are ignored.
        if(isFirst){
            if (focus != null && focus.size() > 0) {
                mBannerDatas = focus;
                for (int i = 0; i < mBannerDatas.size(); i++) {
                    mBannerView.addImageTitle(mBannerDatas.get(i).picurl, "");
                }
                // Commit runs once, after every image has been added.
                mBannerView.commit();
                isFirst = false;
            }
        }

    }

    @Override
    public void setIsRefresh(boolean isFresh) {
        if (isFresh) {
            mSwipeView.startRefresh();
        } else {
            mSwipeView.stopFreshing();
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        switch ((BaseEventType) event.type) {
            case Event_Login_Refresh:
            case Event_ShoppingCartNum:
                // The cart count is only requested while login info is cached.
                if(DataLoader.getInstance(mContext).getLoginInfo() != null)
                    ((BrowseFragmentPresenter)presenter).getShoppingCartNum();
                break;
            case Event_Logout:
                tv_shopping_cart_num.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setNavbarTitle(String title) {

    }

    @Override
    public void setRightImage(int shoppingCartNum) {
        // For example, 0 hides the badge, 5 shows "5" and 150 shows "99+"; a negative count
        // matches neither branch and shows the initial "0".
        String str_num = "0";
        if (shoppingCartNum == 0) {
            tv_shopping_cart_num.setVisibility(View.GONE);
        } else {
            if (shoppingCartNum > 99) {
                str_num = "99+";
            } else if (shoppingCartNum > 0 && shoppingCartNum <= 99) {
                str_num = shoppingCartNum + "";
            }
            tv_shopping_cart_num.setVisibility(View.VISIBLE);
            tv_shopping_cart_num.setText(str_num);
        }
    }

    @Override
    public void setRightText(String rightText) {

    }

    @Override
    public void onDestroy() {
        // Banner resources are released before the base class tears down the fragment.
        mBannerView.releaseResource();
        super.onDestroy();
    }

    @Override
    public void unsubscribe() {

    }
}
