/*
 * Pairs a payment-result View with an empty Presenter; the view has one callback for an
 * OrderOkInfoToServer result and another for an OrderOkInfoToSelf result.
 */
package com.lorrazo.gzgszx.viewinterface.pay;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.pay.OrderOkInfoToSelf;
import com.lorrazo.gzgszx.bean.pay.OrderOkInfoToServer;

public interface OrderPayOKContract {

    interface View extends BaseView{

        void loadServerData(OrderOkInfoToServer data);

        void loadSelfData(OrderOkInfoToSelf data);

    }

    interface Presenter extends BasePresenter{

    }
}
