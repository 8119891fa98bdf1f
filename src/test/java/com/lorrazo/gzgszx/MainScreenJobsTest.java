/*
 * Drives MainActivity's four tabs and the screens they open, against a server reached through the
 * base class's server field. Accounts are set up by login before MainActivity starts. Each test
 * picks a tab with selectTab, then taps views or sends touch events and moves the clock until a
 * condition holds. Routing is judged from the intent of the next started activity. Content pages
 * are judged by the HTML last passed to the web view's loadDataWithBaseURL, and plain URLs by the
 * web view's last loaded URL.
 */
package com.lorrazo.gzgszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirario.widget.BannerViewPager;
import com.prirario.widget.ImageSlideView;
import com.prirario.widget.MsgDialog;
import com.prirario.widget.SwipeView;
import com.prirario.widget.TabBarView;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.BrowseFragment;
import com.lorrazo.gzgszx.view.HomeFragment;
import com.lorrazo.gzgszx.view.IntegralFragment;
import com.lorrazo.gzgszx.view.MindFragment;
import com.lorrazo.gzgszx.view.account.LoginActivity;
import com.lorrazo.gzgszx.view.account.MyOrderActivity;
import com.lorrazo.gzgszx.view.mine.PictureScanActivity;
import com.widget.ZoomImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import javax.imageio.ImageIO;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Main screen jobs: the tab bar, Browse (pull to refresh, banner), Points shop (paging), Mine
 * (logged out / in), content pages in WebViewActivity and the picture viewer.
 */
public class MainScreenJobsTest extends AppTestBase {

    /**
     * Reads the class name of the component in the intent that nextStarted returns. If that intent
     * or its component is null, this throws NullPointerException instead of failing an assertion.
     */
    private static String nextStartedClass() {
        return nextStarted().getComponent().getClassName();
    }

