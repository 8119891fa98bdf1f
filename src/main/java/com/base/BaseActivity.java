/*
 * Base class for the app's activities. onCreate registers the activity for sticky EventBus events,
 * picks the status-bar color and turns on a translucent status bar on KitKat and later. The class
 * offers click wiring, toasts, MsgDialog prompts and legacy managed progress dialogs, which
 * onCreateDialog builds from three ids. It holds the current presenter, a ProgressSubscriber and a
 * CompositeSubscription for requests. onDestroy calls unsubscribe on all three before
 * unregistering from EventBus.
 */
package com.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.api.subscribers.ProgressSubscriber;
import com.common.BaseEvent;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.utils.ToastUtils;
import com.prirario.widget.MsgDialog;
import com.lorrazo.gzgszx.R;

import de.greenrobot.event.EventBus;

import rx.subscriptions.CompositeSubscription;

/**
 * 基于Activity封装的抽象基类，规范了界面上的控件的命名与使用，将逻辑进行隔离。
 */

public abstract class BaseActivity<T extends BasePresenter> extends FragmentActivity implements View.OnClickListener {

    public T presenter;

    /**
     * Ids for showDialog and removeDialog, each mapped to a ProgressDialog variant in
     * onCreateDialog; BaseFragment and BaseCommonPresenter declare the same values.
     */
    public static final int Dialog_Normal = 1000;
    public static final int Dialog_CanntCancel = 1002;
    public static final int Dialog_UnZip = 1003;

