/*
 * Pairs a bookstore detail View, filled from a BookStoreDetail, with a Presenter that loads a
 * store by id, adds a collection and calls a phone number.
 */
package com.lorrazo.gzgszx.viewinterface.home;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.home.BookStoreDetail;

public interface BookstoreContract {

    interface View extends BaseView{

        void initViewData(BookStoreDetail data);

        void initView();

    }

    interface Presenter extends BasePresenter{

        void loadData(String id);

        void addCollection(int type, String bookstoreId);

        void callPhone(String phone);
    }
}
