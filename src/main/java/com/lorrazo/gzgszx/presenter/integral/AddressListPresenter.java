/*
 * Drives an address list screen: it loads the list, deletes an address by id and sends an address
 * map to the add-or-revise endpoint. Each request builds a ProgressSubscriber on the inherited
 * listener and hands it to the DataLoader singleton, and replies come back through onApiResult or
 * onApiError keyed by ApiType. Delete and revise first save a caller-chosen requestType, which the
 * success branch returns through refreshDataByTag so the view knows which action finished.
 */
package com.lorrazo.gzgszx.presenter.integral;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.integral.AddressItem;
import com.lorrazo.gzgszx.bean.integral.AddressList;
import com.lorrazo.gzgszx.view.integral.AddressListActivity;
import com.lorrazo.gzgszx.viewinterface.integral.AddressContract;

import java.util.Map;

/**
 * Presenter for the address list. The list load has mSubscriber and delete and set-default share
 * mActionSubscriber, so starting one cancels only a pending request that uses the same field.
 */
public class AddressListPresenter extends BaseCommonPresenter<AddressContract.View> implements AddressContract.Presenter {
  private Context mContext;
  private ProgressSubscriber mActionSubscriber;
  /**
   * Returned to the view after a successful delete or revise. It is -1 until either action runs,
   * and each later action overwrites it.
   */
  private int requestType = -1;

  public AddressListPresenter(AddressContract.View view, Context context) {
    super(view, context);
    mContext = context;
    view.setNavbarTitle(context.getResources().getString(R.string.address_title));
  }

  public void loadAddressListData(Context context) {
    if (mSubscriber != null) {
      mSubscriber.unsubscribe();
    }
    mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.AddressList, null);
    DataLoader.getInstance(context).LoadAddressListData(mSubscriber);
  }

  public void delAddressForId(Context context, final int id, int requestType) {
    if (mActionSubscriber != null) {
      mActionSubscriber.unsubscribe();
    }
    this.requestType = requestType;
    mActionSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.AddressToDel, null);
    // Only the action subscribers are added to mCompositeSubscription; the list subscriber is
    // tracked through mSubscriber alone.
    mCompositeSubscription.add(mActionSubscriber);
    DataLoader.getInstance(context).AddressToDel(mActionSubscriber, id);
  }

  public void reviseAddressToDefault(Context context, Map<String, String> paramMap,
      int requestType) {
    if (mActionSubscriber != null) {
      mActionSubscriber.unsubscribe();
    }
    this.requestType = requestType;
    mActionSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false,
        ApiType.AddressToAddOrRervise, null);
    mCompositeSubscription.add(mActionSubscriber);
    DataLoader.getInstance(context).AddressToAddOrRevise(mActionSubscriber, paramMap);
  }

  @Override protected void onApiResult(Object o, ApiType apiType, Object tag) {
    super.onApiResult(o, apiType, tag);
    switch (apiType) {
      case AddressList:
        if (o instanceof AddressList) {
          view.loadAddressListData((AddressList) o);
        }
        break;
      case AddressToDel:
        // A delete succeeds only when the reply is a BaseBean whose inner code is 200. Any other
        // code leaves the view unrefreshed and shows no message.
        if (o instanceof BaseBean && ((BaseBean) o).apiBean.code == 200) {
          view.refreshDataByTag(requestType);
        }
        break;
      case AddressToAddOrRervise:
        if (o instanceof AddressItem) {
          ((AddressListActivity) view).addressItem = (AddressItem) o;
          view.refreshDataByTag(requestType);
        }
        break;
    }
  }

  @Override protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
    super.onApiError(apiBean, apiType, tag);
    // Code 0 takes its text from the wrapped error and any other code from the server message. The
    // empty-string prefix turns a null message into the text null.
    if (apiBean.code == 0)
      view.showMsgDialog("" + apiBean.error.getMessage());
    else
      view.showMsgDialog("" + apiBean.message);
  }
}
