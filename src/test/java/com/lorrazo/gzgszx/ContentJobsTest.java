/*
 * Drives the app's Home and Browse content screens end to end against the test server's data
 * store, one test per job. Each test either opens a list through a tap on the main screen or
 * starts a detail screen directly with an intent. It then waits on asynchronous loads by polling,
 * taps through rows, title-bar buttons and dialogs, and checks both the views and the store's
 * records. Screens that another screen starts are launched by hand from the intent they asked for.
 * Results are handed back the same way, so the order of the clear, tap and start steps matters.
 */
package com.lorrazo.gzgszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prirario.widget.SwipeView;
import com.widget.FlowLayout;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.account.LoginActivity;
import com.lorrazo.gzgszx.view.home.BookDetailActivity;
import com.lorrazo.gzgszx.view.home.BookServiceListActivity;
import com.lorrazo.gzgszx.view.home.BookStoreListActivity;
import com.lorrazo.gzgszx.view.home.BookstoreDetailActivity;
import com.lorrazo.gzgszx.view.home.DirectBroadcastActivity;
import com.lorrazo.gzgszx.view.home.DiscountDetailActivity;
import com.lorrazo.gzgszx.view.home.DiscountListActivity;
import com.lorrazo.gzgszx.view.home.DiscountOfflineDetailActivity;
import com.lorrazo.gzgszx.view.home.NewsDetailActivity;
import com.lorrazo.gzgszx.view.home.NewsListActivity;
import com.lorrazo.gzgszx.view.home.NoteInfoActivity;
import com.lorrazo.gzgszx.view.home.SearchActivity;
import com.lorrazo.gzgszx.view.home.ShoppersActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Content jobs from the Home and Browse tabs: news, coupons (list, search picker, claim), bookstores,
 * book services, the shopping guide, book search with cart and registration, live broadcasts.
 */
public class ContentJobsTest extends AppTestBase {

    /** Opens the main screen on a tab, taps an entry there and starts the screen it asked for. */
    private <A extends Activity> A fromTab(int tab, int entry, Class<A> cls) {
        // The tab's fragment is taken from a freshly started main screen, so every call begins
        // from a new MainActivity rather than reusing one from an earlier step.
        Fragment f = selectTab(start(MainActivity.class, null), tab);
        // Emptying the queue of started intents first means the next started intent can only be
        // the one this tap produced, not the main screen's own launch or an earlier test step.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        f.getView().findViewById(entry).performClick();
        // The started intent is only recorded, so the target screen is built here from it; a
        // different class than the tap asked for would make the test fail.
        return startNext(cls);
    }

    /**
     * Every list screen in these tests holds its rows in a SwipeView under the same id, so one
     * lookup serves them all.
     */
    private static SwipeView swipe(Activity a) {
        return (SwipeView) a.findViewById(R.id.swipeView);
    }

