/*
 * Pairs a search View with its Presenter. The presenter adds ids to the shop cart, records a
 * clicked background id and pages through book results. The view shows hot searches, book items,
 * the cart count, and refresh or failure state.
 */
package com.lorrazo.gzgszx.viewinterface.home;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.home.CheckBookInfo;
import com.lorrazo.gzgszx.bean.home.HotSearchInfo;

import java.util.ArrayList;

public interface SearchContract {

    interface View extends BaseView{

        void showloadFailByStatus(boolean isLoadSuccess);

        void stopLoad();

        void handleData(int type);

        void setRefresh(boolean refresh);

        void setShopCartImage(int count);

        void initHotSearch(HotSearchInfo data);

        void loadCheckBookData(ArrayList<CheckBookInfo.CheckBookItem> items);

        /**
         * A page load failed: a load-more stops and its page is asked for again next time.
         */
        void loadFail();
    }

    interface Presenter extends BasePresenter{

        void addShopCart(String ids);

        void setOnClickBgId(int id);

        /**
         * Paging is explicit: every request carries its own page number and page size.
         */
        void loadCheckBookData(String bookName,int currentPage,int pageLimit);
    }
}
