/*
 * MVP contract for the browse screen. The presenter loads data and handles clicks by view id. The
 * view shows banner focus items, the list, the refresh state and a right image type.
 */
package com.lorrazo.gzgszx.viewinterface;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.home.Browse;

import java.util.List;

public interface BrowseFragmentContract {


    interface View extends BaseView{

        void setRightImage(int type);

        void setBannerData(List<Browse.Focus> list);

        void initListView();

        void setIsRefresh(boolean isRefresh);

    }
    interface Presenter extends BasePresenter{

        void loadData() ;

        void onClickById(int id);
    }



}
