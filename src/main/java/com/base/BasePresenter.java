/*
 * Contract for presenters; BaseActivity and BaseFragment call unsubscribe when they are destroyed.
 */
package com.base;

/**
 * Presenter基类接口
 * 为了防止OOM，销毁时需取消数据订阅
 */

public interface BasePresenter {

    void unsubscribe();

}
