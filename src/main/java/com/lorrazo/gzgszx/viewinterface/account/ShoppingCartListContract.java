/*
 * MVP contract for the shopping cart list. The view builds its UI, refreshes or stops loading,
 * tracks the refresh state and shows a ShoppingCart page. The presenter adds nothing.
 */
package com.lorrazo.gzgszx.viewinterface.account;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.account.ShoppingCart;

public interface ShoppingCartListContract {

    interface View extends BaseView{


        void initUIView();

        void refreshListData(boolean b);

        void stopLoad();

        void setRefresh(boolean refresh);

        void loadListData(ShoppingCart shoppingCart);
    }

    interface Presenter extends BasePresenter{


    }

}
