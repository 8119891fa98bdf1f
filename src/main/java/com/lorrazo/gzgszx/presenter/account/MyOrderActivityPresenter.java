/*
 * Deletes an order, cancels it, or fetches its code, each by order id. All three share
 * mSubscriber, so starting one cancels any pending reply of another. Delete and cancel replies
 * show a success toast and ask the view for a local refresh. A code reply opens a dialog with the
 * MyOrderForCode result. Errors show a toast for code 0 and for two known codes.
 */
package com.lorrazo.gzgszx.presenter.account;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.account.MyOrderForCode;
import com.lorrazo.gzgszx.viewinterface.account.MyOrderActivityContract;

public class MyOrderActivityPresenter extends BaseCommonPresenter<MyOrderActivityContract.View> implements MyOrderActivityContract.Presenter {

    private Context mContext;

    public MyOrderActivityPresenter(MyOrderActivityContract.View view, Context context) {
        super(view, context);
        this.mContext = context;
    }

    public void delOrder(String orderid) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.OrderDel, null);
        DataLoader.getInstance(context).OrderDelForOrderId(mSubscriber, orderid);
    }

    /**
     * Same steps as delOrder; only the ApiType and the DataLoader call differ, and the reply lands
     * in the OrderCancel case.
     */
    public void cancelOrder(String orderid) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.OrderCancel, null);
        DataLoader.getInstance(context).OrderCancelForOrderId(mSubscriber, orderid);
    }

    public void getCode(String orderid) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.OrderCodeShow, null);
        // The OrderCodeShow tag sends the reply to the dialog case in onApiResult.
        DataLoader.getInstance(context).OrderShowForOrderId(mSubscriber, orderid);
    }

    @Override
    public void onApiResult(Object o, ApiType apiType, Object tag) {
        switch (apiType) {
            case OrderDel:
                // Any BaseBean counts as success here; its code is not checked.
                if (o instanceof BaseBean) {
                    view.showToast(mContext.getResources().getString(R.string.operate_success));
                    view.localRefreshData();
                }
                break;
            case OrderCancel:
                if (o instanceof BaseBean) {
                    view.showToast(mContext.getResources().getString(R.string.operate_success));
                    view.localRefreshData();
                }
                break;
            case OrderCodeShow:
                // A reply of any other class is ignored, so no dialog opens.
                if (o instanceof MyOrderForCode) {
                    view.showCodeDialog((MyOrderForCode) o);
                }
                break;
        }
    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Code 0 toasts the message of the attached error.
        if (apiBean.code == 0) {
            view.showToast(apiBean.error.getMessage());
        } else {
            // Only 210 and 308 show a toast, each from a string resource; any other non-zero code
            // shows nothing to the user.
            switch (apiBean.code) {
                case 210:
                    view.showToast(mContext.getResources().getString(R.string.login_no_effect));
                    break;
                case 308:
                    //订单正在审核
                    view.showToast(mContext.getResources().getString(R.string.my_order_review));
                    break;
            }
        }
    }

}
