/*
 * MVP contract for logging in by phone and code, or by third-party openid and type. The view reads
 * intent data, moves to phone binding, and is told of success or failure.
 */
package com.lorrazo.gzgszx.viewinterface.account;

import com.base.BasePresenter;
import com.base.BaseView;

public interface LoginContract {

    interface View extends BaseView {

        boolean getIntentData();

        void bindPhoneByShareSDKLoginInfo();    // 绑定手机

        void loginSuccess();

        void loginFail();

    }

    interface Presenter extends BasePresenter {

        void login(String phone, String authcode);  //登陆

        void thirdLogin(String openid, int type); //第三方登陆

    }

}
