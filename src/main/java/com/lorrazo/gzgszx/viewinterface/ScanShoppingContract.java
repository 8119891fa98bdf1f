/*
 * Pairs a view that displays a goods query result, a shopping cart count or an error message with
 * its presenter.
 */
package com.lorrazo.gzgszx.viewinterface;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.scan.GoodsQuery;
import com.lorrazo.gzgszx.bean.scan.ShoppingCartNum;

public interface ScanShoppingContract {

    interface View extends BaseView {

        void showResultDialog(GoodsQuery query);
        void showShoppingCartNum(ShoppingCartNum shoppingCartNum);
        void showMistakeDialog(String canResplitString);

    }

    /**
     * Adds no methods beyond those inherited from BasePresenter.
     */
    interface Presenter extends BasePresenter {

    }
}
