/*
 * Checks account and password, logs in by password or by a third-party open id, and on success
 * saves the login params and picks where the user goes next. Both login requests share
 * mSubscriber, so a new attempt cancels a pending one, and unsubscribe also cancels the progress.
 * mLoginType, set through setLoginType, decides between just reporting success to the view and
 * navigating away. Error codes 203 and 601 have their own handling; other codes show a dialog.
 */
package com.lorrazo.gzgszx.presenter.account;

import android.content.Context;
import android.content.Intent;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.common.SharedPreferenceHandler;
import com.lorrazo.gzgszx.MainActivity;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.lorrazo.gzgszx.viewinterface.account.LoginContract;

import de.greenrobot.event.EventBus;

public class LoginPresenter extends BaseCommonPresenter<LoginContract.View> implements LoginContract.Presenter {

    /**
     * Values for mLoginType; only TYPE_AUTO_LOGIN changes the success path in onApiResult.
     */
    public static final int TYPE_LOGIN = 0; //正常登录
    public static final int TYPE_AUTO_LOGIN = 1; //自动登录

    /**
     * Set by the last login call that passed both checks, and read when a reply arrives to save
     * the login params.
     */
    private String name;
    private String pwd;
    private int mLoginType = TYPE_LOGIN;


    public LoginPresenter(LoginContract.View view, Context context) {
        super(view, context);
        mLoginType = TYPE_LOGIN;
        view.setNavbarTitle(context.getString(R.string.login_title));
    }

    @Override
    public void login(String account, String pwd) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        // Blank or whitespace-only input shows a tip and returns before any request is made; any
        // earlier request has already been cancelled by then.
        if (account == null || account.trim().equalsIgnoreCase("")) {
            view.showToast(context.getString(R.string.login_account_tip));
            return;
        }
        if (pwd == null || pwd.trim().equalsIgnoreCase("")) {
            view.showToast(context.getString(R.string.login_pwd_tip));
            return;
        }
        name = account;
        this.pwd = pwd;
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, true, ApiType.UserLogin, null);
        DataLoader.getInstance(context).LoadLoginData(mSubscriber, account, pwd);
    }

    //第三方登录
    @Override
    public void thirdLogin(String openId, int platformType) {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.UserThirdLogin, null);
        DataLoader.getInstance(context).thirdLogin(mSubscriber, openId, platformType);
    }

    public void setLoginType(int type) {
        this.mLoginType = type;
    }

    /**
     * Calls onCancelProgress on the current subscriber; with no request made yet this does
     * nothing.
     */
    public void cancelLogin() {
        if (mSubscriber != null) {
            mSubscriber.onCancelProgress();
        }
    }

    @Override
    public void unsubscribe() {
        // Base cleanup runs first, then the progress of the current request is cancelled.
        super.unsubscribe();
        cancelLogin();
    }

    @Override
    protected void onApiResult(Object o, ApiType apiType, Object tag) {
        super.onApiResult(o, apiType, tag);
        switch (apiType) {
            case UserThirdLogin:
            case UserLogin:
                //登录成功
                if (o instanceof LoginUserInfo) {
                    LoginUserInfo user = (LoginUserInfo) o;
                    // The account name is saved only for a password login; a third-party login
                    // saves null in its place. pwd is whatever the last validated login call set,
                    // so it is null if login never got that far.
                    SharedPreferenceHandler.saveLoginParams(context, apiType == ApiType.UserLogin ? name : null, pwd);
                    if (mLoginType == TYPE_AUTO_LOGIN) {
                        view.loginSuccess();
                    } else {
                        // Outside auto-login, a true getIntentData posts a sticky
                        // Event_Load_LoginInfo and only closes this screen; false opens
                        // MainActivity first.
                        if (view.getIntentData()) {
                            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_Load_LoginInfo));
                            view.finishActivity();
                        } else {
                            view.startViewActivity(new Intent(context, MainActivity.class));
                            view.finishActivity();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Code 0 reads the attached error's message. 203 shows the server message, tells the view
        // the login failed and clears the stored login info; 601 shows the not-registered text and
        // sends the user to bind a phone.
        if (apiBean.code == 0) {
            view.showMsgDialog(""+apiBean.error.getMessage());
        } else {
            switch (apiBean.code) {
                case 203:
                    //登录失败
                    view.showToast(""+apiBean.message);
                    view.loginFail();
                    DataLoader.getInstance(context).setLoginInfo(null);
                    break;
                case 601:
                    //ShareSDK新用户登录（未绑定手机）
                    view.showToast(context.getResources().getString(R.string.text_no_register));
                    view.bindPhoneByShareSDKLoginInfo();
                    break;
                default:
                    view.showMsgDialog(""+apiBean.message);
                    break;
            }
        }
    }
}
