/*
 * Loads the favorites list page by page and deletes single favorites by id, ending the view's
 * refresh state on each reply. Page loads use mSubscriber and deletes use mActionSubscriber, so a
 * delete never cancels a page load or the reverse. Each slot still cancels its own earlier
 * request. The result and error handlers share one set of view updates and branch on ApiType.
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
import com.lorrazo.gzgszx.bean.account.Favorite;
import com.lorrazo.gzgszx.viewinterface.account.MyCollectionContract;

public class MyCollectionPresenter extends BaseCommonPresenter<MyCollectionContract.View> implements MyCollectionContract.Presenter {

    private Context mContext;
    private ProgressSubscriber mActionSubscriber;

    public MyCollectionPresenter(MyCollectionContract.View view, Context context) {
        super(view, context);
        this.mContext = context;
        init();
    }

    /**
     * Runs from the constructor, so the title and UI are set up before any loadData call.
     */
    public void init() {
        view.setNavbarTitle(mContext.getResources().getString(R.string.collection_title));
        view.initUIView();
    }

    public void loadData(int mPage, int mPageSize) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.FavoriteList, null);
        DataLoader.getInstance(context).LoadCollectionListData(mSubscriber, mPage, mPageSize);
    }

    public void delItemData(String id) {
        if (mActionSubscriber != null) {
            mActionSubscriber.unsubscribe();
        }
        mActionSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, true, ApiType.FavoriteToDelItemList, null);
        // Only the action subscriber is added to mCompositeSubscription; the list subscriber is
        // not.
        mCompositeSubscription.add(mActionSubscriber);
        DataLoader.getInstance(context).DelCollectionListItemToId(mActionSubscriber, id);
    }

    @Override
    protected void onApiResult(Object o, ApiType apiType, Object tag) {
        super.onApiResult(o, apiType, tag);
        // Every reply, of either type, ends the refresh indicator first.
        view.setRefresh(false);
        switch (apiType) {
            case FavoriteToDelItemList:
                if (o instanceof BaseBean) {
                    // Only code 200 refreshes the list; a delete reply with any other code changes
                    // nothing else.
                    if (((BaseBean) o).apiBean.code == 200) {
                        view.refreshListData(true);
                    }
                }
                break;
            case FavoriteList:
                // A null page reply stops loading and returns at once.
                if (o == null) {
                    view.stopLoad();
                    return;
                }
                if (o instanceof Favorite) {
                    Favorite favorite = (Favorite) o;
                    view.loadListData(favorite);
                }
                break;
        }
    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Only a failed page load tells the view it failed; a failed delete instead gets
        // refreshListData(false) after the dialog.
        if (apiType == ApiType.FavoriteList) {
            view.loadFail();
        }
        view.setRefresh(false);
        if (apiBean.code == 0) {
            view.showMsgDialog(""+apiBean.error.getMessage());
        } else {
            view.showMsgDialog(""+apiBean.message);
        }

        if(apiType ==ApiType.FavoriteToDelItemList){
            view.refreshListData(false);
        }

    }

}
