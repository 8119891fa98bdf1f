/*
 * Builds a ProgressSubscriber tagged ApiType.UserRegister whose listener hands each registration
 * result, cast to Register, and each error to the RegisterPresenter given at construction, passing
 * the api type and tag through unchanged.
 */
package com.lorrazo.gzgszx.model;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.lorrazo.gzgszx.bean.Register;
import com.lorrazo.gzgszx.presenter.account.RegisterPresenter;

/**
 * 注册Model.
 */
public class RegisterModel extends BaseModel{
    RegisterPresenter mPresenter;
    Context context;
    public RegisterModel(RegisterPresenter presenter, Context context){
        mPresenter=presenter;
        this.context=context;
    }
    /**
     * 网络api Subscriber 处理
     *
     * @param account
     * @param pwd
     */
    public void loadData(String account, String pwd) {
        new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object o, ApiType apiType, Object tag) {
                // The cast throws ClassCastException for any result that is not a Register; a null
                // result passes through to the presenter as null.
                Register register= (Register) o;
                mPresenter.onApiResult(register,apiType,tag);
            }
            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                mPresenter.onApiError(apiBean,apiType,tag);
            }
        }, context, true, ApiType.UserRegister, null);
    }
}