    /**
     * Polls until the text at the id equals the expected value, because detail screens fill their
     * titles only after their load returns.
     */
    private static void waitText(final View root, final int id, final String expected) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calling equals on the expected string keeps the check false, not throwing, while
                // the view still has no text.
                return expected.equals(text(root, id));
            }
        });
    }

    /** Scrolls to the end of the list and waits until load-more has brought it to that many rows. */
    private static void loadMoreUntil(final SwipeView swipe, final int rows) {
        // Selecting the last position, which is the footer, scrolls the list to its end and is
        // what triggers load-more.
        swipe.getListView().setSelection(swipe.getListView().getCount() - 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Time is moved on by 20 on each poll so posted or delayed load-more work can run
                // before the rows are counted; the wait ends only at the exact count, so a page of
                // the wrong size keeps it waiting.
                advance(20);
                return rowCount(swipe) == rows;
            }
        });
    }

    private static String latestDialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Failing here gives a clear assertion instead of a null pointer when no dialog has been
        // shown yet.
        assertNotNull(d);
        return text(d.getWindow().getDecorView(), R.id.message);
    }

    @Test
    public void newsPagesToTheEndOpensArticleAndMarksItRead() {
        // Logging in first makes the read state stored for this user, which the colour checks at
        // the end rely on.
        login(USER, PASSWORD);
        NewsListActivity news = fromTab(1, R.id.ll_newstate, NewsListActivity.class);
        final SwipeView swipe = swipe(news);
        // The first page holds 10 rows.
        waitRows(swipe, 10);
        // the end of the list loads page 2 (2 more) and then says all is loaded
        loadMoreUntil(swipe, 12);
        // After the second page (10 + 2 = 12 rows) a further scroll to the end must not fetch
        // again; it only brings up the load-finished footer.
        swipe.getListView().setSelection(swipe.getListView().getCount() - 1);
        settle();
        assertTrue(visibleTexts(swipe).contains(news.getString(R.string.swipe_load_finish)));
        // An unread title is drawn in #333333; this is the baseline for the read colour checked
        // after the article is opened.
        assertEquals(Color.parseColor("#333333"), ((TextView) row(swipe, 0).findViewById(R.id.tv_name)).getCurrentTextColor());

        // an item with its own url opens it outside, the others open the article by id
        tapRow(swipe, 2);
        // Row 2 has its own address, so it leaves the app with ACTION_VIEW instead of starting the
        // detail screen.
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // Only the end of the address is checked, since the server base address in front of it is
        // not fixed by this test.
        assertTrue(outside.getDataString().endsWith("content_news_ext.html"));
        tapRow(swipe, 0);
        NewsDetailActivity detail = startNext(NewsDetailActivity.class);
        // The title text is the signal that the article's load has finished and the web view has
        // its content.
        waitText(detail.getWindow().getDecorView(), R.id.textView_title, "书城春季读书月开幕");
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) detail.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("欢迎广大读者到店参与"));

        // the title bar's share board: its first cell adds the article to the favourites
        detail.findViewById(R.id.btn_right_text).performClick();
        // The share board opens from the title bar's right button before its first cell is tapped.
        favouriteOnShareBoard();

        // back on the list the article now shows as read
        swipe.startRefresh();
        waitRows(swipe, 10);
        // Row 0 was opened and now shows #797979, while row 1, never opened, keeps #333333.
        assertEquals(Color.parseColor("#797979"), ((TextView) row(swipe, 0).findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), ((TextView) row(swipe, 1).findViewById(R.id.tv_name)).getCurrentTextColor());
    }

    @Test
    public void aRefreshAfterAShortFirstPageTurnsLoadMoreBackOn() {
        // The list is edited in place so the server serves fewer news items until they are put
        // back.
        JSONArray news = server.store.list("news");
        // The tail is copied into a new array before removal, because subList is a view backed by
        // the same list and would be invalid once removeAll changes that list.
        JSONArray later = new JSONArray(new ArrayList<Object>(news.subList(5, news.size())));
        // With items from index 5 on removed, the first page holds only 5 rows, short of a full
        // page of 10, so the list treats it as the end and stops load-more.
        news.removeAll(later);
        NewsListActivity list = fromTab(1, R.id.ll_newstate, NewsListActivity.class);
        final SwipeView swipe = swipe(list);
        waitRows(swipe, 5);
        // Restoring the removed items before the refresh gives the refresh a full page of 10
        // again.
        news.addAll(later);
        swipe.startRefresh();
        waitRows(swipe, 10);
        // Reaching 12 rows proves that the refresh switched load-more back on after the short page
        // had switched it off.
        loadMoreUntil(swipe, 12);
    }

    @Test
    public void couponsByTabAndPickedKeywordThenClaimAfterLogin() {
        // All types show 3 coupons; the product tab narrows this to 2, and the book tab brings
        // back 3.
        DiscountListActivity list = fromTab(0, R.id.tv_coupon, DiscountListActivity.class);
        SwipeView swipe = swipe(list);
        waitRows(swipe, 3);
        list.findViewById(R.id.tv_product).performClick();
        waitRows(swipe, 2);
        assertEquals("文创笔记本买一送一", text(row(swipe, 0), R.id.tv_name));
        list.findViewById(R.id.tv_book).performClick();
        waitRows(swipe, 3);
        // The remaining count in the first row reflects the number of codes that coupon still has
        // in the store.
        assertEquals("剩余3张", text(row(swipe, 0), R.id.tv_num));

        // the title bar's search opens the search screen as a keyword picker
        list.findViewById(R.id.iv_right_img).performClick();
        // Opened from the coupon list, the search screen runs as a picker, so its hot words are
        // hidden and searching returns a keyword instead of listing results.
        Intent pick = nextStarted();
        assertEquals(SearchActivity.class.getName(), pick.getComponent().getClassName());
        SearchActivity search = start(SearchActivity.class, pick);
        assertEquals(View.GONE, search.findViewById(R.id.ll_hot_search).getVisibility());
        ((EditText) search.findViewById(R.id.et_input)).setText(" 少儿 ");
        search.findViewById(R.id.btn_search).performClick();
        // In picker mode the search finishes at once with IntentContract.resultCode rather than
        // showing results.
        assertTrue(search.isFinishing());
        assertEquals(IntentContract.resultCode, shadowOf(search).getResultCode());
        // Results are not passed between activities on their own here, so the search's code and
        // data are handed to the coupon list as the answer to the same picker intent.
        shadowOf(list).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitRows(swipe, 1);
        assertEquals("少儿图书8折券", text(row(swipe, 0), R.id.tv_name));

        tapRow(swipe, 0);
        DiscountDetailActivity detail = startNext(DiscountDetailActivity.class);
        final View page = detail.getWindow().getDecorView();
        waitText(page, R.id.textView_title, "少儿图书8折券");
        assertEquals("少儿馆全部图书", text(page, R.id.h3_range));
        // The two claim buttons are shown for an online coupon.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_two_button).getVisibility());

        // logged out, claiming asks for login and claims nothing
        page.findViewById(R.id.btn_get_coupon).performClick();
        // Without a session, claiming only starts the login screen.
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // No claim record exists because the tap stopped at the login request.
        assertTrue(server.store.list("discountclaims").isEmpty());

        // after login the screen reloads and the claim takes the one code in stock
        login(USER, PASSWORD);
        // A RESULT_OK answer to the login request makes the detail screen reload, now with the
        // session set in the line above.
        shadowOf(detail).receiveResult(toLogin, Activity.RESULT_OK, null);
        settle();
        // Time is moved on by 600 after the reload settles and before the claim tap.
        advance(600);
        page.findViewById(R.id.btn_get_coupon).performClick();
        waitText(page, R.id.btn_get_coupon, "已领取");
        assertEquals("领取成功，请在我的优惠中查看", latestDialogMessage());
        // The claim is stored under the logged-in user's id 1 with the coupon's single code.
        JSONObject claim = server.store.find("discountclaims", "discountid", "2");
        assertEquals("1", claim.getString("userid"));
        assertEquals("SE80B01", claim.getString("code"));
        // Taking that one code empties the coupon's code list, which is what later makes it out of
        // stock.
        assertTrue(server.store.find("discounts", "id", "2").getJSONArray("codes").isEmpty());
    }

    @Test
    public void claimRulesAlreadyClaimedOutOfStockAndOfflineCoupon() {
        login(USER, PASSWORD);
        // a coupon whose codes are all gone: the server's message, and the button stays
        server.store.find("discounts", "id", "1").put("codes", new JSONArray());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DiscountDetailActivity.class);
        i.putExtra("discountId", "1");
        DiscountDetailActivity detail = start(DiscountDetailActivity.class, i);
        View page = detail.getWindow().getDecorView();
        waitText(page, R.id.textView_title, "满100减20图书券");
        page.findViewById(R.id.btn_get_coupon).performClick();
        settle();
        assertEquals("优惠券已领完", latestDialogMessage());
        // A refused claim leaves the button in its claimable state instead of switching it to
        // claimed.
        assertEquals("立即领取", text(page, R.id.btn_get_coupon));
        assertEquals(View.VISIBLE, ((View) page.findViewById(R.id.bannerImg).getParent()).getVisibility());

        // an offline coupon (as a banner or My coupons opens it): type 1 claim, once only
        IntentContract.IntentToDiscountsOfflineDetails(detail, "7");
        DiscountOfflineDetailActivity offline = startNext(DiscountOfflineDetailActivity.class);
        page = offline.getWindow().getDecorView();
        waitText(page, R.id.textView_title, "到店购书立减15元");
        page.findViewById(R.id.btn_get_coupon).performClick();
        waitText(page, R.id.btn_get_coupon, "已领取");
        JSONObject claim = server.store.find("discountclaims", "discountid", "7");
        // Offline claims are stored with type 1.
        assertEquals(1, claim.getIntValue("type"));
        assertEquals("MD15E01", claim.getString("code"));
        // The second tap comes 600 later; the claim count staying at one then shows the offline
        // coupon can only be claimed once.
        advance(600);
        page.findViewById(R.id.btn_get_coupon).performClick();
        assertEquals(1, server.store.list("discountclaims").size());
        // an online coupon id is not an offline one
        Intent wrong = new Intent(RuntimeEnvironment.getApplication(), DiscountOfflineDetailActivity.class);
        // Coupon 2 exists but is online, so the offline screen shows the server's not-found
        // message for it.
        wrong.putExtra("discountId", "2");
        start(DiscountOfflineDetailActivity.class, wrong);
        assertEquals("优惠不存在", latestDialogMessage());
    }

    @Test
    public void bookstoresListDetailWithContactsItemsAndLink() {
        BookStoreListActivity stores = fromTab(1, R.id.ll_bookshops, BookStoreListActivity.class);
        SwipeView swipe = swipe(stores);
        waitRows(swipe, 3);
        // List rows show opening hours under a label prefix.
        assertEquals("营业时间：09:00-21:00", text(row(swipe, 0), R.id.tv_business));
        tapRow(swipe, 0);
        final BookstoreDetailActivity detail = startNext(BookstoreDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        waitText(page, R.id.storeTitle, "贵阳书城（中华北路店）");
        ListView items = (ListView) page.findViewById(R.id.listView);
        // The store's detail lists 3 items, and the heading above them is shown because there are
        // items.
        assertEquals(3, items.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.detail_h2).getVisibility());

        // phone: asks, then opens the dialer with the number
        page.findViewById(R.id.phoneLayout).performClick();
        assertEquals("即将拨打：0851-85550001 ？", latestDialogMessage());
        // The dialog's left button is the one that confirms the call and starts the dialer.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number from the confirmation text is passed on unchanged as a tel: address.
        assertEquals("tel:0851-85550001", dial.getDataString());
        // link: the store's page in the web view
        page.findViewById(R.id.linkedLyout).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("content_store_link1.html"));
        // a coupon item opens that coupon
        items.performItemClick(null, 0, 0);
        Intent coupon = nextStarted();
        assertEquals(DiscountDetailActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("1", coupon.getStringExtra("discountId"));
    }

    @Test
    public void bookServicesListOpensServicePage() {
        BookServiceListActivity services = fromTab(0, R.id.tv_server, BookServiceListActivity.class);
        SwipeView swipe = swipe(services);
        waitRows(swipe, 2);
        assertEquals("服务时间：09:00-21:00", text(row(swipe, 0), R.id.tv_address));
        tapRow(swipe, 1);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Row 1 opens the shared web view screen with a service flag and the service id 2 in place
        // of a url.
        assertTrue(page.getBooleanExtra("isBookshopService", false));
        assertEquals("2", page.getStringExtra("id"));
    }

    @Test
    public void shoppingGuideSwitchesFloorsAndTagsOpenStores() {
        ShoppersActivity guide = fromTab(1, R.id.ll_guidebuy, ShoppersActivity.class);
        final View page = guide.getWindow().getDecorView();
        // The guide opens on the first floor with its 3 area tags.
        waitText(page, R.id.textView_title, "一楼 综合图书");
        FlowLayout tags = (FlowLayout) page.findViewById(R.id.flowLayout);
        assertEquals(3, tags.getChildCount());

        page.findViewById(R.id.textView_title).performClick();
        // Tapping the title shows the floor picker as a popup window.
        PopupWindow floors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView floorList = (ListView) floors.getContentView().findViewById(R.id.listView);
        assertEquals(3, floorList.getAdapter().getCount());
        // Picking position 1 closes the popup, renames the title to the second floor and rebuilds
        // the tags from 3 to that floor's 2.
        floorList.performItemClick(null, 1, 1);
        assertFalse(floors.isShowing());
        assertEquals("二楼 少儿馆", text(page, R.id.textView_title));
        assertEquals(2, tags.getChildCount());
        assertEquals("绘本馆", ((TextView) tags.getChildAt(0)).getText().toString());

        tags.getChildAt(0).performClick();
        Intent store = nextStarted();
        assertEquals(BookstoreDetailActivity.class.getName(), store.getComponent().getClassName());
        // The first tag of the second floor maps to bookstore 2, passed as the bookstoreId extra.
        assertEquals("2", store.getExtras().getString("bookstoreId"));

        // every coupon item (type "1") of that store opens its coupon
        final ListView items = (ListView) start(BookstoreDetailActivity.class, store).findViewById(R.id.listView);
        // The store's items arrive asynchronously, so the loop waits for a non-empty adapter
        // before counting.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items.getAdapter().getCount() > 0;
            }
        });
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each item's name is read from a freshly bound row view so it can be matched against
            // the coupon title that opens.
            String name = text(items.getAdapter().getView(i, null, items), R.id.tv_name);
            items.performItemClick(null, i, i);
            DiscountDetailActivity coupon = startNext(DiscountDetailActivity.class);
            // Each opened coupon screen must show the title of the item that was tapped.
            waitText(coupon.getWindow().getDecorView(), R.id.textView_title, name);
        }
    }

    @Test
    public void bookSearchFromHotWordAddsToCartAndOpensDetail() {
        login(USER, PASSWORD);
        // The whole-cart count (no book id) is what the badge shows, and the count for book 3 is
        // what the add changes.
        final int before = cartOf("1", null);
        final int had = cartOf("1", "3");
        SearchActivity search = fromTab(0, R.id.tv_checkbook, SearchActivity.class);
        final FlowLayout hot = (FlowLayout) search.findViewById(R.id.flowLayout);
        // The four hot words load asynchronously onto the flow layout.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hot.getChildCount() == 4;
            }
        });
        assertEquals("三体", ((TextView) hot.getChildAt(0)).getText().toString());
        // Tapping a hot word runs the search with it directly, which hides the hot words and shows
        // the cart bar.
        hot.getChildAt(0).performClick();
        SwipeView swipe = swipe(search);
        waitRows(swipe, 2);
        assertEquals(View.GONE, search.findViewById(R.id.ll_hot_search).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_shopcart).getVisibility());
        View first = row(swipe, 0);
        assertEquals("三体", text(first, R.id.tv_bookname));
        assertEquals("￥23.00", text(first, R.id.tv_bookprice));
        // The hot-word search is also counted on the server, leaving that word's count at 31.
        assertEquals(31, server.store.find("hotwords", "keyword", "三体").getIntValue("count"));

        // add to cart: the cart gets the book and the badge follows
        first.findViewById(R.id.view_select).performClick();
        final TextView badge = (TextView) search.findViewById(R.id.tv_shopping_cart_num);
        // The badge is updated after the add returns, so the test waits for it to read one more
        // than the starting total.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(before + 1).equals(badge.getText().toString());
            }
        });
        assertEquals(had + 1, cartOf("1", "3"));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // a row opens the book's detail, which adds to the cart too
        first.findViewById(R.id.rl_check_book).performClick();
        BookDetailActivity book = startNext(BookDetailActivity.class);
        View page = book.getWindow().getDecorView();
        waitText(page, R.id.tv_bookname, "三体");
        assertEquals("作者：刘慈欣", text(page, R.id.tv_writername));
        assertEquals("书架号：B-05-02", text(page, R.id.tv_shelf_mark));
        // Adding from the detail raises book 3's count a second time, to two above where it
        // started.
        page.findViewById(R.id.tv_add_coll).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cartOf("1", "3") == had + 2;
            }
        });
    }

    @Test
    public void searchRulesEmptyKeywordNoResultRegistrationAndStock() {
        SearchActivity search = fromTab(0, R.id.tv_checkbook, SearchActivity.class);
        EditText input = (EditText) search.findViewById(R.id.et_input);
        SwipeView swipe = swipe(search);
        // an empty keyword is refused on the screen: no search is made
        input.setText("   ");
        search.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals(search.getString(R.string.search_tip), lastToast());
        // No search was made, so the result list has never been shown.
        assertEquals(View.INVISIBLE, swipe.getVisibility());

        // no result: the registration offer, which needs login
        input.setText("不存在的书");
        search.findViewById(R.id.btn_search).performClick();
        final View tip = search.findViewById(R.id.rl_tip);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(search.getString(R.string.search_no_content), lastToast());
        // With no results the cart bar is hidden and the offer to register the book is shown
        // instead.
        assertEquals(View.GONE, search.findViewById(R.id.rl_shopcart).getVisibility());
        search.findViewById(R.id.btn_yes).performClick();
        // Registering needs a session, so logged out the offer only starts the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login(USER, PASSWORD);
        search.findViewById(R.id.btn_yes).performClick();
        NoteInfoActivity note = startNext(NoteInfoActivity.class);
        ((EditText) note.findViewById(R.id.et_bookname)).setText("黔南民族志");
        ((EditText) note.findViewById(R.id.et_contacts)).setText("林书友");
        ((EditText) note.findViewById(R.id.et_phone)).setText("1380000000");
        note.findViewById(R.id.btn_commit).performClick();
        // The commit asks for confirmation first; the check runs only after tv_yes is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        assertEquals(note.getString(R.string.noteinfo_hint_phone), lastToast());
        assertTrue(server.store.list("bookregistrations").isEmpty());
        ((EditText) note.findViewById(R.id.et_phone)).setText("13800000001");
        note.findViewById(R.id.btn_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.store.list("bookregistrations").isEmpty();
            }
        });
        settle();
        JSONObject reg = server.store.list("bookregistrations").getJSONObject(0);
        assertEquals("黔南民族志", reg.getString("name"));
        assertEquals("1", reg.getString("userid"));
        // A successful registration closes the form.
        assertTrue(note.isFinishing());

        // a book out of stock can't go into the cart: the server's message
        input.setText("贵州通史");
        search.findViewById(R.id.btn_search).performClick();
        waitRows(swipe, 1);
        row(swipe, 0).findViewById(R.id.view_select).performClick();
        // The refusal shows in a dialog, which may still be closing from the form's confirmation,
        // so the wait checks that the latest dialog is showing and has this message.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.message) != null
                        && "库存不足".equals(((TextView) d.findViewById(R.id.message)).getText().toString());
            }
        });
        // The refused add leaves book 6 absent from user 1's cart.
        assertEquals(0, cartOf("1", "6"));
    }

    @Test
    public void liveBroadcastsListOpensStream() {
        DirectBroadcastActivity live = fromTab(1, R.id.ll_direct_broadcast, DirectBroadcastActivity.class);
        SwipeView swipe = swipe(live);
        waitRows(swipe, 3);
        assertEquals("亲子共读直播课", text(row(swipe, 1), R.id.tv_name));
        tapRow(swipe, 1);
        Intent stream = nextStarted();
        // A broadcast leaves the app with ACTION_VIEW to the stream's page rather than opening an
        // in-app screen.
        assertEquals(Intent.ACTION_VIEW, stream.getAction());
        assertTrue(stream.getDataString().endsWith("content_live2.html"));
    }
}
