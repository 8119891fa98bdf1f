/*
 * Pairs the order payment View with an empty Presenter; the view shows Goods and an AddressItem,
 * requests freight by address id and takes an arrival flag.
 */
package com.lorrazo.gzgszx.viewinterface.pay;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.integral.AddressItem;
import com.lorrazo.gzgszx.bean.pay.Goods;

public interface OrderPayContract {

    interface View extends BaseView{
        void setRefresh(boolean refresh);

        void loadData(Goods data);

        void loadAddress(AddressItem data);

        /**
         * Freight data arrives as a plain Object, so the implementation must cast it.
         */
        void setFreightData(Object data);

        void setIsArrived(boolean isArrived);

        void getFreight(String addressId);
    }

    interface Presenter extends BasePresenter{

    }

}
