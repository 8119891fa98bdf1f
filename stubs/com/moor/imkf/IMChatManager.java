// Stand-in for the Moor (七陌) customer-service IM SDK: com.moor.imkf.IMChatManager. No Moor service
// can be reached here, so this keeps the service in memory: the accessId it accepts, the service
// groups (技能组) it is configured with, and each customer's conversation with each group.
// Listeners are called back on the main thread, as the SDK does.
package com.moor.imkf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.moor.imkf.model.entity.FromToMessage;
import com.moor.imkf.model.entity.Peer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMChatManager {

    private static IMChatManager instance;

    /** 服务认可的accessId，null表示任何非空的accessId都认可 */
    private static String serviceAccessId;
    /** 服务配置的技能组 */
    private static List<Peer> servicePeers = new ArrayList<>(Arrays.asList(
            new Peer("10001", "图书咨询"),
            new Peer("10002", "订单售后")));

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InitListener initListener;
    private boolean initialized;
    /** init时给出的客户id */
    private String customerId;
    /** 每个客户与每个技能组的会话，按客户id和技能组id保存 */
    private final Map<String, List<FromToMessage>> sessions = new HashMap<>();

    private IMChatManager() {
    }

    public static synchronized IMChatManager getInstance() {
        if (instance == null) {
            instance = new IMChatManager();
        }
        return instance;
    }

    /**
     * 配置服务：认可的accessId(null为任意非空)和技能组。会清空初始化状态和所有会话，如同换了一个服务。
     */
    public static synchronized void configure(String accessId, List<Peer> peers) {
        serviceAccessId = accessId;
        servicePeers = new ArrayList<>(peers);
        instance = null;
    }

    public synchronized void setOnInitListener(InitListener listener) {
        initListener = listener;
    }

    /**
     * 初始化：accessId为空或不被服务认可时失败
     */
    public void init(Context context, String receiverAction, String accessId, String userName, String userId) {
        final boolean success;
        final InitListener listener;
        synchronized (this) {
            success = !TextUtils.isEmpty(accessId)
                    && (serviceAccessId == null || serviceAccessId.equals(accessId));
            initialized = success;
            customerId = userId;
            listener = initListener;
        }
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.oninitSuccess();
                } else {
                    listener.onInitFailed();
                }
            }
        });
    }

    /**
     * 获取技能组，未初始化时失败
     */
    public void getPeers(final GetPeersListener listener) {
        final List<Peer> peers;
        synchronized (this) {
            peers = initialized ? new ArrayList<>(servicePeers) : null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (peers != null) {
                    listener.onSuccess(peers);
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * 当前客户与某技能组的会话(按时间先后)。第一次打开时先收到该组的欢迎语。
     */
    public synchronized List<FromToMessage> getMessages(String peerId) {
        return new ArrayList<>(session(peerId));
    }

    /**
     * 向某技能组发送一条消息，消息进入会话；未初始化时发送失败，消息仍留在会话里
     */
    public void sendMessage(String peerId, final FromToMessage message, final ChatListener listener) {
        final boolean success;
        synchronized (this) {
            success = initialized;
            if (message.when == null) {
                message.when = System.currentTimeMillis();
            }
            message.sendState = success ? "true" : "false";
            session(peerId).add(message);
        }
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    private List<FromToMessage> session(String peerId) {
        String key = peerId == null ? "" : peerId;
        List<FromToMessage> list = sessions.get(customerId + "/" + key);
        if (list == null) {
            list = new ArrayList<>();
            FromToMessage welcome = new FromToMessage();
            welcome.msgType = "0";
            welcome.userType = "1";
            welcome.message = "您好，" + peerName(key) + "客服为您服务，请问有什么可以帮您？";
            welcome.when = System.currentTimeMillis();
            welcome.sendState = "true";
            list.add(welcome);
            sessions.put(customerId + "/" + key, list);
        }
        return list;
    }

    private String peerName(String peerId) {
        for (Peer peer : servicePeers) {
            if (peer.getId().equals(peerId)) {
                return peer.getName();
            }
        }
        return "在线";
    }
}
