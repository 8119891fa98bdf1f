package com.lorrazo.gzgszx.viewinterface.home;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.home.ActivityComment;
import com.lorrazo.gzgszx.bean.home.ActivityDetail;

import java.util.ArrayList;

public interface ActivityDetailContract {

    interface View extends BaseView{

        void setRefresh(boolean refresh);

        void loadDetail(ActivityDetail data);

        /**
         * Receives only the item list of an ActivityComment, not the whole object.
         */
        void loadCommentList(ArrayList<ActivityComment.ItemsBean> data);

        /**
         * A page load failed: a load-more stops and its page is asked for again next time.
         */
        void loadFail();
    }

    interface  Presenter extends BasePresenter{

        /**
         * Both id and type are strings, unlike BookstoreContract.addCollection, which takes an int
         * type.
         */
        void addCollection(String id, String type);
    }
}
