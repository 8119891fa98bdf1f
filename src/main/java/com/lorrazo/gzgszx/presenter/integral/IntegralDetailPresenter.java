/*
 * Loads the detail of one points item, fetches a delivery address and submits a points exchange,
 * turning each reply into view calls. The constructor stores the item id and starts the detail
 * load at once. All four requests share the single mSubscriber, so starting any of them
 * unsubscribes whichever one is still pending. For example, calling getAddressForId while the
 * detail load is running drops the detail reply. Both address lookups end in showExchangeDialog,
 * so the dialog opens with either the default address or the chosen one.
 */
package com.lorrazo.gzgszx.presenter.integral;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.integral.AddressItem;
import com.lorrazo.gzgszx.bean.integral.IntegralDetail;
import com.lorrazo.gzgszx.viewinterface.integral.IntegralDetailContract;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailPresenter extends BaseCommonPresenter<IntegralDetailContract.View>
    implements IntegralDetailContract.Presenter {
  private Context mContext;
  /**
   * The item id is fixed at construction and reused by every call to init.
   */
  private int id;

  public IntegralDetailPresenter(IntegralDetailContract.View view, Context context, int id) {
    super(view, context);
    mContext = context;
    view.setNavbarTitle(context.getResources().getString(R.string.jifen_detail_title));
    this.id = id;
    // This runs after id is assigned, because init reads that field.
    init(context);
  }

  public void init(Context context) {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.IntegralDetail, null);
    DataLoader.getInstance(context).LoadIntegralDetailData(mSubscriber, id);
  }

  public void getDefaultAddress() {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.AddressToGetDefault, null);
    DataLoader.getInstance(context).AddressToGetDefault(mSubscriber);
  }

  public void getAddressForId(int addressId) {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.AddressToGetById, null);
    DataLoader.getInstance(context).AddressToGetById(mSubscriber, addressId);
  }

  public void integralExchange(int goodId, int addressId, int ispostage) {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.IntegralExchange, null);
    DataLoader.getInstance(context).IntegralExchange(mSubscriber, goodId, addressId, ispostage);
  }

  @Override protected void onApiResult(Object o, ApiType apiType, Object tag) {
    super.onApiResult(o, apiType, tag);
    switch (apiType) {
      case IntegralDetail:
        if (o instanceof IntegralDetail) {

          IntegralDetail integralDetail = (IntegralDetail) o;
          view.loadIntergralDetailData(integralDetail);
        }
        break;
      case AddressToGetDefault:
        if (o instanceof AddressItem) {
          AddressItem addressItem = (AddressItem) o;
          view.showExchangeDialog(addressItem);
        }
        break;
      case AddressToGetById:
        if (o instanceof AddressItem) {
          AddressItem addressItem = (AddressItem) o;
          view.showExchangeDialog(addressItem);
        }
        break;
      // The reply object is not inspected: any successful result counts as an exchange. It shows
      // the success toast and asks the view to update the stored login score.
      case IntegralExchange:
        view.showToast(mContext.getString(R.string.exchange_success));
        view.setLoginInfoScore();
        break;
    }
  }

  @Override protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
    super.onApiError(apiBean, apiType, tag);
    // Code 0 shows the wrapped error's message, and codes 210, 211 and 305 each map to a fixed
    // string resource.
    if (apiBean.code == 0)
      view.showToast(apiBean.error.getMessage());
    else {
      switch (apiBean.code) {
        case 210:
          view.showToast(mContext.getResources().getString(R.string.login_no_effect));
          break;
        case 211:
          view.showToast(mContext.getString(R.string.exchange_even_over));
          break;
        case 305:
          view.showToast(mContext.getString(R.string.exchange_even));
          break;
        // Any other code expects apiBean.data to hold JSON with a message field. If parsing fails
        // or the field is missing, the JSONException is only printed and no toast appears.
        default:
          try {
            JSONObject jsonObject = new JSONObject(apiBean.data.toString());
            view.showToast(jsonObject.getString("message"));
          } catch (JSONException e) {
            e.printStackTrace();
          }
      }
    }
  }
}
