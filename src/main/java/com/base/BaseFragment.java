/*
 * Base fragment that builds its layout once in onCreate, calling onSetLayout, initView and
 * bindEvent in that order, and then returns that same layout from every onCreateView. It registers
 * for sticky EventBus events, forwards toasts, dialogs and navigation to the hosting BaseActivity,
 * and can share that activity's CompositeSubscription. onDestroy unsubscribes the presenter and
 * unregisters from EventBus.
 */
package com.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.BaseEvent;

import de.greenrobot.event.EventBus;

import rx.subscriptions.CompositeSubscription;

/**
 * 基本的Fragment容器，类似于Activity，这里采用与Activity一样的创建过程
 * 注意需重写onSetLayout（）、initView（）、bindEvent()三个抽象方法
 */

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements View.OnClickListener {

    public T presenter;

    public static final int Dialog_Normal = 1000;
    public static final int Dialog_CanntCancel = 1002;
    public static final int Dialog_UnZip = 1003;

    public BaseActivity mContext;
    public CompositeSubscription mCompositeSubscription;
    protected ViewGroup mMainLayout;

    public abstract View onSetLayout();

    public abstract void initView();

    public abstract void bindEvent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity, or this cast throws.
        mContext = getBaseActivity();
        EventBus.getDefault().registerSticky(this);
        // onSetLayout must return a ViewGroup. The views are built here, before onCreateView, so
        // initView and bindEvent can already use them.
        mMainLayout = (ViewGroup) onSetLayout();
        initView();
        bindEvent();
    }

    // 如果当前layout已有父容器，先清空父容器，以便重新添加当前的layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) mMainLayout.getParent();
        // A view can have only one parent. So when the fragment's view is requested again, the old
        // container is emptied, along with all its other children, before the layout is returned.
        if (parent != null) {
            parent.removeAllViews();
        }
        mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return mMainLayout;
    }

    /**
     * @Method: onEventMainThread
     * @Param BaseEvent event
     */
    @SuppressWarnings("UnusedParameters")
    public void onEventMainThread(BaseEvent event) {

    }

    /**
     * 设置指定ID控件的点击监听器
     */
    protected void setOnClick(int id) {
        if (mMainLayout != null) {
            // The id must exist in the layout, because the lookup result is used without a null
            // check.
            mMainLayout.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void showCustomDialog(int dialogType) {
        if (mContext != null) {
            mContext.showCustomDialog(dialogType);
        }
    }

    public void showMsgDialog(String msg) {
        if (mContext != null) {
            mContext.showMsgDialog(msg);
        }
    }

    public void removeDialog(int dialogType) {
        if (mContext != null) {
            mContext.removeDialog(dialogType);
        }
    }

    public void showToast(String msg) {
        // Unlike the dialog helpers above, these calls assume mContext is set.
        mContext.showToast(msg);
    }

    public void startViewActivityForResult(Intent iNext, int requestCode) {
        mContext.startViewActivityForResult(iNext, requestCode);
    }

    public void startViewActivity(Intent iNext) {
        mContext.startViewActivity(iNext);
    }

    public void finishActivity() {
        mContext.finishActivity();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.unsubscribe();
            presenter = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public T createPresenter(T presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }

        // Returns the argument, not the field: passing null returns null and keeps the earlier
        // presenter.
        return presenter;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void initApi() {
        // Shares the activity's composite, so these subscriptions are cancelled by the activity's
        // onDestroy, not by this fragment's.
        mCompositeSubscription = mContext.getCompositeSubscription();
    }

}
