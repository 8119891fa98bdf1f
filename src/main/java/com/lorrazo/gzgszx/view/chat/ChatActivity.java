/*
 * Chat screen for one peer, whose id comes from the "PeerId" extra. It looks up the peer's name
 * for the title, shows the stored conversation through ChatAdapter and sends typed text. Every
 * change, including each send callback, reloads the whole message list from IMChatManager and
 * scrolls to its end rather than updating single rows.
 */
package com.lorrazo.gzgszx.view.chat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.moor.imkf.ChatListener;
import com.moor.imkf.GetPeersListener;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.model.entity.FromToMessage;
import com.moor.imkf.model.entity.Peer;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.chat.ChatAdapter;

import java.util.List;

/**
 * 客服聊天界面：与PeerId指定的技能组的会话
 */
public class ChatActivity extends Activity implements View.OnClickListener {

    private String peerId;
    private TextView mChatTitle;
    private ListView mChatList;
    private EditText mChatInput;
    private ChatAdapter chatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kf_activity_chat);
        // 没有技能组时 PeerId 为 ""
        peerId = getIntent().getStringExtra("PeerId");
        mChatTitle = (TextView) findViewById(R.id.chat_title);
        mChatList = (ListView) findViewById(R.id.chat_list);
        mChatInput = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_btn_back).setOnClickListener(this);
        findViewById(R.id.chat_send).setOnClickListener(this);

        chatAdapter = new ChatAdapter(this);
        mChatList.setAdapter(chatAdapter);
        // Both run once at creation: the title lookup is asynchronous, while the message load is
        // immediate.
        showPeerName();
        updateMessages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_btn_back:
                finish();
                break;
            case R.id.chat_send:
                sendText();
                break;
        }
    }

    /**
     * 标题显示所选技能组的名称，找不到时保留默认标题
     */
    private void showPeerName() {
        IMChatManager.getInstance().getPeers(new GetPeersListener() {
            @Override
            public void onSuccess(List<Peer> peers) {
                for (Peer peer : peers) {
                    // Compared from the peer side, so a null PeerId extra matches nothing and the
                    // default title stays.
                    if (peer.getId().equals(peerId)) {
                        mChatTitle.setText(peer.getName());
                        break;
                    }
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void sendText() {
        String text = mChatInput.getText().toString().trim();
        // 空内容不发送
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The message gets its local time in milliseconds before sending, so the reload right
        // after the send can already show it.
        FromToMessage message = new FromToMessage();
        message.msgType = "0";
        message.userType = "0";
        message.message = text;
        message.when = System.currentTimeMillis();
        message.sendState = "sending";
        // Cleared before the result is known, so the text is not kept in the box if sending fails.
        mChatInput.setText("");
        IMChatManager.getInstance().sendMessage(peerId, message, new ChatListener() {
            @Override
            public void onSuccess() {
                updateMessages();
            }

            @Override
            public void onFailed() {
                updateMessages();
                Toast.makeText(ChatActivity.this, R.string.kf_chat_send_fail, Toast.LENGTH_SHORT).show();
            }
        });
        // Reloads at once so the new message appears immediately; whichever callback runs later
        // reloads again to show its updated state.
        updateMessages();
    }

    /**
     * 重新读取会话并滚动到最后一条
     */
    private void updateMessages() {
        chatAdapter.setData(IMChatManager.getInstance().getMessages(peerId));
        // Selecting the last index (count minus one) scrolls the newest message into view.
        mChatList.setSelection(chatAdapter.getCount() - 1);
    }
}
