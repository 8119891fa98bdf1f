package com.lorrazo.gzgszx.viewinterface.account;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.account.Favorite;

/**
 * Favorites list contract: the view loads Favorite pages and controls refresh.
 */
public interface MyCollectionContract {

    interface View extends BaseView{


        void initUIView();

        void refreshListData(boolean b);

        void stopLoad();

        void setRefresh(boolean refresh);

        void loadListData(Favorite favorite);

        /**
         * A page load failed: a load-more stops and its page is asked for again next time.
         */
        void loadFail();
    }

    interface Presenter extends BasePresenter{


    }

}
