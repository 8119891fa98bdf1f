/*
 * Fetches the confirmation details of a submitted order by order id, in one of two forms, and
 * passes the matching bean to the view. loadSelfData and loadServerData share mSubscriber, so
 * calling one while the other is pending cancels the first. Replies of the wrong class are dropped
 * without notice.
 */
package com.lorrazo.gzgszx.presenter.pay;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.pay.OrderOkInfoToSelf;
import com.lorrazo.gzgszx.bean.pay.OrderOkInfoToServer;
import com.lorrazo.gzgszx.viewinterface.pay.OrderPayOKContract;

public class OrderPayOKPresenter extends BaseCommonPresenter<OrderPayOKContract.View>
    implements OrderPayOKContract.Presenter {
  private Context mContext;

  public OrderPayOKPresenter(OrderPayOKContract.View view, Context context) {
    super(view, context);
    // init uses its parameter rather than mContext, so it can run before the field is assigned.
    // The load methods need mContext set, because they pass it to DataLoader.
    init(context);
    mContext = context;
  }

  public void init(Context context) {
    view.setNavbarTitle(context.getResources().getString(R.string.order_ok_title));
  }

  public void loadSelfData(String orderId) {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.OrderSubmitOkToSelf, null);
    DataLoader.getInstance(mContext).OrderSubmitOkToSelf(mSubscriber, orderId);
  }

  public void loadServerData(String orderId) {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.OrderSubmitOkToServer, null);
    DataLoader.getInstance(mContext).OrderSubmitOkToServer(mSubscriber, orderId);
  }

  @Override protected void onApiResult(Object o, ApiType apiType, Object tag) {
    super.onApiResult(o, apiType, tag);
    switch (apiType) {
      case OrderSubmitOkToSelf:
        if (o instanceof OrderOkInfoToSelf) {
          view.loadSelfData((OrderOkInfoToSelf) o);
        }
        break;
      case OrderSubmitOkToServer:
        if (o instanceof OrderOkInfoToServer) {
          view.loadServerData((OrderOkInfoToServer) o);
        }
        break;
    }
  }

  @Override protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
    super.onApiError(apiBean, apiType, tag);
    // Code 0 shows the wrapped error's message and code 210 shows the login_no_effect string.
    // Every other code ends with no message to the user.
    if (apiBean.code == 0)
      view.showToast(apiBean.error.getMessage());
    else {
      switch (apiBean.code) {
        case 210:
          view.showToast(mContext.getResources().getString(R.string.login_no_effect));
          break;
        default:
          break;
      }
    }
  }
}
