/*
 * Joins an RxJava subscriber to a loading dialog and a SubscriberOnNextListener. onStart asks
 * ProgressDialogHandler to show the dialog. onCompleted and onError both dismiss it and pass this
 * subscriber to DataLoader.cancelApiSubscriber. onNext and onError each turn their input into a
 * call to onApiResult or onApiError, and they choose between the two by trying to parse the value,
 * or the exception message, as a JSON object. Cancelling the dialog calls back onCancelProgress,
 * which unsubscribes. The API type and tag given at construction come back with every callback, so
 * one listener can serve several requests.
 */
package com.api.subscribers;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.progress.ProgressCancelListener;
import com.api.progress.ProgressDialogHandler;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 封装了Dialog的Subscriber
 */

public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    private SubscriberOnNextListener mSubscriberOnNextListener; // 用于接收请求返回的数据的回调
    private ProgressDialogHandler mProgressDialogHandler; // 加载进度条
    private Context context;
    private ApiType mApiType;
    private Object mTag; // 请求标记，随回调一起返回
    /**
     * Each constructor reads this when it builds the handler; only the third constructor sets it
     * to something other than true.
     */
    private boolean mDialogCancelAble = true; // dialog可以取消
    private boolean mShowDialog; // 显示加载dialog

    // 构造函数
    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context) {
        // Always shows the dialog and leaves the API type and tag null, so callbacks receive null
        // for both.
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        mShowDialog = true;
        mProgressDialogHandler = new ProgressDialogHandler(context, this, mDialogCancelAble);
    }

    /**
     * The caller chooses whether the dialog is shown. The handler is built even when the dialog
     * stays hidden, because showProgressDialog and dismissProgressDialog check mShowDialog first.
     */
    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context,
                              boolean isShowDialog, ApiType type, Object tag) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        mShowDialog = isShowDialog;
        mApiType = type;
        mTag = tag;
        mProgressDialogHandler = new ProgressDialogHandler(context, this, mDialogCancelAble);
    }

    /**
     * Always shows the dialog, passing a caller-chosen cancel flag and loading text to the
     * handler.
     */
    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context,
            boolean dialogCancelAble, String loadingMsg, ApiType type, Object tag) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        mApiType = type;
        mTag = tag;
        mShowDialog = true;
        mDialogCancelAble = dialogCancelAble;
        mProgressDialogHandler = new ProgressDialogHandler(context, this, mDialogCancelAble, loadingMsg);
    }

    public void setApiType(ApiType type) {
        mApiType = type;
    }

    public Object getTag() {
        return mTag;
    }

    public ApiType getApiType() {
        return mApiType;
    }

    // 显示加载的dialog
    private void showProgressDialog() {
        if (!mShowDialog) {
            return;
        }
        if (mProgressDialogHandler != null) {
            // Posting through the handler makes the dialog change run on the handler's looper
            // thread, whatever thread calls onStart.
            mProgressDialogHandler.obtainMessage(1).sendToTarget();
        }
    }

    // 隐藏加载的dialog
    private void dismissProgressDialog() {
        if (!mShowDialog) {
            return;
        }
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(2).sendToTarget();
            // Dropping the handler turns any later dismiss or show into a no-op. So if a second
            // terminal path runs, such as onError reached from onNext and then onCompleted, the
            // dialog is dismissed only once.
            mProgressDialogHandler = null;
        }
    }

    /**
     * 订阅开始时调用
     * 显示加载dialog
     */
    @Override
    public void onStart() {
        showProgressDialog();
    }

    /**
     * 完成，隐藏加载的dialog
     */
    @Override
    public void onCompleted() {
        dismissProgressDialog();
        DataLoader.getInstance(context).cancelApiSubscriber(this);
    }

    /**
     * 对错误进行统一处理
     * 隐藏加载dialog
     */
    @Override
    public void onError(Throwable e) {
        ApiResult apiBean;
        JSONObject data = null;
        try {
            // A server error is expected to carry a JSON object as its message. Any other message,
            // including null, throws here and leaves data null.
            data = new JSONObject(e.getMessage());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        apiBean = new ApiResult();
        if (data != null) {
            apiBean.error = new Error(e.getMessage());
            if (mSubscriberOnNextListener != null) {
                apiBean.data = e.getMessage();
                // optInt and optString return 0 and an empty string when a key is missing.
                // Example: the message {"code":210,"message":"x"} gives code 210, which also
                // clears the stored login and posts Event_Logout before the listener is called.
                apiBean.code = data.optInt("code");
                apiBean.message = data.optString("message");
                // 判断登录
                if (apiBean.code == 210) {
                    DataLoader.getInstance(context).setLoginInfo(null); // 清除登录信息
                    EventBus.getDefault().post(new BaseEvent(BaseEventType.Event_Logout));
                }
                mSubscriberOnNextListener.onApiError(apiBean, mApiType, mTag);
            }
        } else {
            // A message that is not a JSON object is reported with the network_disconnect string
            // as the error, and code stays 0.
            apiBean.error = new Error(context.getString(R.string.network_disconnect));
            mSubscriberOnNextListener.onApiError(apiBean, mApiType, mTag);
        }
        dismissProgressDialog();
        DataLoader.getInstance(context).cancelApiSubscriber(this);
    }

    /**
     * 将onNext方法中的返回结果交给Activity或Fragment自己处理
     *
     */
    @Override
    public void onNext(T t) {
        if (mSubscriberOnNextListener != null) {
            // An Exception delivered as a value goes through onError, so it also dismisses the
            // dialog and passes this subscriber to DataLoader.
            if (t instanceof Exception) {
                onError((Throwable) t);
            } else {
                JSONObject js = null;
                try {
                    js = new JSONObject(t.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
                // Any value whose text parses as a JSON object is reported through onApiError with
                // its code and message; other values, such as plain text, reach onApiResult
                // unchanged. Example: {"code":5,"message":"m"} produces onApiError with code 5.
                if (js != null) {
                    ApiResult apiResult = new ApiResult();
                    apiResult.code = js.optInt("code");
                    apiResult.message = js.optString("message");
                    mSubscriberOnNextListener.onApiError(apiResult, mApiType, mTag);
                } else {
                    mSubscriberOnNextListener.onApiResult(t, mApiType, mTag);
                }

            }

        }
    }

    /**
     * 取消ProgressDialog的时候，取消对observable的订阅
     */
    @Override
    public void onCancelProgress() {
        // The dialog handler calls this when the dialog is cancelled; the check avoids
        // unsubscribing twice.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }
}
