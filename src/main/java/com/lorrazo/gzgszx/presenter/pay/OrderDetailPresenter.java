/*
 * Loads an order's detail by order id and sends cancel and refund requests, reporting each outcome
 * to the view. Every reply, success or error, first turns off the view's refresh indicator. A
 * successful cancel triggers a local reload in the view. A successful refund hands back the type
 * and idbyType saved when the refund started, so the view can update that one entry.
 */
package com.lorrazo.gzgszx.presenter.pay;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.pay.OrderDetail;
import com.lorrazo.gzgszx.viewinterface.pay.OrderDetailContract;

/**
 * Presenter for order detail, cancel and refund. Cancel and refund share one subscriber, and the
 * detail load has its own.
 */
public class OrderDetailPresenter extends BaseCommonPresenter<OrderDetailContract.View>
    implements OrderDetailContract.Presenter {

  private Context mContext;
  private ProgressSubscriber mActionSubscriber;
  /**
   * type and idbyType hold the arguments of the latest refund. They start empty and are read only
   * after a refund succeeds.
   */
  private String type = "";
  private String idbyType = "";

  public OrderDetailPresenter(OrderDetailContract.View view, Context context) {
    super(view, context);
    mContext = context;
    view.setNavbarTitle(mContext.getResources().getString(R.string.order_detail_title));
  }

  public void initOrderDetailData(String orderid) {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.OrderDetail, null);
    DataLoader.getInstance(context).OrderDetail(mSubscriber, orderid);
  }

  public void orderRefund(String type, String idbyType) {
    // These are saved before the request so the success branch can pass the same pair to
    // refreshGoodsStatus. A second refund before the first returns overwrites them and
    // unsubscribes the first.
    this.type = type;
    this.idbyType = idbyType;
    if (mActionSubscriber != null) {
      mActionSubscriber.unsubscribe();
    }
    mActionSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.OrderRefund, null);
    mCompositeSubscription.add(mActionSubscriber);
    DataLoader.getInstance(context).OrderRefund(mActionSubscriber, type, idbyType);
  }

  public void cancelOrder(String orderid) {
    if (mActionSubscriber != null) {
      mActionSubscriber.unsubscribe();
    }
    mActionSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.OrderCancel, null);
    mCompositeSubscription.add(mActionSubscriber);
    DataLoader.getInstance(context).OrderCancelForOrderId(mActionSubscriber, orderid);
  }

  @Override protected void onApiResult(Object o, ApiType apiType, Object tag) {
    super.onApiResult(o, apiType, tag);
    // The indicator is cleared before the switch, so it stops even for a reply of an unexpected
    // type.
    view.setRefresh(false);
    switch (apiType) {
      case OrderDetail:
        if (o instanceof OrderDetail) {

          view.loadOrderDetailData((OrderDetail) o);
        }
        break;
      case OrderCancel:
        // Any BaseBean reply counts as success, and its inner code is not checked.
        if (o instanceof BaseBean) {
          view.showToast(mContext.getResources().getString(R.string.operate_success));
          view.localRefreshData();
        }
        break;
      case OrderRefund:
        if (o instanceof BaseBean) {
          view.showToast(mContext.getResources().getString(R.string.operate_success));
          view.refreshGoodsStatus(type, idbyType);
        }
        break;
    }
  }

  @Override protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
    super.onApiError(apiBean, apiType, tag);
    view.setRefresh(false);
    // Code 0 reads the wrapped error's message, and other codes read the server message.
    if (apiBean.code == 0)
      view.showMsgDialog("" + apiBean.error.getMessage());
    else
      view.showMsgDialog("" + apiBean.message);
  }
}
