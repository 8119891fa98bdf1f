package com.lorrazo.gzgszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.common.DataLoader;
import com.prirario.widget.SwipeView;
import com.prirario.widget.TabBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubserver.ApiServer;

/**
 * Runs the app under Robolectric against the API replacement, started afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Seeded users (stubs/stubserver/seed/core.json). */
    protected static final String USER = "13800000001";
    protected static final String PASSWORD = "abc123";

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        // singletons live across tests in one sandbox: each test starts with new ones
        setStatic(DataLoader.class, "dataLoader", null);
        setStatic(EventBus.class, "defaultInstance", null);
        // the app's files (cached ads) live on across tests in one sandbox
        delete(RuntimeEnvironment.getApplication().getFilesDir());
        // a user's taps put the window in touch mode (else the tab bars' focus handling reselects)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
                c.delete();
            }
        }
    }

    @After
    public void stopServer() {
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).cancelAllApiSubscriber();
        server.stop();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Runs the main looper, requests included, until cond holds (20 s at most). */
    protected static void waitFor(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in 20 s");
    }

    /** Lets requests in flight finish and their answers reach the screen. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Moves the main looper's clock on (postDelayed tasks, countdowns). */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts an activity the way the app asked for it, and returns it created and resumed. */
    protected static <A extends Activity> A start(Class<A> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        A a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    protected static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        return next;
    }

    /** The next activity the app started; asserts its class, then starts it. */
    protected static <A extends Activity> A startNext(Class<A> cls) {
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    protected static void waitStarted() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
    }

    protected static void waitFinished(final Activity a) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** Taps a main-screen tab and returns the fragment it shows. */
    protected static Fragment selectTab(MainActivity main, int position) {
        ((TabBarView) main.findViewById(R.id.tabBarView)).getItem(position).performClick();
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    /** Data rows of a list (its header and footer rows left out). */
    protected static int rowCount(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static int rowCount(SwipeView swipe) {
        return rowCount(swipe.getListView());
    }

    protected static void waitRows(final ListView list, final int n) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowCount(list) == n;
            }
        });
    }

    protected static void waitRows(final SwipeView swipe, final int n) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowCount(swipe) == n && !swipe.isRefreshing();
            }
        });
    }

    /** The row view the list's adapter makes for a data position. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    protected static View row(SwipeView swipe, int position) {
        return row(swipe.getListView(), position);
    }

    /** A user's tap on a data row (activities started earlier forgotten). */
    protected static void tapRow(SwipeView swipe, int position) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ListView list = swipe.getListView();
        int p = list.getHeaderViewsCount() + position;
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in through DataLoader as the login screen does. */
    protected static void login(String account, String password) {
        final ApiResult[] error = new ApiResult[1];
        final DataLoader loader = DataLoader.getInstance(RuntimeEnvironment.getApplication());
        loader.LoadLoginData(new ProgressSubscriber<Object>(new SubscriberOnNextListener<Object>() {
            @Override
            public void onApiResult(Object result, ApiType apiType, Object tag) {
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                error[0] = apiBean;
            }
        }, RuntimeEnvironment.getApplication(), false, ApiType.UserLogin, null), account, password);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loader.getLoginInfo() != null || error[0] != null;
            }
        });
        if (error[0] != null) {
            fail("login failed: " + error[0].message);
        }
    }

    protected static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
    }

    /** The share board's first cell adds the page to the favourites. */
    protected static void favouriteOnShareBoard() {
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        ((GridView) board.getContentView().findViewById(R.id.gridViewShared)).performItemClick(null, 0, 0);
        waitForToast("收藏成功");
    }

    /** Goods in a user's cart on the server (of one book, or of all when goodsid is null). */
    protected int cartOf(String userid, String goodsid) {
        int n = 0;
        for (Object o : server.store.list("carts")) {
            JSONObject c = (JSONObject) o;
            if (userid.equals(c.getString("userid")) && (goodsid == null || goodsid.equals(c.getString("goodsid")))) {
                n += c.getIntValue("num");
            }
        }
        return n;
    }

    /** The texts a user sees on a screen, in order. */
    protected static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
