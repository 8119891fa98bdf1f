// Stand-in for the Moor (七陌) customer-service IM SDK: com.moor.imkf.ChatListener, the callback of
// sending a message.
package com.moor.imkf;

/**
 * 消息发送结果的回调，在主线程调用
 */
public interface ChatListener {

    void onSuccess();

    void onFailed();
}
