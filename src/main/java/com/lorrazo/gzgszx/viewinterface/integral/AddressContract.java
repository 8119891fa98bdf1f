/*
 * Pairs an address-list View, which shows an AddressList, refreshes by an int tag and toggles
 * refreshing, with a Presenter adding nothing to BasePresenter.
 */
package com.lorrazo.gzgszx.viewinterface.integral;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.integral.AddressList;

public interface AddressContract {

    interface View extends BaseView{

        void loadAddressListData(AddressList data);

        void refreshDataByTag(int type);

        void setRefresh(boolean isRefresh);
    }

    interface  Presenter extends BasePresenter{}
}
