/*
 * Drives the customer-service chat through the real screens: each test taps the feedback row in
 * Settings or the order screen's title-bar icon, answers the phone-state permission request where
 * it was denied, and follows the app through IM start, the group-choice dialog and ChatActivity.
 * The @Before step configures the IM with two groups, clears CRMApplication.isKFSDK and grants
 * READ_PHONE_STATE, so a test that wants the permission prompt denies it again first. Helpers wait
 * for the latest alert dialog, grant a recorded permission request, type and send chat text, and
 * read the chat list back as prefixed strings, so whole conversations compare as plain lists.
 */
package com.lorrazo.gzgszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.m7.imkfsdk.chatrow.ChatRowType;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.model.entity.Peer;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.view.account.SettingActivity;
import com.lorrazo.gzgszx.view.account.ShoppingCartListActivity;
import com.lorrazo.gzgszx.view.pay.OrderPayActivity;
import com.lorrazo.gzgszx.view.chat.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The customer-service chat: started from Settings' feedback row and the order screen's title-bar
 * icon (IM init, service groups, PeerDialog), and the chat screen itself.
 */
public class ChatJobsTest extends AppTestBase {

    /**
     * Two groups as (id, name) peers, in the order the choice dialog lists them: position 1 is the
     * second group, id 10002.
     */
    private static final List<Peer> TWO_GROUPS = Arrays.asList(
            new Peer("10001", "图书咨询"), new Peer("10002", "订单售后"));

    /**
     * JUnit runs the base class's startServer before this method, so each test gets a fresh server
     * first and then the two groups, the cleared flag and the granted permission.
     */
    @Before
    public void resetIm() {
        // a fresh IM service (and process flag) per test
        IMChatManager.configure(null, TWO_GROUPS);
        // A static flag that outlives a single test in the sandbox; the tests read it as "the IM
        // has started", so it must start false.
        CRMApplication.isKFSDK = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void settingsFeedbackInitsImListsGroupsAndOpensChosenGroup() {
        // Denied so that the feedback tap makes the activity ask for the permission, which
        // allowRequestedPhoneState then answers; without the denial no request would be recorded
        // to read.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SettingActivity setting = start(SettingActivity.class, null);
        setting.findViewById(R.id.tv_suggestion).performClick();
        allowRequestedPhoneState(setting);
        AlertDialog peers = waitForPeerDialog();
        assertTrue(CRMApplication.isKFSDK);
        // The dialog's list holds the group names in configured order, one row per peer.
        assertEquals(2, peers.getListView().getCount());
        assertEquals("订单售后", peers.getListView().getItemAtPosition(1));

        // Choosing position 1 must start the chat with that peer's id as the PeerId extra and its
        // name as the title.
        shadowOf(peers).clickOnItem(1);
        ChatActivity chat = startNext(ChatActivity.class);
        assertEquals("10002", chat.getIntent().getStringExtra("PeerId"));
        assertEquals("订单售后", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
    }

    @Test
    public void orderPayIconWithOneGroupOpensItsChatDirectly() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // One group only: the order screen's icon is expected to open that group's chat with no
        // choice dialog.
        IMChatManager.configure(null, Collections.singletonList(new Peer("20001", "门店服务")));
        login(USER, PASSWORD);
        // the order screen as a user reaches it: Mine -> cart -> check out
        selectTab(start(MainActivity.class, null), 3).getView().findViewById(R.id.linearLayout_gouwuche).performClick();
        // The cart loads its rows from the server; checkout is tapped only once the list shows any
        // rows.
        final ShoppingCartListActivity cart = startNext(ShoppingCartListActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((SwipeView) cart.findViewById(R.id.swipeView)).getListView().getCount() > 0;
            }
        });
        // Checks out the loaded cart, which leads to OrderPayActivity.
        cart.findViewById(R.id.btn_pay_or_del).performClick();
        OrderPayActivity pay = startNext(OrderPayActivity.class);
        // On the order screen the right title-bar image is the chat icon.
        pay.findViewById(R.id.iv_right_img).performClick();
        allowRequestedPhoneState(pay);
        // The chat starts only after IM init completes in the background, so the test waits for a
        // started activity before startNext reads it.
        waitStarted();
        ChatActivity chat = startNext(ChatActivity.class);
        assertEquals("20001", chat.getIntent().getStringExtra("PeerId"));
        assertEquals("门店服务", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
    }

