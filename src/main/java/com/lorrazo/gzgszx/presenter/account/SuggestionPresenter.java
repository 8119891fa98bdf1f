/*
 * Loads submitted suggestions page by page and commits new ones. Page loads use mSubscriber and
 * commits use mActionSubscriber, so a commit never cancels a page load. A committed item comes
 * back as a SuggestionItem and goes to the view through callBackToUpdateListData. Errors end the
 * refresh and show a toast only for code 0 or 305.
 */
package com.lorrazo.gzgszx.presenter.account;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.account.Suggestion;
import com.lorrazo.gzgszx.bean.account.SuggestionItem;
import com.lorrazo.gzgszx.viewinterface.account.SuggestionContract;

public class SuggestionPresenter extends BaseCommonPresenter<SuggestionContract.View> implements SuggestionContract.Presenter {

    private Context mContext;
    private ProgressSubscriber mActionSubscriber;

    public SuggestionPresenter(SuggestionContract.View view, Context context) {
        super(view, context);
        this.mContext = context;
        // The view is set up here, so the title, listeners and UI exist before any loadData call.
        init();
    }

    //加载界面
    private void init() {
        view.setNavbarTitle(context.getResources().getString(R.string.suggestion_title));
        view.initUIListener();
        view.initUIView();
    }

    //加载数据
    public void loadData(int page, int pagesize) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.SuggestionList, null);
        DataLoader.getInstance(context).LoadSuggestionListData(mSubscriber, page, pagesize);
    }

    //发送意见
    public void SendContent(String content) {
        if (mActionSubscriber != null) {
            mActionSubscriber.unsubscribe();
        }
        // The commit subscriber is added to mCompositeSubscription; the list subscriber is not.
        mActionSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, true, ApiType.SuggestionToCommit, null);
        mCompositeSubscription.add(mActionSubscriber);
        DataLoader.getInstance(context).CommitSuggestion(mActionSubscriber, content);
    }

    @Override
    protected void onApiResult(Object o, ApiType apiType, Object tag) {
        super.onApiResult(o, apiType, tag);
        // Every reply ends the refresh indicator first.
        view.setRefresh(false);
        switch (apiType) {
            case SuggestionToCommit:
                // Only a SuggestionItem reply counts as a commit success; it shows a fixed toast
                // and is passed to the view as the new item.
                if (o instanceof SuggestionItem) {
                    SuggestionItem result = (SuggestionItem) o;
                    view.showToast("提交成功！");
                    view.callBackToUpdateListData(result);
                }
                break;
            case SuggestionList:
                // A null reply fails this check and leaves the view unchanged.
                if (o instanceof Suggestion) {
                    Suggestion suggestion = (Suggestion) o;
                    view.loadData(suggestion);
                }

                break;
        }
    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        view.setRefresh(false);
        // Code 0 toasts the error's message, 305 toasts the exchange_even text, and any other code
        // shows nothing beyond the ended refresh.
        if (apiBean.code == 0) {
            view.showToast(apiBean.error.getMessage());
        } else {
            switch (apiBean.code) {
                case 305:
                    view.showToast(mContext.getString(R.string.exchange_even));
                    break;
            }
        }
    }
}
