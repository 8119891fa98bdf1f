/*
 * Dialog fragment that lists, by name, the peers passed in its arguments under "Peers". Tapping an
 * entry opens the chat activity for that peer's id through IntentContract.
 */
package com.lorrazo.gzgszx.adapter.chat.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.moor.imkf.model.entity.Peer;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.List;

/**
 * 客服问题分组(技能组)列表的dialog，点击一组进入与该组的聊天
 */
public class PeerDialog extends DialogFragment {

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires arguments holding a serializable List of Peer under "Peers"; without arguments,
        // getArguments() is null and this throws.
        final List<Peer> peers = (List<Peer>) getArguments().getSerializable("Peers");
        String[] names = new String[peers.size()];
        for (int i = 0; i < peers.size(); i++) {
            names[i] = peers.get(i).getName();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.kf_peer_dialog_title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index, and it matches the peer because names
                        // was filled in list order.
                        IntentContract.IntentToChatActivity(getActivity(), peers.get(which).getId());
                    }
                })
                .create();
    }
}
