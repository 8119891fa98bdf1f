/*
 * MVP contract for binding a phone. The presenter sends a verification code, fetches the server
 * date and submits the bind with third-party account details. The view shows the date and is told
 * of success.
 */
package com.lorrazo.gzgszx.viewinterface.account;

import com.base.BasePresenter;
import com.base.BaseView;

public interface BindPhoneContract {

    interface View extends BaseView {
        void setServerDate(String date);

        //绑定成功
        void bindSuccess();
    }

    interface Presenter extends BasePresenter {

        void sendPhoneCode(String phone, String cid, String token);  //发送手机验证码

        void getServerDate();   //获取服务器信息

        void bingPhone(String openid, int type, String authCode, String nickname, String image, String unionid);    //绑定手机
    }

}
