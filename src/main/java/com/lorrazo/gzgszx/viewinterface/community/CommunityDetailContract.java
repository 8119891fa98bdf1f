package com.lorrazo.gzgszx.viewinterface.community;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.community.CommunityCommentInfo;
import com.lorrazo.gzgszx.bean.community.CommunityDetail;
import com.lorrazo.gzgszx.bean.community.CommunityReplyInfo;

/**
 * Pairs the community detail view with its presenter; the presenter declares nothing beyond
 * BasePresenter.
 */
public interface CommunityDetailContract {

    interface View extends BaseView{

        void setRefresh(boolean refresh);

        void loadCommunityDetailData(CommunityDetail data);

        void loadCommunityCommentListData(CommunityCommentInfo data);

        void sendSuccess(CommunityReplyInfo integralInfo);

        void stopLoad();

        /**
         * A page load failed: a load-more stops and its page is asked for again next time.
         */
        void loadFail();
    }

    interface Presenter extends BasePresenter{}
}
