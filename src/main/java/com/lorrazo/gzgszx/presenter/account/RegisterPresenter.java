/*
 * Sends a registration request and reports the reply to the view, either as success with an
 * optional toast or as an error dialog. register puts a new subscriber in mSubscriber, and
 * unsubscribe cancels that request's progress after the base cleanup.
 */
package com.lorrazo.gzgszx.presenter.account;

import android.content.Context;
import android.text.TextUtils;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.viewinterface.account.RegisterContract;

public class RegisterPresenter extends BaseCommonPresenter<RegisterContract.View> implements RegisterContract.Presenter {

    public RegisterPresenter(RegisterContract.View view, Context context) {
        super(view, context);
    }

    /**
     * With no register call made yet this does nothing.
     */
    public void cancelRegister() {
        if (mSubscriber != null) {
            mSubscriber.onCancelProgress();
        }
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        cancelRegister();
    }

    @Override
    public void onApiResult(Object o, ApiType apiType, Object tag) {
        super.onApiResult(o, apiType, tag);
        switch (apiType) {
            case UserRegister:
                if (o instanceof BaseBean) {
                    BaseBean result = (BaseBean) o;
                    // The view hears of success before any toast; the toast shows the reply's
                    // message only when its text is not empty.
                    view.registerSuccess(result);
                    if (!TextUtils.isEmpty(result.message.toString())) {
                        view.showToast(result.message.toString());
                    }
                }
                break;
        }
    }

    @Override
    public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Code 0 takes its text from the attached error; other codes show the server message.
        if (apiBean.code == 0) {
            view.showMsgDialog(""+apiBean.error.getMessage());
        } else {
            view.showMsgDialog(""+apiBean.message);
        }
    }

    @Override
    public void register(String XPS_Smssign, String account, String pwd, String confirmPwd, String phone, String code, int isbinding) {
        // XPS_Smssign, account, pwd, phone, code and isbinding reach LoadRegisterData as given;
        // the UserRegister tag routes the reply to the case in onApiResult.
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, true, ApiType.UserRegister, null);
        DataLoader.getInstance(context).LoadRegisterData(mSubscriber, XPS_Smssign, account, pwd, phone, code, isbinding);
    }
}
