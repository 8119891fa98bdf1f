/*
 * Loads the shopping cart page by page and deletes items by an ids string, ending the view's
 * refresh state on each reply. Page loads use mSubscriber and deletes use mActionSubscriber, so
 * one kind never cancels the other. A successful delete refreshes the list and, when a user is
 * logged in, posts a sticky cart-count event. Errors show a toast or dialog by code.
 */
package com.lorrazo.gzgszx.presenter.account;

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
import com.lorrazo.gzgszx.bean.account.ShoppingCart;
import com.lorrazo.gzgszx.viewinterface.account.ShoppingCartListContract;

import de.greenrobot.event.EventBus;

public class ShoppingCartListPresenter extends BaseCommonPresenter<ShoppingCartListContract.View> implements ShoppingCartListContract.Presenter {

    private Context mContext;
    private ProgressSubscriber mActionSubscriber;

    public ShoppingCartListPresenter(ShoppingCartListContract.View view, Context context) {
        super(view, context);
        // init reads the context parameter, not mContext, because mContext is only assigned on the
        // next line.
        init(context);
        this.mContext = context;
    }


    public void init(Context context) {
        view.setNavbarTitle(context.getResources().getString(R.string.shoping_cart_title));
        view.initUIView();
    }

    public void loadData(int mPage, int mPageSize) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.ShoppingCartList, null);
        DataLoader.getInstance(context).ShoppingCartList(mSubscriber, mPage, mPageSize);
    }

    public void delItemData(String ids) {
        if (mActionSubscriber != null) {
            mActionSubscriber.unsubscribe();
        }
        mActionSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, true, ApiType.ShoppingCartDel, null);
        // Only the action subscriber is added to mCompositeSubscription; the list subscriber is
        // not.
        mCompositeSubscription.add(mActionSubscriber);
        DataLoader.getInstance(context).shoppingCartDel(mActionSubscriber, ids);
    }

    @Override
    protected void onApiResult(Object o, ApiType apiType, Object tag) {
        super.onApiResult(o, apiType, tag);
        // Every reply ends the refresh indicator before its own handling.
        view.setRefresh(false);
        switch (apiType) {
            case ShoppingCartDel:
                if (o instanceof BaseBean) {
                    if (((BaseBean) o).apiBean.code == 200) {
                        view.refreshListData(true);
                        // The sticky Event_ShoppingCartNum is posted only while DataLoader holds
                        // login info; the list refresh above happens either way.
                        if (DataLoader.getInstance(mContext).getLoginInfo() != null) {
                            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_ShoppingCartNum));
                        }
                    }
                }
                break;
            case ShoppingCartList:
                // A null page reply stops loading and leaves the method.
                if (o == null) {
                    view.stopLoad();
                    return;
                }
                if (o instanceof ShoppingCart) {
                    ShoppingCart shoppingcart = (ShoppingCart) o;
                    view.loadListData(shoppingcart);
                }
                break;
        }
    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        view.setRefresh(false);
        // Code 0 toasts the attached error's message, 210 toasts the not-logged-in text, and any
        // other code shows the server message in a dialog.
        if (apiBean.code == 0) {
            view.showToast(apiBean.error.getMessage());
        } else {
            switch (apiBean.code) {
                case 210:
                    //请先登录
                    view.showToast(mContext.getResources().getString(R.string.not_login_state));
                    break;
                default:
                    view.showMsgDialog(""+apiBean.message);
                    break;
            }
        }

        // refreshListData(false) follows a failed list load, not a failed delete.
        if(apiType ==ApiType.ShoppingCartList){
            view.refreshListData(false);
        }
    }

}
