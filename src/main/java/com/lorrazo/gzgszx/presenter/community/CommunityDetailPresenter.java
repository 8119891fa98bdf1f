/*
 * Loads a community post's detail and its paged comments, and sends a new comment, passing results
 * and errors back to the view. Each request goes through DataLoader with a ProgressSubscriber
 * built on the base presenter's shared listener. Replies then arrive in onApiResult or onApiError,
 * where the ApiType given to the subscriber picks the branch. The two loads reuse the inherited
 * mSubscriber. Sending uses its own mActionSubscriber, which is also registered with
 * mCompositeSubscription.
 */
package com.lorrazo.gzgszx.presenter.community;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.prirario.Utils;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.community.CommunityCommentInfo;
import com.lorrazo.gzgszx.bean.community.CommunityDetail;
import com.lorrazo.gzgszx.bean.community.CommunityReplyInfo;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.viewinterface.community.CommunityDetailContract;

public class CommunityDetailPresenter  extends BaseCommonPresenter<CommunityDetailContract.View> implements CommunityDetailContract.Presenter{
    private Context mContext;
    /**
     * Holds the send request only, so that a detail or comment load never cancels a send that has
     * not finished.
     */
    private ProgressSubscriber mActionSubscriber;

    public CommunityDetailPresenter(CommunityDetailContract.View view,Context context) {
        super(view,context);
        mContext=context;
    }

    public void loadCommunityDetailData(String notesid) {
        // The detail and comment loads share mSubscriber. Cancelling it here means only the latest
        // load stays subscribed, so starting a comment load drops a detail load that has not
        // finished. A sent comment has its own subscriber.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, mContext, false, ApiType.CommunityDetail,null);
        DataLoader.getInstance(mContext).CommunityDetailData(mSubscriber,notesid);
    }

    public void loadCommunityCommentListData(String notesid,int pageno,int pageSize) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, mContext, false, ApiType.CommunityCommentList,null);
        // The page number and page size are passed through as given; this method does no range
        // checking.
        DataLoader.getInstance(mContext).CommunityCommentListData(mSubscriber,notesid,pageno,pageSize);
    }

    public void sendComment(String notesid,String content){
        // Without login info the login screen is opened with "CommunityDetailActivity" as the
        // origin tag, and nothing is sent. The content is not kept for later.
        if (DataLoader.getInstance(mContext).getLoginInfo()==null){
            IntentContract.IntentToLogin(mContext,"CommunityDetailActivity");//判断用户是否已登录
        }else if (!Utils.isInternetAvaiable(mContext)) {
            view.showToast(mContext.getString(R.string.internet_avaiable_false));
        }else {
            // A new send cancels a send still running, so with repeated taps only the last request
            // stays subscribed.
            if (mActionSubscriber != null) {
                mActionSubscriber.unsubscribe();
            }
            mActionSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, mContext, false, ApiType.CommunitySendComment, null);
            mCompositeSubscription.add(mActionSubscriber);
            DataLoader.getInstance(mContext).CommunitySendComment(mActionSubscriber, notesid, content);
        }

    }
    @Override
    protected void onApiResult(Object o, ApiType apiType, Object tag) {
        super.onApiResult(o, apiType, tag);
        switch (apiType) {
            case CommunityDetail:
                if (o instanceof CommunityDetail){

                    view.loadCommunityDetailData((CommunityDetail)o);
                }
                break;
            case CommunityCommentList:
                // A null comment-list result makes the view stop loading. A non-null result that
                // is not CommunityCommentInfo is ignored.
                if (o==null){
                    view.stopLoad();
                }else {
                    if (o instanceof CommunityCommentInfo){
                        view.loadCommunityCommentListData((CommunityCommentInfo)o);
                    }
                }
                break;
            case CommunitySendComment:
                if (o instanceof CommunityReplyInfo){
                    view.sendSuccess((CommunityReplyInfo)o);
                }
                break;

        }
    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Only comment-list failures call loadFail. Every failure, of any type, still ends in a
        // message dialog.
        if (apiType == ApiType.CommunityCommentList) {
            view.loadFail();
        }
        // Code 0 shows the message of the error object, and any other code shows the server
        // message. Appending "" turns a null message into the text "null".
        if (apiBean.code == 0) {
            view.showMsgDialog(apiBean.error.getMessage()+"");
        } else {
            view.showMsgDialog(apiBean.message + "");
        }
    }
}
