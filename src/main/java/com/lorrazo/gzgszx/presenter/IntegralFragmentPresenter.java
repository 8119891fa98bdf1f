/*
 * Loads the points-shop list one page at a time and passes each IntegralShop page to the view;
 * each loadData call unsubscribes the previous request so only the latest reply arrives. A null
 * reply tells the view to stop loading, and errors end refreshing and show a dialog.
 */
package com.lorrazo.gzgszx.presenter;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.lorrazo.gzgszx.bean.integral.IntegralShop;
import com.lorrazo.gzgszx.viewinterface.IntegralFragmentContract;

/**
 * 积分商城逻辑.
 */
public class IntegralFragmentPresenter extends BaseCommonPresenter<IntegralFragmentContract.View> implements IntegralFragmentContract.Presenter {



    private Context mContext;
    public IntegralFragmentPresenter(IntegralFragmentContract.View view, Context context) {
        super(view, context);
        mContext = context;
    }


    public void loadData(int page,int pagesize) {
        if (mSubscriber != null) mSubscriber.unsubscribe();
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.IntegralShopList, null);
        DataLoader.getInstance(context).LoadIntegralShopListData(mSubscriber, page, pagesize);

    }




    /**
     * Replaces the superclass result handler without calling it, and clears refreshing before it
     * looks at the reply.
     */
    @Override
    public void onApiResult(Object o, ApiType apiType, Object tag) {
        view.setRefresh(false);
        // A null reply ends loading instead of adding a page.
        if(o==null){
            view.stopLoad();
        }else if (o instanceof IntegralShop) {
           IntegralShop integralShop = (IntegralShop) o;
            view.loadListData(integralShop);
        }
    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Only a failed list request marks the load as failed; refreshing ends and the message
        // shows for every error.
        if (apiType == ApiType.IntegralShopList) {
            view.loadFail();
        }
        view.setRefresh(false);
        if (apiBean.code == 0) {
            view.showMsgDialog("" + apiBean.error.getMessage());
        } else {
            view.showMsgDialog("" + apiBean.message);
        }
    }
}
