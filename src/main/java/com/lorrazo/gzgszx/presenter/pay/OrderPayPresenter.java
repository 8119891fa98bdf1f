/*
 * Runs the checkout screen: it loads the goods for the passed data string, then the address, then
 * the freight, and finally submits the order and opens the payment-style screen. The calls chain
 * through onApiResult. A CheckStand reply loads the goods and at once requests the default
 * address. An address fetched by id asks the view for freight using the address text saved when
 * that fetch started. Every request reuses mSubscriber, so a new call cancels any request still
 * pending, and each reply or error clears the view's refresh indicator.
 */
package com.lorrazo.gzgszx.presenter.pay;

import android.content.Context;
import android.content.Intent;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.integral.AddressItem;
import com.lorrazo.gzgszx.bean.pay.FreightInfo;
import com.lorrazo.gzgszx.bean.pay.Goods;
import com.lorrazo.gzgszx.bean.pay.OrderInfo;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.pay.OrderPayStyleActivity;
import com.lorrazo.gzgszx.viewinterface.pay.OrderPayContract;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class OrderPayPresenter extends BaseCommonPresenter<OrderPayContract.View>
    implements OrderPayContract.Presenter {

  private Context mContext;
  /**
   * delivery is captured at submit time and forwarded to the payment-style screen. address holds
   * the text passed with the latest by-id lookup.
   */
  private int delivery;
  private String address = "";

  public OrderPayPresenter(OrderPayContract.View view, Context context) {
    super(view, context);
    mContext = context;
    init(context);
  }

  public void init(Context context) {

    view.setNavbarTitle(context.getResources().getString(R.string.order_pay_title));
  }

  public void loadData(String data) {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.CheckStand, null);
    DataLoader.getInstance(context).CheckStand(mSubscriber, data);
  }

  public void getDefaultAddress() {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.AddressToGetDefault, null);
    DataLoader.getInstance(context).AddressToGetDefault(mSubscriber);
  }

  public void getAddressForId(int addressId, String address) {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    this.address = address;
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.AddressToGetById, null);
    DataLoader.getInstance(context).AddressToGetById(mSubscriber, addressId);
  }

  public void getFreight(Map<String, Object> paramsMap) {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false, ApiType.Freight,
        null);
    DataLoader.getInstance(context).GetFreight(mSubscriber, paramsMap);
  }

  public void orderSubmit(Map<String, Object> paramsMap) {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    // The map must hold an Integer under delivery. The cast unboxes it, so a missing key throws
    // before any request is made.
    delivery = (int) paramsMap.get("delivery");
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.OrderSubmit, null);
    DataLoader.getInstance(context).OrderSubmit(mSubscriber, paramsMap);
  }

  @Override protected void onApiResult(Object o, ApiType apiType, Object tag) {
    super.onApiResult(o, apiType, tag);
    view.setRefresh(false);

    switch (apiType) {
      case CheckStand:
        if (o instanceof Goods) {
          view.loadData((Goods) o);
          // Replacing mSubscriber here does not cut off the goods reply, because that reply has
          // already been delivered.
          getDefaultAddress();
        }
        break;
      case AddressToGetDefault:
        if (o instanceof AddressItem) {

          view.loadAddress((AddressItem) o);
        }
        break;
      case AddressToGetById:
        if (o instanceof AddressItem) {

          view.loadAddress((AddressItem) o);
          // Only the by-id path asks for freight. The default address is shown without a freight
          // request.
          view.getFreight(address);
        }
        break;
      case Freight:
        if (o instanceof FreightInfo) {

          view.setFreightData(o);
          // A freight reply marks the address as reachable, and error 801 sets the flag back to
          // false.
          view.setIsArrived(true);
        }
        break;
      case OrderSubmit:
        if (o instanceof OrderInfo) {

          // The cart-count event is posted only when login info exists, while the cart-list
          // refresh is posted every time. Both are sticky, so a subscriber that registers later
          // still receives them.
          if (DataLoader.getInstance(mContext).getLoginInfo() != null) {
            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_ShoppingCartNum));
          }
          EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_Refresh_ShoppingCartList));
          final Intent intent = new Intent(mContext, OrderPayStyleActivity.class);
          intent.putExtra("OrderInfo", (OrderInfo) o);
          intent.putExtra("delivery", delivery);
          // Request code 2 identifies this launch when the view receives the result.
          view.startViewActivityForResult(intent, 2);
        }
        break;
    }
  }

  @Override protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
    super.onApiError(apiBean, apiType, tag);
    view.setRefresh(false);
    if (apiBean.code == 0)
      view.showToast(apiBean.error.getMessage());
    else {
      // Code 210 shows a toast and goes to login, and 301 shows only a toast. 801 shows a dialog
      // and clears the reachable flag. Any other code shows a dialog with the server message.
      switch (apiBean.code) {
        case 210:
          view.showToast(mContext.getResources().getString(R.string.login_no_effect));
          IntentContract.IntentToLogin(mContext);
          break;
        case 301:
          view.showToast(mContext.getResources().getString(R.string.order_pay_no_good));
          break;
        case 801:
          view.showMsgDialog(mContext.getResources().getString(R.string.order_pay_noopen));
          view.setIsArrived(false);
          break;
        default:
          view.showMsgDialog("" + apiBean.message);
      }
    }
  }
}
