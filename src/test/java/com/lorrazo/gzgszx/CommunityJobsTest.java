/*
 * Walks the community, book ranking, points shop, exchange record and delivery address flows
 * through the real activities, starting each from MainActivity's tabs as a user would, and checks
 * both what rows, dialogs and toasts show and what the stub server's store holds afterwards. Each
 * test starts from the seed data of a server the base class starts afresh, logs in only where a
 * step needs it, and often tries the logged-out path first to see it lead to LoginActivity.
 * Private helpers navigate to a forum or a shop item, fetch the list inside a pager page or
 * SwipeView, wait for a dialog by a view it contains, fill and save the address form and drive its
 * region picker. Each activity is built on its own by start(), so results from one screen to
 * another are handed back with receiveResult.
 */
package com.lorrazo.gzgszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.DataLoader;
import com.prirario.widget.SwipeView;
import com.prirario.widget.TabBarView;
import com.widget.CommentSpecialView;
import com.lorrazo.gzgszx.bean.integral.AddressItem;
import com.lorrazo.gzgszx.view.account.LoginActivity;
import com.lorrazo.gzgszx.view.community.BookRankingActivity;
import com.lorrazo.gzgszx.view.community.CommunityActivity;
import com.lorrazo.gzgszx.view.community.CommunityDetailActivity;
import com.lorrazo.gzgszx.view.community.ForumActivity;
import com.lorrazo.gzgszx.view.community.IssueTopicActivity;
import com.lorrazo.gzgszx.view.home.BookDetailActivity;
import com.lorrazo.gzgszx.view.integral.AddOrRevicseAddressActivity;
import com.lorrazo.gzgszx.view.integral.AddressListActivity;
import com.lorrazo.gzgszx.view.integral.ExchangeNoteActivity;
import com.lorrazo.gzgszx.view.integral.IntegralDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Community forum, book ranking, points-shop exchange, exchange records and delivery addresses,
 * each reached from the main screen's tabs as a user would.
 */
public class CommunityJobsTest extends AppTestBase {

    // ---------------- community ----------------