    protected FragmentActivity mContext;
    protected View mContentView;
    protected ProgressSubscriber mSubscriber; // 数据接口回调类
    protected ProgressDialog mDialog;
    /**
     * Holds a color resource id rather than a color value, because it is passed to
     * setStatusBarTintResource.
     */
    protected int mNavbarColor;
    protected CompositeSubscription mCompositeSubscription;
    private boolean apiVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Sticky registration delivers the last posted sticky event at once. EventBus 2 rejects a
        // subscriber that has no onEvent method, so the public onEventMainThread below is what
        // makes this registration valid.
        EventBus.getDefault().registerSticky(this);
        // 设置Bar颜色
        mNavbarColor = getThemeColor();
        // A zero from getThemeColor means no override, so the app theme color resource is used.
        if (mNavbarColor == 0) {
            mNavbarColor = R.color.app_theme_color;
        }
        // 透明状态栏设置颜色
        applyKitKatTranslucency();
    }

    /**
     * 设置Activity状态栏颜色 0为采用主题状态栏
     *
     * @return
     */
    protected int getThemeColor() {
        // Returning a color resource id here replaces the app theme color; returning 0 keeps it.
        return 0;
    }

    /**
     * Subclasses can override this method to handle post request callback result
     *
     * @param event
     */
    @SuppressWarnings("UnusedParameters")
    public void onEventMainThread(BaseEvent event) {

    }

    /**
     * api请求初始化
     */
    public void initApi() {
        // Unlike getCompositeSubscription, this always creates a new composite, so onDestroy only
        // cancels subscriptions added after the last call.
        mCompositeSubscription = new CompositeSubscription();
    }

    public CompositeSubscription getCompositeSubscription() {
        // Created lazily, so fragments that call initApi share the activity's composite even if
        // the activity never called initApi itself.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        return mCompositeSubscription;
    }

    /**
     * 设置Presenter对象
     *
     * @param presenter
     */
    public void createPresenter(T presenter) {
        // A null argument is ignored and the current presenter is kept.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    /**
     * 设置指定ID控件的点击监听器
     */
    protected void setOnClick(int id) {
        if (findViewById(id) != null) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void showToast(String msg) {
        if (msg != null) {
            ToastUtils.showShort(this, msg);
        }
    }

    /**
     * 自定义信息框
     *
     * @param msg
     */
    public void showMsgDialog(String msg) {
        // Null or empty text shows nothing. Otherwise a one-button dialog appears, with the
        // confirm label and a listener that does nothing.
        if (msg == null || msg.length() <= 0) {
            return;
        }
        showTipsDialog(msg, getString(R.string.confirm), null, new MsgDialog.LeftBtnClickListener() {
            @Override
            public void onClick() {
            }
        }, null);
    }

    /**
     * 显示带是否的dialog
     *
     * @param tipsMsg
     * @param leftBtnText
     * @param rightBtnText
     * @param confirmClickListener
     * @param cancelClickListener
     */
    public void showTipsDialog(String tipsMsg, String leftBtnText, String rightBtnText,
            MsgDialog.LeftBtnClickListener confirmClickListener, MsgDialog.RightBtnClickListener cancelClickListener) {
        // Any exception while building or showing the MsgDialog is printed and swallowed, so the
        // caller gets no dialog instead of a crash.
        try {
            MsgDialog mResetPathDialog = new MsgDialog(this, null, leftBtnText,
                    rightBtnText, tipsMsg);
            if (confirmClickListener != null) {
                mResetPathDialog.setLeftBtnClickListener(confirmClickListener);
            }
            if (cancelClickListener != null) {
                mResetPathDialog.setRightClickListener(cancelClickListener);
            }
            mResetPathDialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义加载框
     *
     * @param dialogType
     */
    public void showCustomDialog(int dialogType) {
        try {
            // showDialog calls onCreateDialog only the first time an id is used and reuses that
            // dialog afterwards, while mDialog points at the dialog built most recently; that
            // dialog's content is then replaced with the loading_custom layout. An id that
            // onCreateDialog does not handle leaves mDialog unchanged, possibly null, and the
            // catch absorbs the resulting failure.
            showDialog(dialogType);
            View contentView = View.inflate(this, R.layout.loading_custom, null);
            mDialog.setContentView(contentView);
            mDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startViewActivityForResult(Intent iNext, int requestCode) {
        startActivityForResult(iNext, requestCode);
    }

    public void startViewActivity(Intent iNext) {
        startActivity(iNext);
    }

    public void finishActivity() {
        finish();
    }

    /**
     * Hook that runs when the user cancels a Dialog_Normal dialog.
     */
    public void stopLoadData() {

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // The dialog can be cancelled, and cancelling it runs stopLoadData.
            case Dialog_Normal:
                mDialog = new ProgressDialog(this);
                mDialog.setIndeterminate(false);
                mDialog.setCancelable(true);

                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        stopLoadData();
                    }
                });
                dialog = mDialog;
                break;
            // The user cannot cancel this dialog; the listener fires only if code calls cancel(),
            // and it then closes the activity.
            case Dialog_CanntCancel:
                mDialog = new ProgressDialog(this);
                mDialog.setIndeterminate(false);
                mDialog.setCancelable(false);
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();

                    }
                });
                dialog = mDialog;
                break;
            // The dialog cannot be cancelled and has no cancel listener.
            case Dialog_UnZip:
                mDialog = new ProgressDialog(this);
                mDialog.setIndeterminate(false);
                mDialog.setCancelable(false);
                dialog = mDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        mContentView = null;
        // The composite also holds subscriptions that fragments added through initApi. Teardown
        // runs in this order: subscriptions, presenter, subscriber, EventBus, and all of it
        // happens before super.onDestroy.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        if (presenter != null) {
            presenter.unsubscribe();
            presenter = null;
        }

        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
            mSubscriber = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 在KitKat(4.4)以上支持沉浸，并设置The color of the status bar or navigation bar
     */
    private void applyKitKatTranslucency() {
        apiVersion = false;
        // apiVersion records whether this branch ran; getMoreApi4 exposes the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // enable status bar translucency
            setTranslucentStatus(true);

            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            // 关闭状态栏着色
            mTintManager.setStatusBarTintEnabled(false);
            mTintManager.setStatusBarTintResource(mNavbarColor);
            apiVersion = true;
        }
    }

    /**
     * 版本判断
     *
     * @return
     */
    public boolean getMoreApi4() {
        return apiVersion;
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams paras = win.getAttributes();
        // FLAG_TRANSLUCENT_STATUS needs API 19, which matches the guard in the caller. The flag is
        // set with OR and cleared with AND-NOT, so the other window flags stay untouched.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {
            paras.flags |= bits;
        } else {
            paras.flags &= ~bits;
        }
        win.setAttributes(paras);
    }
}
