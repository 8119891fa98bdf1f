package com.lorrazo.gzgszx.viewinterface;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.integral.IntegralShop;

/**
 * Integral shop contract: the view shows IntegralShop data and ends refresh or loading.
 */
public interface IntegralFragmentContract {

    interface View extends BaseView{
        void loadListData(IntegralShop integralShop);

        void setRefresh(boolean f);

        void stopLoad();
    }

    interface Presenter extends BasePresenter{}

}
