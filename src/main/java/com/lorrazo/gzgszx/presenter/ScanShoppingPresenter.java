/*
 * Drives the network side of the scan-to-cart screen: it loads the cart item count, looks up goods
 * by a scanned or typed code, and adds goods to the cart through DataLoader, then routes each
 * reply back to the view. All three requests share the single inherited mSubscriber, so starting
 * one unsubscribes whichever request is still pending. For example, a lookup fired right after
 * construction cancels the cart-count request begun in the constructor. Successful replies arrive
 * in onApiResult keyed by ApiType, and failures arrive in onApiError keyed by the server code.
 */
package com.lorrazo.gzgszx.presenter;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.scan.GoodsQuery;
import com.lorrazo.gzgszx.bean.scan.ShoppingCartNum;
import com.lorrazo.gzgszx.viewinterface.ScanShoppingContract;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanShoppingPresenter extends BaseCommonPresenter<ScanShoppingContract.View> implements ScanShoppingContract.Presenter {


    private Context mContext;

    public ScanShoppingPresenter( ScanShoppingContract.View view,Context context){

        super(view, context);
        this.mContext=context;
        // Loads the badge count as soon as the presenter exists; for a user without login info it
        // does nothing.
        getShoppingCartNum();
    }

    public void getShoppingCartNum() {
        if(DataLoader.getInstance(mContext).getLoginInfo()!=null){
            if (mSubscriber != null) {
                mSubscriber.unsubscribe();
            }
            // The ApiType passed here is what lets onApiResult tell this reply apart from the
            // other two requests sharing the same listener.
            mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener,context,false, ApiType.ShoppingCartNum,null);
            DataLoader.getInstance(context).GetShoppingCartNum(mSubscriber);
        }
    }

    /**
     * Serves both camera scans and manually typed codes, and has no login check, so goods can be
     * looked up without logging in.
     */
    public void getScanResult(String code) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener,context,false, ApiType.CommonScanGoods,null);
        DataLoader.getInstance(context).Goodsquery(mSubscriber,code);
    }

    /**
     * count is the quantity text read from the result dialog, sent as a string exactly as
     * displayed.
     */
    public void addToShop(String id, String count) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener,context,false, ApiType.AddGoodsForCommonScan,null);
        DataLoader.getInstance(context).shoppingCartAdd(mSubscriber,id,count);
    }

    @Override
    protected void onApiResult(Object result, ApiType apiType, Object tag) {
        super.onApiResult(result, apiType, tag);
        switch (apiType){

            case CommonScanGoods:
                //普通扫描 图书查询成功
                if (result instanceof GoodsQuery) {
                    GoodsQuery goodsQuery=(GoodsQuery)result;
                    view.showResultDialog(goodsQuery);
                }
                break;
            case AddGoodsForCommonScan:
                //加入购物车成功
                if(result instanceof BaseBean){
                    BaseBean baseBean=(BaseBean)result;
                    // Only code 200 counts as added: a toast is shown and, for a logged-in user, a
                    // sticky cart-count event is posted so listeners such as the scan fragment
                    // re-fetch the badge number.
                    if(baseBean.apiBean.code==200){
                        view.showToast(mContext.getResources().getString(R.string.operate_success));
                        if(DataLoader.getInstance(mContext).getLoginInfo()!=null){
                            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_ShoppingCartNum));
                        }
                    }
                }

            case ShoppingCartNum:
                //购物车数量获取成功
                if(result instanceof ShoppingCartNum){
                    view.showShoppingCartNum((ShoppingCartNum)result);
                }
                break;
        }

    }

    @Override
    protected void onApiError(ApiResult apiResult, ApiType apiType, Object tag) {
        super.onApiError(apiResult, apiType, tag);

        // Code 0 carries no server code, so the attached exception's message is shown instead.
        if(apiResult.code==0){
            view.showToast(apiResult.error.getMessage());
        }else{
            switch (apiResult.code){

                case 210://登录失效
                    view.showToast(mContext.getResources().getString(R.string.login_no_effect));
                    break;
                case 301://没有搜索到图书
                    // Not-found is shown as a dialog rather than a toast because that dialog's
                    // confirm button is what restarts scanning in the fragment.
                    view.showMistakeDialog(mContext.getResources().getString(R.string.scan_no_find));//提示
                    break;
                default:
                    try {
                        // Any other code expects data to be a JSON object with a message field; if
                        // parsing fails, only a stack trace is printed and the user sees nothing.
                        JSONObject jsonObject=new JSONObject(apiResult.data.toString());
                        view.showToast(jsonObject.getString("message"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    break;

            }

        }
    }
}