    @Test
    public void chatSendsTextsAsSentRowsAndKeepsThemWhenReopened() {
        SettingActivity setting = start(SettingActivity.class, null);
        setting.findViewById(R.id.tv_suggestion).performClick();
        shadowOf(waitForPeerDialog()).clickOnItem(0);
        ChatActivity chat = startNext(ChatActivity.class);
        // Rows already in the chat before anything is sent are counted, so only rows added
        // afterwards are compared.
        int before = rows(chat).size();

        send(chat, "请问《三体》有精装版吗？");
        send(chat, "   ");// blank: nothing is sent
        send(chat, "周末能到店自取吗");
        List<String> sent = rows(chat);
        // Three sends, one blank, give exactly two new transmit rows: the two texts with the T:
        // prefix, in send order.
        assertEquals(Arrays.asList("T:请问《三体》有精装版吗？", "T:周末能到店自取吗"), sent.subList(before, sent.size()));
        // Each send clears the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
        chat.findViewById(R.id.chat_btn_back).performClick();
        // The back button finishes the chat screen.
        assertTrue(chat.isFinishing());

        // again from Settings: the IM is up now, so the loading dialog is dismissed right after show
        setting.findViewById(R.id.tv_suggestion).performClick();
        // The same Settings screen is tapped again, and the reopened chat must show exactly the
        // rows left behind, including the sent ones.
        shadowOf(waitForPeerDialog()).clickOnItem(0);
        ChatActivity again = startNext(ChatActivity.class);
        assertEquals(sent, rows(again));

        // a login on this device: the IM starts again for that customer, whose conversation is their own
        login(USER, PASSWORD);
        setting.findViewById(R.id.tv_suggestion).performClick();
        shadowOf(waitForPeerDialog()).clickOnItem(0);
        // After a login the reopened chat shows only the rows that were there before anything was
        // sent, so the two texts stay with the earlier, logged-out conversation.
        assertEquals(sent.subList(0, before), rows(startNext(ChatActivity.class)));
    }

    @Test
    public void noDataConnectionStopsBeforeTheImStarts() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no data connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingActivity setting = start(SettingActivity.class, null);
        setting.findViewById(R.id.tv_suggestion).performClick();
        settle();
        // The tap ends at the disconnect toast: the flag stays false, no group dialog is shown and
        // no activity is started.
        assertEquals(setting.getString(R.string.network_disconnect), lastToast());
        assertFalse(CRMApplication.isKFSDK);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void initFailureShowsToastAndNoGroupsOpensChatWithoutPeer() {
        // the service knows another accessId: init fails, nothing opens, the next tap tries again
        IMChatManager.configure("another-access-id", TWO_GROUPS);
        SettingActivity setting = start(SettingActivity.class, null);
        setting.findViewById(R.id.tv_suggestion).performClick();
        // Init fails in the background, so the test waits for any toast before checking which one
        // it is.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastToast() != null;
            }
        });
        assertEquals(setting.getString(R.string.im_init_fail), lastToast());
        assertFalse(CRMApplication.isKFSDK);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a service with no groups: the chat opens with an empty PeerId
        IMChatManager.configure(null, new ArrayList<Peer>());
        // The same Settings screen is tapped again with an empty group list; the chat starts
        // straight away, with no dialog, so waitStarted is used instead of waiting for one.
        setting.findViewById(R.id.tv_suggestion).performClick();
        waitStarted();
        ChatActivity chat = startNext(ChatActivity.class);
        // With no group to choose, PeerId is the empty string and the title falls back to
        // kf_chat_title.
        assertEquals("", chat.getIntent().getStringExtra("PeerId"));
        assertEquals(chat.getString(R.string.kf_chat_title), ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
    }

    /**
     * Polls until the latest alert dialog is showing and returns it; because only the latest
     * dialog is checked, an earlier dialog still showing also ends the wait.
     */
    private static AlertDialog waitForPeerDialog() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing();
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The app asked for READ_PHONE_STATE with 4369: the system's dialog answers "allow". */
    private static void allowRequestedPhoneState(Activity activity) {
        // The recorded request is checked for its code and permission so the grant answers exactly
        // the request the tap made; isKFSDK still false shows the IM waited for that answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4369, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertFalse(CRMApplication.isKFSDK);
        // Grants first, so any permission check the activity makes in its result callback sees it
        // as held, then delivers the result as the system would after the user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Sets the input text and taps send; settle lets the work the send posts reach the list.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
        settle();
    }

    /** The chat list's rows as shown: "T:" sent text row, "R:" received text row. */
    private static List<String> rows(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        List<String> out = new ArrayList<>();
        // Walks the adapter rather than the visible children, so rows off screen count too; each
        // row view is built fresh with a null convertView.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            int type = list.getAdapter().getItemViewType(i);
            // Every row type in these conversations must contain chat_content_tv, or the lookup
            // yields null and getText fails.
            TextView content = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.chat_content_tv);
            // Rows of any other type get "?:" so an unexpected row still shows up in a list
            // comparison instead of being dropped.
            String prefix = type == ChatRowType.TEXT_ROW_TRANSMIT.getId() ? "T:"
                    : type == ChatRowType.TEXT_ROW_RECEIVED.getId() ? "R:" : "?:";
            out.add(prefix + content.getText());
        }
        return out;
    }
}
