/*
 * MVP contract for the order list screen. The view refreshes its data locally and shows an order
 * code dialog, and the presenter adds nothing.
 */
package com.lorrazo.gzgszx.viewinterface.account;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.account.MyOrderForCode;

public interface MyOrderActivityContract {

    interface View extends BaseView{

        void localRefreshData();// 刷新数据

        void showCodeDialog(MyOrderForCode code);   // 订单码弹窗
    }

    interface Presenter extends BasePresenter{


    }

}
