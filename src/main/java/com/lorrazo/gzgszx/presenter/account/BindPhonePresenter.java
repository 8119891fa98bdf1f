/*
 * Fetches the server time as soon as the presenter is built, signs an SMS code request with that
 * time, and sends the request that binds a phone to a third-party account. All three requests
 * share the single mSubscriber slot, so starting one cancels any pending earlier one. onApiResult
 * sorts replies by ApiType: a server time goes to the view, and a bind reply, tagged UserLogin,
 * reports success. Every failure ends in a message dialog.
 */
package com.lorrazo.gzgszx.presenter.account;

import android.content.Context;
import android.text.TextUtils;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.utils.Base64Util;
import com.utils.RSAUtil;
import com.prirario.Utils;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.account.ServerDate;
import com.lorrazo.gzgszx.viewinterface.account.BindPhoneContract;

public class BindPhonePresenter extends BaseCommonPresenter<BindPhoneContract.View> implements BindPhoneContract.Presenter {

    private Context mContext;

    public BindPhonePresenter(BindPhoneContract.View view, Context context) {
        super(view, context);
        this.mContext = context;
        // The server-time request starts here, so the view can get setServerDate before the user
        // asks for a code.
        getServerDate();
    }

    //获取服务器时间
    @Override
    public void getServerDate() {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.ServerDate, null);
        DataLoader.getInstance(mContext).getServerDate(mSubscriber);
    }

    //发送手机验证码
    @Override
    public void sendPhoneCode(String phone, String serverTime, String XPS_Smssign) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }

        // With an empty serverTime nothing is sent, not even with a sign the caller passed in.
        if (!TextUtils.isEmpty(serverTime)) {
            try {
                // The serverTime bytes and the key built from the embedded string go to
                // RSAUtil.encrypt, and Base64Util turns the result into the sign string that
                // replaces the parameter. If any step throws, the caller's XPS_Smssign value
                // stays.
                byte[] minwen = RSAUtil.encrypt(RSAUtil.loadPublicKeyByStr("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCDXu3Cd40J3ESRdvw8+YJNdbe4WPVwORFl0e2SMGyt3nOSf2BVz7YiB6dbJUbB/OvOdmbG4l9NXzqSOib85Iw2SyoRKkFypDOgmkyFdtf+tH4Nc719Zl86SbBgpDYbbF3Hhl2uKOIYPh9VTqxSjFiZ/NwGIjTrNDYzA2jp1/OnMQIDAQAB"),
                        serverTime.getBytes());
                XPS_Smssign = Base64Util.getInstance().encodeToString(minwen);//签名
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The request goes out only with a non-empty sign, either the newly encoded one or,
            // after a failure, the one passed in; "4" is passed through unchanged.
            if (!Utils.isTextEmpty(XPS_Smssign)) {
                mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.SendPhoneCode, null);
                DataLoader.getInstance(mContext).sendPhoneCode(mSubscriber, XPS_Smssign, "4", phone);
            }
        }

    }

    //绑定电话号码
    @Override
    public void bingPhone(String openid, int loginType, String nickname, String userpic, String mobile, String code) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        // The UserLogin tag is why a bind reply is handled by the UserLogin case below.
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.UserLogin, null);
        DataLoader.getInstance(mContext).bindPhone(mSubscriber, openid, loginType, nickname, userpic, mobile, code);
    }

    @Override
    public void onApiResult(Object o, ApiType apiType, Object tag) {
        super.onApiResult(o, apiType, tag);
        switch (apiType) {
            case ServerDate:
                if(o instanceof ServerDate){
                    ServerDate result=(ServerDate)o;
                    // Only code 200 passes the time to the view; other codes are dropped without a
                    // message.
                    if(result.apiBean.code==200){
                        view.setServerDate(result.servertime);
                    }
                }
                break;
            case SendPhoneCode:
                if (o instanceof BaseBean) {
                    BaseBean result = (BaseBean) o;
                    if (result.apiBean.code == 200) {
                        //验证码已发送
                    }
                }
                break;
            // Any reply of this type counts as success; the result object is not inspected.
            case UserLogin:
                //绑定手机号成功
                view.bindSuccess();
                break;
        }
    }

    @Override
    public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Code 0 takes its text from the attached error; any other code shows the server message.
        // Joining with "" turns a null message into the text "null".
        if (apiBean.code == 0) {
            view.showMsgDialog(""+apiBean.error.getMessage());
        } else {
            view.showMsgDialog(""+apiBean.message);
        }
    }

}