    /** What the web view was last given as page data (content pages load a formatted page). */
    private static String pageData(WebViewActivity web) {
        // Stays null until loadDataWithBaseURL has been called on the web view, which is what
        // waitForPage polls for. A page loaded only by URL leaves this null.
        ShadowWebView.LoadDataWithBaseURL data =
                shadowOf((WebView) web.findViewById(R.id.webview_view)).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    private static void waitForPage(final WebViewActivity web) {
        // Unlike the launch wait, this condition moves no clock itself; it only asks whether page
        // data has arrived yet.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pageData(web) != null;
            }
        });
    }

    /** A finger pulling the list down from its top by 600 px. */
    private static void pullDown(View v) {
        // Every event shares downTime t, and each event time is offset by its y value, so each
        // move comes later than the last.
        long t = SystemClock.uptimeMillis();
        // The touch starts at y=10. The moves run 40, 70, … 610 in 30 px steps, 20 moves in all,
        // so the finger travels 600 px before lifting.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 610; y += 30) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The lift comes at t+700, after the last move at t+610, and at the same y as that move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    /**
     * The spinner's move into place ends in View.onAnimationEnd, which calls the refresh listener;
     * Robolectric runs view animations without that call, so it is made here.
     */
    private static void endSpinnerAnimation(SwipeView swipe) {
        // Any reflection failure, such as a missing field or method, becomes an AssertionError, so
        // the test fails at this step.
        try {
            // getDeclaredField only sees fields declared on the class it is called on, hence the
            // explicit SwipeRefreshLayout class. circle.get(swipe) works only if swipe is an
            // instance of that class.
            Field circle = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            circle.setAccessible(true);
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            // Moving the clock 300 ms first lets the spinner's animation run before its end
            // callback is called by hand.
            advance(300);
            // The protected View.onAnimationEnd is invoked on the spinner view held in
            // mCircleView, not on the SwipeView itself.
            end.invoke(circle.get(swipe));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tabBarSwitchesTheFourTabsAndBackAsksBeforeLeaving() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        TabBarView tabs = (TabBarView) main.findViewById(R.id.tabBarView);
        // Four child views, one per tab; getItem(i) below is read by the same index.
        assertEquals(4, tabs.getChildCount());
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = text(tabs.getItem(i), R.id.textView);
        }
        // Labels are compared in bar order, from index 0 to index 3.
        assertEquals(Arrays.asList("首页", "逛一逛", "积分商城", "我的"), Arrays.asList(names));
        // Before any tap, the content container already holds a HomeFragment, so tab 0 is the
        // start tab.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof HomeFragment);

        assertTrue(selectTab(main, 1) instanceof BrowseFragment);
        assertEquals(1, tabs.getCurrentPosition());
        // the selected tab is drawn white on its "on" icon, the others dark on their "off" icon
        assertEquals(0xFFFFFFFF, ((TextView) tabs.getItem(1).findViewById(R.id.textView)).getCurrentTextColor());
        assertEquals(0xFF4A4342, ((TextView) tabs.getItem(0).findViewById(R.id.textView)).getCurrentTextColor());
        // each "off" icon shows on the bar (#F5F5F5) and differs from its "on" icon
        TypedArray off = main.getResources().obtainTypedArray(R.array.main_tabbar_off_res);
        TypedArray on = main.getResources().obtainTypedArray(R.array.main_tabbar_on_res);
        for (int i = 0; i < 4; i++) {
            // Only the pixel at (24,24) of each icon is sampled, decoded from the raw resource
            // with ImageIO. A missing array entry gives id 0, and openRawResource then throws.
            int offColor = ImageIO.read(main.getResources().openRawResource(off.getResourceId(i, 0))).getRGB(24, 24);
            assertNotEquals(0xFFF5F5F5, offColor);
            assertNotEquals(ImageIO.read(main.getResources().openRawResource(on.getResourceId(i, 0))).getRGB(24, 24), offColor);
        }
        assertTrue(selectTab(main, 2) instanceof IntegralFragment);
        assertTrue(selectTab(main, 3) instanceof MindFragment);
        // Coming back to tab 0 after the other three tabs must show the home view again. isShown
        // needs the view and all its ancestors to be visible.
        Fragment home = selectTab(main, 0);
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.getView().isShown());

        // Only an ACTION_DOWN back key is sent; the exit prompt must appear from that event alone.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MsgDialog);
        assertTrue(dialog.isShowing());
        // The left button carries the confirm label; the right button is the one tapped below.
        assertEquals("确定要退出应用吗？", text(dialog.getWindow().getDecorView(), R.id.message));
        assertEquals("确定", text(dialog.getWindow().getDecorView(), R.id.left_btn));
        // "cancel" keeps the app open
        dialog.findViewById(R.id.right_btn).performClick();
        // settle runs between the click and the checks that the dialog is gone and the activity
        // stays open.
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void browsePullToRefreshFillsBannerAndCartBadgeAndBannerTapsRoute() {
        // Logging in before MainActivity starts makes the Browse tab load as the logged-in user.
        login(USER, PASSWORD);
        MainActivity main = start(MainActivity.class, null);
        final BrowseFragment browse = (BrowseFragment) selectTab(main, 1);
        final View root = browse.getView();
        final SwipeView swipe = (SwipeView) root.findViewById(R.id.swipeView);
        final ImageSlideView banner = (ImageSlideView) root.findViewById(R.id.bannerView);
        // the screen starts a refresh by itself: app/index fills the banner
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the banner's pager view and the end of the refresh the screen
                // starts by itself, so the counts below are final.
                return banner.findViewById(R.id.vp) != null && !swipe.isRefreshing();
            }
        });
        BannerViewPager pager = (BannerViewPager) banner.findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());

        // cart badge = goods/shoppingcartnum for the logged-in user
        int cart = cartOf("1", null);
        TextView badge = (TextView) root.findViewById(R.id.tv_shopping_cart_num);
        if (cart == 0) {
            assertEquals(View.GONE, badge.getVisibility());
        } else {
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(cart > 99 ? "99+" : String.valueOf(cart), badge.getText().toString());
        }

        // a pull on the list starts a refresh that ends when app/index answers
        pullDown(swipe);
        // The refresh flag must be set by the gesture alone; the load only finishes after the
        // spinner's end callback is forced.
        assertTrue(swipe.isRefreshing());
        endSpinnerAnimation(swipe);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
        // The same pager object still holds three pages after the reload.
        assertEquals(3, pager.getAdapter().getCount());

        // banner 1 is openItem://imageinfo?id=1: the image-info content page
        pager.setCurrentItem(0, false);
        pager.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent from the queue, so the later read gets the
        // intent from the second tap.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The id query value of the banner link is passed on as the id extra, with the isImageInfo
        // flag set.
        assertTrue(next.getBooleanExtra("isImageInfo", false));
        assertEquals("1", next.getStringExtra("id"));
        WebViewActivity page = start(WebViewActivity.class, next);
        waitForPage(page);
        assertTrue(pageData(page).contains("春天来了，书城为您精选了十本好书。"));

        // banner 3 is a plain page: opened by its URL with the banner title
        pager.setCurrentItem(2, false);
        // Settling after the jump lets the pager lay out page 3, which is then taken as its last
        // child.
        settle();
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("书城商城", next.getStringExtra("title"));
        // The URL is checked only by its host prefix and file name, leaving the port open.
        assertTrue(next.getStringExtra("url").startsWith("http://127.0.0.1:"));
        assertTrue(next.getStringExtra("url").endsWith("core_mall.html"));
    }

    @Test
    public void pointsShopLoadsGridPagesAndHeaderShowsUser() {
        login(USER, PASSWORD);
        MainActivity main = start(MainActivity.class, null);
        IntegralFragment shop = (IntegralFragment) selectTab(main, 2);
        View root = shop.getView();
        // Rows are counted, not items: each list row holds two grid cells, so 10 items make 5
        // rows.
        final ListView list = ((SwipeView) root.findViewById(R.id.swipeView)).getListView();
        // first page: 10 items in rows of two
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowCount(list) == 5;
            }
        });
        // The header's name and points are read once the first page has arrived.
        assertEquals("林书友", text(root, R.id.tv_username));
        assertEquals("1200", text(root, R.id.tv_jifen));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_evenlogin).getVisibility());

        // scrolling to the end loads page 2 (2 more items) and then stops
        list.setSelection(list.getCount() - 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The clock moves 20 ms on each check so the load-more can run between checks.
                advance(20);
                return rowCount(list) == 6;
            }
        });
        // 12 items make 6 rows, so row 5 is the last. Its second cell, child 1, holds item 12,
        // which is index 11 in the server's scoreshop list.
        View lastRow = row(list, 5);
        JSONObject item12 = (JSONObject) server.store.list("scoreshop").get(11);
        assertEquals(item12.getString("title"), text(((ViewGroup) lastRow).getChildAt(1), R.id.tv_title));
        // The points text is the item's score with a suffix appended.
        assertEquals(item12.getString("score") + "积分", text(((ViewGroup) lastRow).getChildAt(1), R.id.tv_jifen));
        // A second scroll to the end with 10 × 20 ms of clock must leave 6 rows, so paging has
        // stopped after the short page 2.
        list.setSelection(list.getCount() - 1);
        for (int i = 0; i < 10; i++) {
            advance(20);
        }
        settle();
        assertEquals(6, rowCount(list));
        assertTrue(visibleTexts(list).contains("已全部加载"));
    }

    @Test
    public void mineTabLoggedOutShowsLoginEntriesThatOpenLogin() {
        MainActivity main = start(MainActivity.class, null);
        View root = selectTab(main, 3).getView();
        // Logged out, the no-login header is shown, and the name and edit icon are INVISIBLE
        // rather than GONE.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_my_header_nologin).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.tv_name).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.iv_edit).getVisibility());

        root.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
        // entries that need an account lead to the login screen too
        root.findViewById(R.id.linearLayout_order).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
        // "about us" needs none
        root.findViewById(R.id.linearLayout_shucheng).performClick();
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The about page is recognised only by its aboutUs flag.
        assertTrue(about.getBooleanExtra("aboutUs", false));
    }

    @Test
    public void mineTabLoggedInFillsHeaderFromPersonal() {
        login(USER, PASSWORD);
        MainActivity main = start(MainActivity.class, null);
        final View root = selectTab(main, 3).getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ll_levelInfo turning visible marks the personal data as loaded; the other header
                // fields are read only after that.
                return root.findViewById(R.id.ll_levelInfo).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.INVISIBLE, root.findViewById(R.id.rl_my_header_nologin).getVisibility());
        assertEquals("林书友", text(root, R.id.tv_name));
        assertEquals("等级：金卡会员", text(root, R.id.tv_level));
        assertEquals("积分：1200", text(root, R.id.tv_jifen));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_edit).getVisibility());

        root.findViewById(R.id.linearLayout_order).performClick();
        // Once logged in, the same order entry leads to the order list instead of login.
        assertEquals(MyOrderActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void contentPagesLoadAboutHelpServiceAndPlainUrls() {
        // No login here: the content pages are reached without an account.
        MainActivity main = start(MainActivity.class, null);
        // about us, from the Mine tab
        selectTab(main, 3).getView().findViewById(R.id.linearLayout_shucheng).performClick();
        WebViewActivity about = startNext(WebViewActivity.class);
        waitForPage(about);
        assertTrue(pageData(about).contains("集图书零售、文化活动、阅读服务于一体的连锁书店"));
        assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.textView_title));
        // the title bar is light, as the screens that set its colour have it, and its texts dark
        assertEquals(0xFFFAFAFA, ((ColorDrawable) about.findViewById(R.id.layout_title_bar).getBackground()).getColor());
        assertEquals(0xFF333333, ((TextView) about.findViewById(R.id.textView_title)).getCurrentTextColor());
        assertEquals(0xFF333333, ((TextView) about.findViewById(R.id.btn_left)).getCurrentTextColor());

        // the points explanation (system help page "score"), from the Points shop header
        View shop = selectTab(main, 2).getView();
        // The header description opens the score help page under the shop's title.
        shop.findViewById(R.id.tv_user_description).performClick();
        WebViewActivity help = startNext(WebViewActivity.class);
        waitForPage(help);
        assertTrue(pageData(help).contains("积分可在积分商城兑换礼品。"));
        assertEquals("积分商城", text(help.getWindow().getDecorView(), R.id.textView_title));

        // a book service page takes its title from app/servicedetail
        IntentContract.IntentBookshopService(main, "1", "");
        WebViewActivity service = startNext(WebViewActivity.class);
        waitForPage(service);
        assertEquals("自助取书", text(service.getWindow().getDecorView(), R.id.textView_title));
        assertTrue(pageData(service).contains("线上购书后凭取书码在一楼自助取书柜取书。"));

        // a plain URL is loaded as it is
        String url = server.baseUrl() + "files/core_mall.html";
        Intent plain = new Intent(main, WebViewActivity.class);
        plain.putExtra("url", url);
        plain.putExtra("title", "");
        WebViewActivity web = start(WebViewActivity.class, plain);
        // A plain URL goes through the URL load path, so getLastLoadedUrl is checked here instead
        // of pageData.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview_view)).getLastLoadedUrl());

        // closing a page, even at once, ends that screen only and the app goes on
        Robolectric.buildActivity(WebViewActivity.class, plain).setup().pause().stop().destroy();
        // 600 ms lets any delayed work from that destroy run before the checks.
        advance(600);
        assertFalse(main.isFinishing());
        assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.textView_title));
    }

    @Test
    public void tappingAnImageOfAContentPageOpensThePictureViewer() {
        MainActivity main = start(MainActivity.class, null);
        // Opens the image-info page for id 1 through IntentContract directly, without the banner
        // tap.
        IntentContract.IntentToImageInfo(main, "1", "春季新书推荐", "openItem://imageinfo?id=1");
        WebViewActivity page = startNext(WebViewActivity.class);
        waitForPage(page);
        // the page's script hands the image list to the app
        String a = server.baseUrl() + "files/core_banner1.png";
        String b = server.baseUrl() + "files/core_banner2.png";
        // openImage is called on a JavascriptInterfaces built by hand, as the page script would
        // call it. The comma-joined list ends in a comma, yet the extra must hold just the two
        // URLs, so the empty last piece is dropped.
        page.new JavascriptInterfaces(page, (WebView) page.findViewById(R.id.webview_view)).openImage(a + "," + b + ",");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList(a, b)), next.getStringArrayListExtra("IMAGE_LIST"));

        PictureScanActivity viewer = start(PictureScanActivity.class, next);
        // The counter reads position over total, counted from 1: page 0 of 2 shows 1/2.
        assertEquals("1/2", text(viewer.getWindow().getDecorView(), R.id.tv_number));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_picture);
        pager.setCurrentItem(1);
        assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.tv_number));

        // one tap on the picture closes the viewer
        ZoomImageView image = (ZoomImageView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.img_picture);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make one tap; advance(500) then gives the
        // tap time to be handled before the finishing check.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        advance(500);
        assertTrue(viewer.isFinishing());
    }
}
