/*
 * Shows a bookstore's detail. The constructor sets the title bar text and has the view build
 * itself. loadData fetches the detail, and addCollection adds the store to favourites. Both pass
 * true as the third ProgressSubscriber argument, unlike the list loads in the other presenters.
 * callPhone opens the dialer with the number filled in instead of placing the call. Errors show
 * the error object's message when there is one, and otherwise the server message.
 */
package com.lorrazo.gzgszx.presenter.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.home.BookStoreDetail;
import com.lorrazo.gzgszx.viewinterface.home.BookstoreContract;

public class BookstorePresenter extends BaseCommonPresenter<BookstoreContract.View> implements BookstoreContract.Presenter {

    public BookstorePresenter(BookstoreContract.View view, Context context) {
        super(view, context);
        // The view is called during construction, so it must be ready before the presenter is
        // created.
        view.setNavbarTitle(context.getResources().getString(R.string.details));
        view.initView();
    }

    @Override
    public void callPhone(String phoneNum) {
        // The number is appended unescaped. A null phoneNum becomes "tel:null".
        Uri mUri = Uri.parse("tel:" + phoneNum);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(mUri);
        // No new-task flag is set, so context needs to be an Activity for startActivity to
        // succeed.
        context.startActivity(intent);
    }

    @Override
    public void loadData(String bookstoreId) {
        mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, true, ApiType.BookStoreDetail,null);
        DataLoader.getInstance(context).LoadBookStoreDetailData(mSubscriber, bookstoreId);
    }

    @Override
    public void addCollection(int id, String type) {
        mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, true, ApiType.UserFavadd,null);
        DataLoader.getInstance(context).userFavadd(mSubscriber, id, type);
    }

    @Override
    protected void onApiResult(Object o, ApiType apiType, Object tag) {
        super.onApiResult(o, apiType, tag);
        switch (apiType) {
            case BookStoreDetail:
                if (o instanceof BookStoreDetail) {
                    // Results of any other class are ignored, and the view keeps its current
                    // state.
                    view.initViewData((BookStoreDetail) o);
                }
                break;
            case UserFavadd:
                if (o instanceof BaseBean) {
                    Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Chooses the message by whether error is set, not by code 0 as in the other presenters.
        // The server message is passed without appending "", so it may be null.
        if (null != apiBean.error) {
            view.showMsgDialog(apiBean.error.getMessage() + "");
        } else {
            view.showMsgDialog(apiBean.message);
        }
    }

}
