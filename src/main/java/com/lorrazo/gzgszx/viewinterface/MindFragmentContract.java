/*
 * MVP contract for the mine screen. The view builds its UI and redraws the login details from a
 * UserInfo, and the presenter adds nothing.
 */
package com.lorrazo.gzgszx.viewinterface;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.account.UserInfo;

public interface MindFragmentContract {

    interface View extends BaseView{

        void initUIView();

        void updateLoginInfo(UserInfo userInfo);

    }
    interface Presenter extends BasePresenter{


    }

}
