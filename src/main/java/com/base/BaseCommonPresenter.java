/*
 * Base presenter that holds a BaseView, a context and a CompositeSubscription. Its single
 * SubscriberOnNextListener forwards every API result and error to the overridable onApiResult and
 * onApiError hooks, so a ProgressSubscriber built with that listener delivers into subclass code.
 * unsubscribe cancels mSubscriber and the composite and drops the view.
 */
package com.base;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter基类，为了防止OOM，取消订阅时置空view
 * 公共基类只做数据接口请求后的回调提示
 */

public class BaseCommonPresenter<T extends BaseView> {

    public static final int Dialog_Normal = 1000;
    public static final int Dialog_CanntCancel = 1002;
    public static final int Dialog_UnZip = 1003;

    public T view;
    protected Context context;
    protected ProgressSubscriber mSubscriber; // 数据接口回调类
    protected SubscriberOnNextListener mSubscriberOnNextListener;
    protected CompositeSubscription mCompositeSubscription; // rx订阅管理类

    public BaseCommonPresenter(T view, Context context) {
        this.mCompositeSubscription = new CompositeSubscription();
        this.view = view;
        this.context = context;
        // The listener is raw-typed, so results of any type reach onApiResult as Object; the API
        // type and tag tell the hooks which request answered.
        mSubscriberOnNextListener = new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object o, ApiType apiType, Object tag) {
                BaseCommonPresenter.this.onApiResult(o, apiType, tag);
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                BaseCommonPresenter.this.onApiError(apiBean, apiType, tag);
            }
        };
    }

    /**
     * 取消订阅并置空view
     */
    public void unsubscribe() {
        // Requests still running on mSubscriber or added to mCompositeSubscription are cancelled,
        // and view is nulled together with them.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            // An unsubscribed CompositeSubscription immediately unsubscribes anything added to it
            // later, so requests made after this call end at once.
            view = null;
        }
    }

    /**
     * 获取api请求返回数据
     *
     * @param object
     */
    protected void onApiResult(Object object, ApiType apiType, Object tag) {

    }

    /**
     * api请求返回错误
     */
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {

    }

}
