/*
 * Runs the browse tab: construction makes the view build its list and, when a user is logged in,
 * requests the shopping-cart count, while loadData requests the index data. Both requests report
 * through the inherited listener into onApiResult, which switches on ApiType either to store the
 * Browse data and show its banners or to show the cart count. onBannerClick reads the stored
 * Browse data, so it needs a Browse_IndexList result first, and onClickById maps tapped view ids
 * to the matching screens.
 */
package com.lorrazo.gzgszx.presenter;

import android.content.Context;
import android.content.Intent;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.taobao.accs.ACCSManager;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.WebViewActivity;
import com.lorrazo.gzgszx.bean.home.Browse;
import com.lorrazo.gzgszx.bean.scan.ShoppingCartNum;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.community.BookRankingActivity;
import com.lorrazo.gzgszx.view.community.CommunityActivity;
import com.lorrazo.gzgszx.view.home.ActivityWatchListActivity;
import com.lorrazo.gzgszx.view.home.BookStoreListActivity;
import com.lorrazo.gzgszx.view.home.DirectBroadcastActivity;
import com.lorrazo.gzgszx.view.home.NewsListActivity;
import com.lorrazo.gzgszx.view.home.ShoppersActivity;
import com.lorrazo.gzgszx.viewinterface.BrowseFragmentContract;

import java.util.ArrayList;

/**
 * 浏览Fragment逻辑.
 */
public class BrowseFragmentPresenter extends BaseCommonPresenter<BrowseFragmentContract.View> implements BrowseFragmentContract.Presenter {

    //首页数据
    private Browse mBrowseData;
    private ProgressSubscriber mCartNumSubscriber;

    public BrowseFragmentPresenter(BrowseFragmentContract.View view, Context context) {
        super(view, context);
        init();
    }

    public void init() {
        view.initListView();
        getShoppingCartNum();
    }

    @Override
    public void loadData() {
        // Tagged Browse_IndexList so onApiResult can tell the index reply apart from the
        // cart-count reply, which shares the same listener.
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.Browse_IndexList, null);
        //获取首页数据
        DataLoader.getInstance(context).LoadIndexData(mSubscriber);
    }

    @Override
    public void onClickById(int id) {

        switch (id) {

            case R.id.btn_right:
                //跳转到购物车列表界面
                if (DataLoader.getInstance(context).getLoginInfo() == null) {
                    IntentContract.IntentToLogin(context, "BrowseFragment");
                } else {
                    IntentContract.IntentToActivityShoppingCartList(context);
                }
                break;
            case R.id.ll_newstate://新闻
                view.startViewActivity(new Intent(context , NewsListActivity.class));

                break;
            case R.id.ll_activity_watch://活动看点
                view.startViewActivity(new Intent(context , ActivityWatchListActivity.class));

                break;
            case R.id.ll_bookshops://书店
                view.startViewActivity(new Intent(context , BookStoreListActivity.class));
                break;

            case R.id.ll_direct_broadcast://直播
                view.startViewActivity(new Intent(context , DirectBroadcastActivity.class));
                break;
            case R.id.ll_association://社群
                view.startViewActivity(new Intent(context , CommunityActivity.class));
                break;
            case R.id.ll_booklist://书单
                view.startViewActivity(new Intent(context , BookRankingActivity.class));
                break;
            case R.id.ll_bookcity://线上购
                String title = "线上购";
                // Opens the web view titled 线上购 with the third entry of IntentContract.type.
                IntentContract.IntentoActivityWebView(context, title, IntentContract.type[2]);
                break;
            case R.id.ll_guidebuy://导购
                Intent intent = new Intent(context , ShoppersActivity.class);
                view.startViewActivity(intent);
                break;
        }


    }
    public void onBannerClick(int index) {

        // Needs mBrowseData from an earlier Browse_IndexList result, and index must lie within
        // focus, otherwise this throws; a null or empty focus list does nothing.
        ArrayList<Browse.Focus> focus  = mBrowseData.focus;
        if (focus != null && focus.size() > 0) {
            final Browse.Focus data = focus.get(index);
            if (data != null) {

                if (data.url.contains("openItem")) {
                    String id = "";
                    String type = "";
                    try {
                        type = data.url.substring(data.url.indexOf("//") + 2, data.url.indexOf("?"));
                        id = data.url.substring(data.url.indexOf("=") + 1, data.url.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty or unrecognised type falls to default, so the banner tap does
                    // nothing.
                    switch (type) {
                        case "discountdetail":
                            IntentContract.IntentToDiscountsDetails(context, id);
                            break;
                        case "imageinfo":
                            IntentContract.IntentToImageInfo(context, id, data.title,data.url);
                            break;
                        case "activitydetail":
                            IntentContract.IntentToActivityDetails(context, id, "");
                            break;
                        case "realdiscountdetail":
                            IntentContract.IntentToDiscountsOfflineDetails(context, id);
                            break;
                        case "":
                        default:
                            break;
                    }
                } else {

                    // Banner URLs without "openItem" open directly in the web view with the
                    // banner's url and title.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", data.url);
                    intent.putExtra("title", data.title);
                    view.startViewActivity(intent);
                }
            }
        }
    }

    /**
     * Only the focus list is shown; the rest of the stored Browse data is not used here.
     */
    private void dealHomeData() {

        //显示Banner
        view.setBannerData(mBrowseData.focus);

    }

    //获取购物车数量
    public void getShoppingCartNum() {
        // Skipped entirely when no login info is stored, so no count request is made.
        if (DataLoader.getInstance(ACCSManager.mContext).getLoginInfo() != null) {
            // The count has its own subscriber, so it cancels only an earlier count, not an index
            // load.
            if (mCartNumSubscriber != null) mCartNumSubscriber.unsubscribe();
            mCartNumSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.ShoppingCartNum, null);
            mCompositeSubscription.add(mCartNumSubscriber);
            //请求购物车数量
            DataLoader.getInstance(context).GetShoppingCartNum(mCartNumSubscriber);
        }
    }


    @Override
    protected void onApiResult(Object data, ApiType apiType, Object tag) {
        super.onApiResult(data, apiType, tag);
        // Runs for every result, the cart count included, so any reply ends the refresh indicator.
        view.setIsRefresh(false);
        System.out.println(">>>" + data);
        switch (apiType) {
            case Browse_IndexList: //首页数据

                if (data instanceof Browse) {
                    mBrowseData = (Browse) data;
                    dealHomeData();
                }
                break;
            case ShoppingCartNum: //购物车数量
                if (data instanceof ShoppingCartNum) {
                    // Only totalnum from the reply is passed to the view.
                    view.setRightImage(((ShoppingCartNum) data).totalnum);
                }
                break;
        }

    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Code 0 shows the message of the exception held in error, and any other code shows the
        // server's message; prefixing "" turns a null message into the text "null" instead of
        // failing.
        if (apiBean.code == 0) {
            view.showMsgDialog("" + apiBean.error.getMessage());
        } else {
            view.showMsgDialog("" + apiBean.message);
        }
    }


}
