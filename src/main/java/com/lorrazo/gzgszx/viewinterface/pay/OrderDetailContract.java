/*
 * Pairs an order detail View with an empty Presenter; besides showing an OrderDetail, the view
 * refreshes goods status by order id and type, or refreshes locally.
 */
package com.lorrazo.gzgszx.viewinterface.pay;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.pay.OrderDetail;

public interface OrderDetailContract {

    interface View extends BaseView{
        void setRefresh(boolean refresh);


        void loadOrderDetailData(OrderDetail data);

        void refreshGoodsStatus(String orderId,String type);

        void localRefreshData();
    }

    interface Presenter extends BasePresenter{

    }
}
