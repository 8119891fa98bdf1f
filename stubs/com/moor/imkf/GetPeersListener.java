// Stand-in for the Moor (七陌) customer-service IM SDK: com.moor.imkf.GetPeersListener, the callback
// of IMChatManager.getPeers.
package com.moor.imkf;

import com.moor.imkf.model.entity.Peer;

import java.util.List;

/**
 * 获取技能组的回调，在主线程调用
 */
public interface GetPeersListener {

    void onSuccess(List<Peer> peers);

    void onFailed();
}
