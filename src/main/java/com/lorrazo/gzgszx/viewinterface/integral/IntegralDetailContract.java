/*
 * Pairs an integral detail View with a Presenter that adds no methods; the view shows an
 * IntegralDetail, updates the login score and opens an exchange dialog for an AddressItem.
 */
package com.lorrazo.gzgszx.viewinterface.integral;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.integral.AddressItem;
import com.lorrazo.gzgszx.bean.integral.IntegralDetail;

public interface IntegralDetailContract {

    interface View extends BaseView{

        void setLoginInfoScore();

        void showExchangeDialog(AddressItem data);

        void loadIntergralDetailData(IntegralDetail data);
    }

    interface  Presenter extends BasePresenter{}
}
