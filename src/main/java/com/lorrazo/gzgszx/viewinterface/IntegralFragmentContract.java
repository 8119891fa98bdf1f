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

        /**
         * A page load failed: a load-more stops and its page is asked for again next time.
         */
        void loadFail();
    }

    interface Presenter extends BasePresenter{}

}
