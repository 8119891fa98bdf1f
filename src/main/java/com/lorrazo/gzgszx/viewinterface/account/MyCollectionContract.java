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
    }

    interface Presenter extends BasePresenter{


    }

}
