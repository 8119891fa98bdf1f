/*
 * Presenter for the scan screen: it turns a scanned or typed code into a goods lookup, adds one
 * item or a batch of items to the shopping cart, and fetches the cart count, tagging each request
 * with an ApiType. Replies reach onApiResult and onApiError, which switch on that tag and drive
 * the view. One match opens a detail dialog, several open a list dialog, and a successful add
 * posts a sticky cart-count event when logged in. The constructor already starts the cart-count
 * request. The lookup and both add calls share mSubscriber, so starting any one of them cancels
 * whichever of them is still pending.
 */
package com.lorrazo.gzgszx.presenter.scan;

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
import com.lorrazo.gzgszx.bean.scan.ScanGoodInfo;
import com.lorrazo.gzgszx.bean.scan.ShoppingCartNum;
import com.lorrazo.gzgszx.scan.CommonScanActivity;
import com.lorrazo.gzgszx.viewinterface.scan.CommonScanContract;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CommonScanPresenter extends BaseCommonPresenter<CommonScanContract.View> implements CommonScanContract.Presenter {
    /**
     * The same context handed to the base class, kept for string resources, login checks and the
     * activity cast in onApiError.
     */
    private Context mContext;
    /**
     * Kept so the next refresh can cancel it; unlike mSubscriber it is also added to
     * mCompositeSubscription.
     */
    private ProgressSubscriber mCartNumSubscriber;

    public CommonScanPresenter(CommonScanContract.View view, Context context) {
        super(view, context);
        mContext = context;
        getShoppingCartNum();
    }

    /**
     * The cart count has its own subscriber, while the other requests share mSubscriber.
     * Unsubscribing first cancels whatever call of the same kind is still pending. When logged
     * out, the old cart-count call is still cancelled but nothing replaces it.
     */
    public void getShoppingCartNum() {
        if (mCartNumSubscriber != null) {
            mCartNumSubscriber.unsubscribe();
        }
        if (DataLoader.getInstance(mContext).getLoginInfo() != null) {
            mCartNumSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false, ApiType.ShoppingCartNum, null);
            mCompositeSubscription.add(mCartNumSubscriber);
            DataLoader.getInstance(context).GetShoppingCartNum(mCartNumSubscriber);
        }
    }

    /**
     * Looks up the goods for a scanned or typed code; any pending lookup or add is cancelled first
     * because they share mSubscriber.
     */
    public void getScanResult(String s) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.CommonScanGoods, null);
        DataLoader.getInstance(context).Goodsquery(mSubscriber, s);
    }
    /**
     * num arrives as text, read from the count field of the single-item dialog.
     */
    public void addToShop(String goodsid, String num) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.AddGoodsForCommonScan, null);
        DataLoader.getInstance(context).shoppingCartAdd(mSubscriber,goodsid,num);
    }
    /**
     * str_goodsid_num is the comma-joined "goodsid_count," list the activity builds, e.g.
     * "11_2,15_1,".
     */
    public void addpatchToShop(String str_goodsid_num){
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.AddGoodsForPatch, null);
        DataLoader.getInstance(context).shoppingCartPatchAdd(mSubscriber,str_goodsid_num);
    }


    @Override
    protected void onApiResult(Object result, ApiType requestCode, Object tag) {
        super.onApiResult(result, requestCode, tag);
        switch (requestCode) {
            case CommonScanGoods:
                // A null or empty goods list falls through both size checks and shows nothing;
                // exactly one item opens the detail dialog, more open the list dialog.
                if (result instanceof GoodsQuery) {
                    GoodsQuery goodsquery = (GoodsQuery) result;
                    if (goodsquery.goodslist != null) {
                        if (goodsquery.goodslist.size() == 1) {
                            ScanGoodInfo item = goodsquery.goodslist.get(0);
                            view.showResultDialog(item);
                        }
                        if (goodsquery.goodslist.size() > 1) {
                            ArrayList<ScanGoodInfo> goodslist = goodsquery.goodslist;
                            view.showListResultDialog(goodslist);
                        }
                    }
                }
                break;
            case AddGoodsForCommonScan:
            case AddGoodsForPatch:
                if (result instanceof BaseBean) {
                    BaseBean baseBean = (BaseBean) result;
                    // Only code 200 counts as success; any other code in a BaseBean shows nothing
                    // here.
                    if (baseBean.apiBean.code == 200) {
                        view.showToast(mContext.getResources().getString(R.string.operate_success));
                        if (DataLoader.getInstance(mContext).getLoginInfo() != null) {
                            // The event is sticky, and the activity answers Event_ShoppingCartNum
                            // by calling getShoppingCartNum again, which refreshes the badge.
                            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_ShoppingCartNum));
                        }
                    }
                }
                break;
            case ShoppingCartNum:
                if (result instanceof ShoppingCartNum) {
                    ShoppingCartNum shoppingCartNum = (ShoppingCartNum) result;
                    view.showShoppingCartNum(shoppingCartNum);
                }
                break;
        }
    }

    @Override
    protected void onApiError(ApiResult error, ApiType requestCode, Object tag) {
        super.onApiError(error, requestCode, tag);
        // Code 0 shows the message of the wrapped exception; every other code is mapped below to a
        // fixed text or to the server message.
        if (error.code == 0) {
            view.showToast(error.error.getMessage());
        } else {
            switch (error.code) {
                // 301 is the not-found case and opens the dialog with its go-to-cart and continue
                // buttons.
                case 301:
                    view.showMistakeDialog(mContext.getResources().getString(R.string.scan_no_find));
                    break;
                case 210:
                    view.showToast(mContext.getResources().getString(R.string.login_no_effect));
                    break;
                case 211:
                    view.showMsgDialog(mContext.getResources().getString(R.string.operate_fail));
                    // Only this case restarts the camera from here, and only when the context is
                    // the scan activity, because the message dialog does not call startScan
                    // itself.
                    if(mContext instanceof CommonScanActivity) {
                        ((CommonScanActivity)mContext).startScan();
                    }
                    break;
                default:
                    // Appending "" turns a null message into the text "null" rather than passing
                    // null to the dialog.
                    view.showMsgDialog(error.message + "");
                    break;
            }
        }

    }
}
