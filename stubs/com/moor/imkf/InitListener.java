// Stand-in for the Moor (七陌) customer-service IM SDK: com.moor.imkf.InitListener, the init callback.
package com.moor.imkf;

/**
 * SDK初始化结果的回调，在主线程调用
 */
public interface InitListener {

    void oninitSuccess();

    void onInitFailed();
}