    @Test
    public void communityGroupsOpenForumWithPagedPostsAndPostDetail() {
        // The forum is the first category's first group; the issue test later shows this group's
        // hobby id is 1.
        ForumActivity forum = openFirstForum();
        final ListView posts = forumPosts(forum, 0);
        // The first page holds 10 posts: the pinned post at row 0, the only row whose tv_top is
        // visible, then the newest.
        waitRows(posts, 10);
        // the pinned post first, marked; then the newest
        assertEquals("【置顶】文学书友会群规与每月共读计划", text(row(posts, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, row(posts, 0).findViewById(R.id.tv_top).getVisibility());
        assertEquals(View.GONE, row(posts, 1).findViewById(R.id.tv_top).getVisibility());

        // scrolling to the end loads the second page
        posts.setSelection(9);
        // Selecting the last row pulls the next page; the list then holding exactly 12 rows means
        // that page brought 2 posts, and row 11 is the oldest.
        waitRows(posts, 12);
        assertEquals("《平凡的世界》读后感：孙少平的坚持", text(row(posts, 11), R.id.tv_name));
        assertEquals("11", text(row(posts, 11), R.id.tv_comment_num));

        // Data position 11 with no view is enough for the forum's item listener; that post opens
        // with notesid 2.
        posts.performItemClick(null, 11, 11);
        CommunityDetailActivity detail = startNext(CommunityDetailActivity.class);
        assertEquals("2", detail.getIntent().getStringExtra("notesid"));
        ListView replies = detailReplies(detail);
        waitRows(replies, 10);
        // getView(0) is called here without the header offset that row() adds, so both lines read
        // the same reply only while the replies list has no header rows.
        assertEquals("陈阅读", text(replies.getAdapter().getView(0, null, replies), R.id.tv_name));
        assertEquals("期待更多分享！", text(row(replies, 0), R.id.tv_comment_content));
        // Selecting position 10, past the tenth reply, loads the next page; exactly 11 rows means
        // it added one reply.
        replies.setSelection(10);
        waitRows(replies, 11);
    }

    @Test
    public void replyNeedsLoginThenAddsTwoPointsAndCountsOnTheForum() {
        ForumActivity forum = openFirstForum();
        ListView posts = forumPosts(forum, 0);
        waitRows(posts, 10);
        // Row 1 is note 12, which starts with no replies.
        posts.performItemClick(null, 1, 1);
        CommunityDetailActivity detail = startNext(CommunityDetailActivity.class);
        ListView replies = detailReplies(detail);
        // waitRows(0) passes as soon as the list has an adapter and no rows; settle then lets the
        // first load finish before anything is sent.
        waitRows(replies, 0);
        settle();

        // logged out: sending leads to login, nothing is saved
        sendReply(detail, "写得真好");
        // Logged out, sending starts LoginActivity and the server's reply count stays 0.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, server.store.find("notes", "id", "12").getIntValue("replynum"));

        login(USER, PASSWORD);
        sendReply(detail, "写得真好，收藏了");
        waitRows(replies, 1);
        assertEquals("写得真好，收藏了", text(row(replies, 0), R.id.tv_comment_content));
        assertEquals("林书友", text(row(replies, 0), R.id.tv_comment_name));
        assertEquals(1, server.store.find("notes", "id", "12").getIntValue("replynum"));
        // A reply is worth 2 points: the seeded user goes from 1200 (the score the sold-out test
        // expects to be left untouched) to 1202.
        assertEquals(1202, server.store.find("users", "id", "1").getIntValue("score"));
        // The logged-in user cached by DataLoader follows the server's score, not only the store.
        assertEquals("1202", DataLoader.getInstance(detail).getLoginInfo().score);
        // the forum's row follows
        assertEquals("1", text(row(posts, 1), R.id.tv_comment_num));
    }

    @Test
    public void publishTopicChecksFieldsAndRefreshesTheForum() {
        login(USER, PASSWORD);
        ForumActivity forum = openFirstForum();
        final ListView posts = forumPosts(forum, 0);
        waitRows(posts, 10);
        forum.findViewById(R.id.rl_send).performClick();
        IssueTopicActivity issue = startNext(IssueTopicActivity.class);
        // The issue screen receives the forum's hobby id, 1, which the saved note must carry.
        assertEquals("1", issue.getIntent().getStringExtra("hobbyid"));

        ((EditText) issue.findViewById(R.id.et_title)).setText("周末读书会见");
        ((EditText) issue.findViewById(R.id.et_content)).setText("   ");
        // Content that is only spaces counts as empty: refused by toast, and the screen stays
        // open.
        issue.findViewById(R.id.btn_right_text).performClick();
        assertEquals(issue.getString(R.string.issue_null_content_tip), lastToast());
        assertFalse(issue.isFinishing());

        ((EditText) issue.findViewById(R.id.et_content)).setText("周六下午三点，书城三楼见，一起聊《围城》。");
        issue.findViewById(R.id.btn_right_text).performClick();
        // On success the screen finishes and the forum reloads its first page: still 10 rows, with
        // the new topic at row 1, right under the pinned post.
        waitFinished(issue);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowCount(posts) == 10 && "周末读书会见".equals(text(row(posts, 1), R.id.tv_name));
            }
        });
        // The server stored the topic under user 1 and hobby 1.
        JSONObject note = server.store.find("notes", "title", "周末读书会见");
        assertEquals("1", note.getString("userid"));
        assertEquals("1", note.getString("hobbyid"));
    }

    @Test
    public void forumTabsAfterTheFirstNeedLogin() {
        ForumActivity forum = openFirstForum();
        ((TabBarView) forum.findViewById(R.id.bannerView_forum)).getChildAt(1).performClick();
        settle();
        // Logged out, the second tab shows a login prompt instead of its list, whose SwipeView
        // stays GONE.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(forum.getString(R.string.forum_login), text(prompt.getWindow().getDecorView(), R.id.message));
        assertEquals(View.GONE, forumPage(forum, 1).findViewById(R.id.swipeView).getVisibility());
        // The prompt's right button leads to login.
        prompt.findViewById(R.id.right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // logged in: "mine" lists the user's own posts, "replied" the posts the user replied to
        login(USER, PASSWORD);
        ForumActivity again = openFirstForum();
        ((TabBarView) again.findViewById(R.id.bannerView_forum)).getChildAt(1).performClick();
        // Logged in, tab 1 lists exactly 6 of the user's own posts and tab 2 the single post the
        // user replied to.
        waitRows(forumPosts(again, 1), 6);
        ((TabBarView) again.findViewById(R.id.bannerView_forum)).getChildAt(2).performClick();
        ListView replied = forumPosts(again, 2);
        waitRows(replied, 1);
        assertEquals("《平凡的世界》读后感：孙少平的坚持", text(row(replied, 0), R.id.tv_name));
    }

    // ---------------- book ranking ----------------

    @Test
    public void bookRankingShowsTopThreeBadgesOpensBookAndAddsToCart() throws Exception {
        MainActivity main = mainAtTab(1);
        main.findViewById(R.id.ll_booklist).performClick();
        BookRankingActivity ranking = startNext(BookRankingActivity.class);
        ListView books = ((SwipeView) ranking.findViewById(R.id.swipeView)).getListView();
        // At least 4 rows are needed: the top three to see the badge and a fourth to see where it
        // stops.
        waitFor(rowsAtLeast(books, 4));
        // by copies sold: 三体 (1240), 活着 (860), ...; each with its author and cover (Glide's request)
        assertEquals("三体", text(row(books, 0), R.id.tv_bookname));
        assertEquals("作者：刘慈欣", text(row(books, 0), R.id.tv_writername));
        // The cover view's tag holds Glide's request; its private model field is the address it
        // loads, read by reflection with the base class's field().
        Object cover = row(books, 0).findViewById(R.id.iv_bookpic).getTag();
        assertTrue(String.valueOf(field(cover, "model")).endsWith("files/content_book3.png"));
        assertEquals("活着", text(row(books, 1), R.id.tv_bookname));
        // view_ranking is visible on rows 0 to 2 and GONE from row 3 on.
        assertEquals(View.VISIBLE, row(books, 0).findViewById(R.id.view_ranking).getVisibility());
        assertEquals(View.VISIBLE, row(books, 2).findViewById(R.id.view_ranking).getVisibility());
        assertEquals(View.GONE, row(books, 3).findViewById(R.id.view_ranking).getVisibility());

        // Tapping the book part of the row opens BookDetailActivity with a goodsid extra.
        row(books, 0).findViewById(R.id.rl_book_rank).performClick();
        Intent detail = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("goodsid"));

        // The cart button goes to login while logged out; the same tap after login adds the book.
        row(books, 0).findViewById(R.id.view_select).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login(USER, PASSWORD);
        row(books, 0).findViewById(R.id.view_select).performClick();
        // This success toast carries its own view, so its text is read from that view's textView
        // rather than from the latest toast's text.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(ranking.getString(R.string.search_add_success),
                text(ShadowToast.getLatestToast().getView(), R.id.textView));
    }

    // ---------------- points shop ----------------

    @Test
    public void pointsShopItemExchangesFaceToFaceAndByPost() {
        login(USER, PASSWORD);
        final IntegralDetailActivity item = openShopItemFromPointsTab(0);
        // Shop item 1 starts with 11 left.
        assertEquals("经典名著书签套装", text(item.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("11", text(item.getWindow().getDecorView(), R.id.tv_surplus));

        // face to face: confirm, points and stock follow
        item.findViewById(R.id.btn_confirm_exchange).performClick();
        // The confirm dialog's tv_yes sends the exchange; the delivery switch is untouched, so
        // this is face to face.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitForToast(item.getString(R.string.exchange_success));
        // Face to face: stock 11 to 10, changedcount up to 6, and the user's score 1200 to 900 for
        // a 300-point item; the new record has status 1.
        JSONObject gift = server.store.find("scoreshop", "id", "1");
        assertEquals("10", gift.getString("surplus"));
        assertEquals("6", gift.getString("changedcount"));
        assertEquals(900, server.store.find("users", "id", "1").getIntValue("score"));
        assertEquals("900", DataLoader.getInstance(item).getLoginInfo().score);
        assertEquals(1, lastRecord().getIntValue("status"));

        // by post: the switches set each other; the default address is offered
        item.findViewById(R.id.switchview_postage).performClick();
        item.findViewById(R.id.btn_confirm_exchange).performClick();
        final Dialog[] dialog = new Dialog[1];
        // The by-post dialog appears only after the default address loads, so the wait is for a
        // dialog holding the address block, not just the latest dialog.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = ShadowDialog.getLatestDialog();
                return dialog[0] != null && dialog[0].findViewById(R.id.ll_dialog_top_evenaddress) != null;
            }
        });
        assertEquals("张晓明", text(dialog[0].getWindow().getDecorView(), R.id.tv_name));
        // Cleared so that waitForToast must see a new success toast, not the one left by the first
        // exchange, which has the same text.
        ShadowToast.reset();
        dialog[0].findViewById(R.id.tv_yes).performClick();
        waitForToast(item.getString(R.string.exchange_success));
        // By post the record has status 0 and address id 1, the default; another 300 points take
        // the score from 900 to 600.
        assertEquals(0, lastRecord().getIntValue("status"));
        assertEquals("1", lastRecord().getString("addressid"));
        assertEquals(600, server.store.find("users", "id", "1").getIntValue("score"));
    }

    @Test
    public void exchangeRefusesTooFewPointsSoldOutAndLoggedOut() {
        // logged out: to login
        IntegralDetailActivity item = openShopItemFromPointsTab(0);
        item.findViewById(R.id.btn_confirm_exchange).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // 80 points for a 300-point item: refused as too few points, nothing taken
        login("13800000002", "book2024");
        // Logged in as user 2 now, the item screen is reused as it is.
        item.findViewById(R.id.btn_confirm_exchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // User 2's score and the item's stock are both left as they were.
        waitForToast("积分不足，无法兑换");
        assertEquals(80, server.store.find("users", "id", "2").getIntValue("score"));
        assertEquals("11", server.store.find("scoreshop", "id", "1").getString("surplus"));

        // sold out meanwhile on the server: 211
        login(USER, PASSWORD);
        // Sold out is set in the store after the screen loaded its 11, so only the server's answer
        // can refuse the exchange.
        server.store.find("scoreshop", "id", "1").put("surplus", "0");
        item.findViewById(R.id.btn_confirm_exchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitForToast(item.getString(R.string.exchange_even_over));
        // Nothing is taken from user 1, who stays at 1200.
        assertEquals(1200, server.store.find("users", "id", "1").getIntValue("score"));
    }

    // ---------------- exchange records ----------------

    @Test
    public void exchangeRecordsConfirmReceipt() {
        login(USER, PASSWORD);
        MainActivity main = mainAtTab(2);
        ListView shop = (ListView) ((SwipeView) main.findViewById(R.id.swipeView)).getListView();
        // The first shop row's tv_exchange opens the exchange records.
        shop.getAdapter().getView(0, null, shop).findViewById(R.id.tv_exchange).performClick();
        ExchangeNoteActivity notes = startNext(ExchangeNoteActivity.class);
        final ListView list = ((SwipeView) notes.findViewById(R.id.swipeView)).getListView();
        // User 1's two records: the first awaiting shipment, the second awaiting receipt.
        waitRows(list, 2);
        assertEquals("待发货", text(row(list, 0), R.id.btn_status));
        assertEquals("确认收货", text(row(list, 1), R.id.btn_status));

        // awaiting shipment: nothing to confirm
        Dialog before = ShadowDialog.getLatestDialog();
        row(list, 0).findViewById(R.id.btn_status).performClick();
        // The same latest dialog as before the tap means a record awaiting shipment opens no
        // confirm dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());

        // Confirming receipt turns the row's status to collected and the record's server status to
        // 2.
        row(list, 1).findViewById(R.id.btn_status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已领取".equals(text(row(list, 1), R.id.btn_status));
            }
        });
        assertEquals(2, server.store.find("scoreshoprecords", "id", "1").getIntValue("status"));
    }

    // ---------------- addresses ----------------

    @Test
    public void noAddressLeadsToAddressFormWithChecksAndRegionPicker() {
        // This user has no delivery address; item 4 is opened directly by its id.
        login("reader03", "read8888");
        IntegralDetailActivity item = start(IntegralDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralDetailActivity.class).putExtra("id", 4));
        item.findViewById(R.id.switchview_postage).performClick();
        item.findViewById(R.id.btn_confirm_exchange).performClick();
        // By post with no address, the dialog shows its no-address block, and yes opens the
        // address form.
        Dialog none = waitForDialogWith(R.id.ll_dialog_top_noaddress);
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_dialog_top_noaddress).getVisibility());
        none.findViewById(R.id.tv_yes).performClick();
        Intent addIntent = nextStarted();
        AddOrRevicseAddressActivity add = start(AddOrRevicseAddressActivity.class, addIntent);

        // Each save refuses one field by toast: empty consignee, a 7-digit phone, a detail of only
        // spaces.
        save(add, "", "13912345678", "中山路1号");
        assertEquals(add.getString(R.string.address_noallow_consignee), lastToast());
        save(add, "赵敏", "1391234", "中山路1号");
        assertEquals(add.getString(R.string.address_noallow_phone), lastToast());
        save(add, "赵敏", "13912345678", "  ");
        assertEquals(add.getString(R.string.address_noallow_detail), lastToast());
        // None of the refused saves reached the server: the seed's 3 addresses remain.
        assertTrue(server.store.list("addresses").size() == 3);

        // Indexes 0, 1, 1 pick the first province, its second city and that city's second
        // district.
        pickRegion(add, 0, 1, 1);
        assertEquals("贵州省遵义市汇川区", text(add.getWindow().getDecorView(), R.id.tv_field));
        save(add, "赵敏", "13912345678", "麓山路8号");
        waitFinished(add);
        JSONObject saved = server.store.find("addresses", "consignee", "赵敏");
        // The stored address is the region text followed by the detail; with no earlier address
        // and the default switch untouched, it is saved as default.
        assertEquals("贵州省遵义市汇川区麓山路8号", saved.getString("address"));
        assertEquals(1, saved.getIntValue("isdefault"));

        // the new address comes back to the exchange, which now offers it
        shadowOf(item).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // After the result is handed back, the exchange offers the new address instead of the
        // no-address block.
        item.findViewById(R.id.btn_confirm_exchange).performClick();
        Dialog offered = waitForDialogWith(R.id.ll_dialog_top_evenaddress);
        assertEquals("赵敏", text(offered.getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void addressListAddsEditsSetsDefaultDeletesAndReturnsTheChosenOne() {
        // Leaves the exchange waiting for the address list, whose Intent is read next.
        IntegralDetailActivity item = askForAnotherAddress();
        Intent listIntent = nextStarted();
        AddressListActivity list = start(AddressListActivity.class, listIntent);
        final ListView rows = ((SwipeView) list.findViewById(R.id.swipeView)).getListView();
        // User 1 has 2 addresses; the second is the default.
        waitRows(rows, 2);
        assertEquals("李芳", text(row(rows, 0), R.id.tv_name));
        assertTrue(((CheckBox) row(rows, 1).findViewById(R.id.cb_default)).isChecked());

        // add a default one: it goes on top and is the only default; it survives the Intent
        list.findViewById(R.id.ll_add_address).performClick();
        Intent addIntent = nextStarted();
        AddOrRevicseAddressActivity add = start(AddOrRevicseAddressActivity.class, addIntent);
        // Turns on the default switch for the new address.
        add.findViewById(R.id.switchview_default_address).performClick();
        save(add, "周杰", "13711112222", "北京市海淀区中关村大街1号");
        waitFinished(add);
        // Passing the result Intent through a Parcel shows the AddressItem extra survives
        // serialization.
        Intent result = reparcel(shadowOf(add).getResultIntent());
        assertEquals("周杰", ((AddressItem) result.getSerializableExtra("AddressItem")).consignee);
        // The list puts the returned default address on top and clears the other default: 3 rows,
        // new one first, the old default at row 2 unchecked.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), result);
        assertEquals(3, rowCount(rows));
        assertEquals("周杰", text(row(rows, 0), R.id.tv_name));
        // The default row's checkbox shows address_default_text as its label.
        assertEquals(list.getString(R.string.address_default_text), text(row(rows, 0), R.id.cb_default));
        assertFalse(((CheckBox) row(rows, 2).findViewById(R.id.cb_default)).isChecked());

        // edit: the form comes with name and phone; the address is typed again
        row(rows, 1).findViewById(R.id.tv_edit).performClick();
        Intent editIntent = nextStarted();
        AddOrRevicseAddressActivity edit = start(AddOrRevicseAddressActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.et_address)).setText("广东省深圳市南山区科技园南区8栋");
        ((EditText) edit.findViewById(R.id.et_consignee)).setText("李芳芳");
        // Only consignee and address are typed; the phone comes prefilled from the row.
        edit.findViewById(R.id.btn_right_text).performClick();
        waitFinished(edit);
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("李芳芳", text(row(rows, 1), R.id.tv_name));
        // The edit updates both the row and the server's address 2.
        assertEquals("李芳芳", server.store.find("addresses", "id", "2").getString("consignee"));

        // set default on the second row
        row(rows, 1).findViewById(R.id.rl_default).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((CheckBox) row(rows, 1).findViewById(R.id.cb_default)).isChecked()
                        && !((CheckBox) row(rows, 0).findViewById(R.id.cb_default)).isChecked();
            }
        });
        // On the server only address 2 is default now.
        assertEquals(1, server.store.find("addresses", "id", "2").getIntValue("isdefault"));
        assertEquals(0, server.store.find("addresses", "consignee", "周杰").getIntValue("isdefault"));

        // delete the default: the first remaining becomes default
        row(rows, 1).findViewById(R.id.tv_del).performClick();
        // Deleting the default row leaves 2 rows, and the first remaining becomes default.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowCount(rows) == 2 && ((CheckBox) row(rows, 0).findViewById(R.id.cb_default)).isChecked();
            }
        });
        assertNull(server.store.find("addresses", "id", "2"));
        // The new address at the top is default again on the server, while address 1 is not.
        assertEquals(1, server.store.find("addresses", "consignee", "周杰").getIntValue("isdefault"));
        assertEquals(0, server.store.find("addresses", "id", "1").getIntValue("isdefault"));

        // choosing a row returns it to the exchange, which then offers it
        row(rows, 1).findViewById(R.id.ll_addresslist_item).performClick();
        // Tapping a row ends the list at once, returning that address.
        assertTrue(list.isFinishing());
        shadowOf(item).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        item.findViewById(R.id.btn_confirm_exchange).performClick();
        Dialog offered = waitForDialogWith(R.id.ll_dialog_top_evenaddress);
        // The exchange offers the chosen address, and the record it makes keeps address id 1.
        assertEquals("张晓明", text(offered.getWindow().getDecorView(), R.id.tv_name));
        offered.findViewById(R.id.tv_yes).performClick();
        waitForToast(item.getString(R.string.exchange_success));
        assertEquals("1", lastRecord().getString("addressid"));
    }

    @Test
    public void addressListShowsThePlaceholderWhenEmptiedAndTheFirstNewAddress() {
        askForAnotherAddress();
        final AddressListActivity list = start(AddressListActivity.class, nextStarted());
        final ListView rows = ((SwipeView) list.findViewById(R.id.swipeView)).getListView();
        waitRows(rows, 2);
        // Deletes the top row twice, waiting first for 1 row and then for 0.
        for (int left = 1; left >= 0; left--) {
            final int n = left;
            row(rows, 0).findViewById(R.id.tv_del).performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rowCount(rows) == n;
                }
            });
        }
        // With no rows left, the placeholder shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_noaddress).getVisibility());

        // The first address added to an empty list must bring the list back and hide the
        // placeholder.
        list.findViewById(R.id.ll_add_address).performClick();
        Intent addIntent = nextStarted();
        AddOrRevicseAddressActivity add = start(AddOrRevicseAddressActivity.class, addIntent);
        save(add, "周杰", "13711112222", "北京市海淀区中关村大街1号");
        waitFinished(add);
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(View.VISIBLE, list.findViewById(R.id.swipeView).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ll_noaddress).getVisibility());
        assertEquals("周杰", text(row(rows, 0), R.id.tv_name));
    }

    // ---------------- helpers ----------------

    /** Logged in, exchanges item 4 by post and, offered the default address, asks for another. */
    private IntegralDetailActivity askForAnotherAddress() {
        login(USER, PASSWORD);
        IntegralDetailActivity item = start(IntegralDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralDetailActivity.class).putExtra("id", 4));
        item.findViewById(R.id.switchview_postage).performClick();
        item.findViewById(R.id.btn_confirm_exchange).performClick();
        // tv_no on the offered-address dialog starts AddressListActivity; callers read that Intent
        // with nextStarted().
        waitForDialogWith(R.id.ll_dialog_top_evenaddress).findViewById(R.id.tv_no).performClick();
        return item;
    }

    private MainActivity mainAtTab(int tab) {
        // start() already settles; selectTab taps the tab and settles again.
        MainActivity main = start(MainActivity.class, null);
        selectTab(main, tab);
        return main;
    }

    /** Browse tab → community → the first category's first group. */
    private ForumActivity openFirstForum() {
        // Tab 1 holds the community entry.
        MainActivity main = mainAtTab(1);
        main.findViewById(R.id.ll_association).performClick();
        CommunityActivity community = startNext(CommunityActivity.class);
        final ListView groups = (ListView) community.findViewById(R.id.swipeView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups.getAdapter().getCount() == 3;
            }
        });
        View first = groups.getAdapter().getView(0, null, groups);
        assertEquals("读书会", text(first, R.id.item_parent_title));
        // Each category row holds its groups in a nested ListView; the first category has 3
        // groups.
        ListView subs = (ListView) first.findViewById(R.id.listView);
        assertEquals(3, subs.getAdapter().getCount());
        View group = subs.getAdapter().getView(0, null, subs);
        assertEquals("文学书友会", text(group, R.id.item_subitem_title));
        group.findViewById(R.id.ll_subitem).performClick();
        return startNext(ForumActivity.class);
    }

    /**
     * The pager's pages are found by the tag FragmentPagerAdapter gives them,
     * android:switcher:<pager id>:<position>; a page exists only once the pager has created it.
     */
    private static View forumPage(ForumActivity forum, int page) {
        return forum.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
    }

    private static ListView forumPosts(ForumActivity forum, int page) {
        // Settles first so a page just selected has been created and has its view.
        settle();
        return ((SwipeView) forumPage(forum, page).findViewById(R.id.swipeView)).getListView();
    }

    /**
     * The replies list gets its adapter once the detail has loaded, so the wait is for the
     * adapter, not for rows.
     */
    private static ListView detailReplies(final CommunityDetailActivity detail) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((SwipeView) detail.findViewById(R.id.swipeView)).getListView().getAdapter() != null;
            }
        });
        return ((SwipeView) detail.findViewById(R.id.swipeView)).getListView();
    }

    private static void sendReply(CommunityDetailActivity detail, String text) {
        // rl_comment opens the comment box; its edit view and send button belong to
        // CommentSpecialView.
        detail.findViewById(R.id.rl_comment).performClick();
        CommentSpecialView box = (CommentSpecialView) detail.findViewById(R.id.view_comment_special);
        box.getEditView().setText(text);
        box.findViewById(R.id.tv_sendview).performClick();
        settle();
    }

    /** Points tab → the shop list's row (two items a row; the first of the row). */
    private IntegralDetailActivity openShopItemFromPointsTab(int row) {
        MainActivity main = mainAtTab(2);
        final ListView shop = ((SwipeView) main.findViewById(R.id.swipeView)).getListView();
        waitFor(rowsAtLeast(shop, 1));
        // Rows hold two items each, so row() takes a shop row and the first item's ll_jifen_item
        // is tapped.
        row(shop, row).findViewById(R.id.ll_jifen_item).performClick();
        final IntegralDetailActivity item = startNext(IntegralDetailActivity.class);
        // The item's details load from the server; a filled title means they have arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(item.getWindow().getDecorView(), R.id.tv_title).length() > 0;
            }
        });
        return item;
    }

    /**
     * The newest exchange record is the store list's last entry; an empty list throws
     * IndexOutOfBoundsException.
     */
    private JSONObject lastRecord() {
        List<Object> records = server.store.list("scoreshoprecords");
        return (JSONObject) records.get(records.size() - 1);
    }

    /**
     * Fills all three fields, taps save and settles, so a refusal toast or the finish can be
     * checked straight after.
     */
    private static void save(AddOrRevicseAddressActivity add, String consignee, String phone, String address) {
        ((EditText) add.findViewById(R.id.et_consignee)).setText(consignee);
        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.et_address)).setText(address);
        add.findViewById(R.id.btn_right_text).performClick();
        settle();
    }

    /** Opens the region picker and chooses province, city and district by tapping them. */
    private static void pickRegion(final AddOrRevicseAddressActivity add, int p, int c, int a) {
        // The tap sits inside the poll and repeats each round until a showing dialog appears, so a
        // tap made before the picker can open is tried again.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                add.findViewById(R.id.ll_field).performClick();
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing();
            }
        });
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<ListView> columns = new ArrayList<>();
        List<TextView> texts = new ArrayList<>();
        // The dialog's ListViews in tree order are the province, city and district columns; its
        // TextViews are searched for the confirm label.
        collectViews(root, columns, texts);
        columns.get(0).performItemClick(null, p, p);
        columns.get(1).performItemClick(null, c, c);
        columns.get(2).performItemClick(null, a, a);
        for (TextView t : texts) {
            if ("确定".equals(t.getText().toString())) {
                t.performClick();
            }
        }
    }

    /**
     * ListViews are not walked into, so their row TextViews stay out of texts; a TextView is taken
     * as a leaf.
     */
    private static void collectViews(View v, List<ListView> lists, List<TextView> texts) {
        if (v instanceof ListView) {
            lists.add((ListView) v);
        } else if (v instanceof TextView) {
            texts.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectViews(((ViewGroup) v).getChildAt(i), lists, texts);
            }
        }
    }

    /**
     * Waits for the latest dialog to be showing and to contain the view, so an earlier dialog or
     * one still loading does not end the wait.
     */
    private static Dialog waitForDialogWith(final int id) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(id) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Writes the Intent to a Parcel and reads it back; the position must go back to 0 before
     * reading, or the read starts past the written data.
     */
    private static Intent reparcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent back = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }

    /**
     * Unlike waitRows it also accepts more than n rows, for lists whose total the test does not
     * fix.
     */
    private static Callable<Boolean> rowsAtLeast(final ListView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowCount(list) >= n;
            }
        };
    }
}
