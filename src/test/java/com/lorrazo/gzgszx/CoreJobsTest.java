/*
 * Robolectric tests that drive the splash screen, main screen and DataLoader against the API
 * server held in the `server` field from AppTestBase. They cover ad rotation, start-up network
 * errors, automatic re-login, how API answers reach a ProgressSubscriber listener, expired tokens
 * and pushed messages. Each test starts screens, moves the scheduler with advance or polls a
 * condition through waitFor, and then inspects the started Intents recorded by the application's
 * shadow. Ad state persists across launches in CacheHandler as downloaded files and the last
 * played position, so the order of launches inside a test matters. Expected values are read from
 * the seeded records in server.store.
 */
package com.lorrazo.gzgszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.common.AdvertiseLoader;
import com.common.CacheHandler;
import com.common.DataLoader;
import com.common.SharedPreferenceHandler;
import com.lorrazo.gzgszx.bean.Config;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.prirario.widget.SwipeView;
import com.prirario.widget.TabBarView;
import com.taobao.accs.ACCSManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The start-up flow's rules (ads in turn, auto-login), the API error path (ResponseConvertFactory,
 * ProgressSubscriber), login expiry, and opening a pushed message.
 */
public class CoreJobsTest extends AppTestBase {

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the splash and runs it until it starts the next screen or shows an ad. */
    private StartupActivity launch() {
        final StartupActivity startup = start(StartupActivity.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the clock 100 ms so the splash's delayed steps can run. The wait
                // ends once a next screen is queued, or once the skip button becomes visible,
                // which means an ad is on screen.
                advance(100);
                // peek leaves the Intent queued, so a later startedAfterAd or
                // getNextStartedActivity can still take it.
                return shadowOf(app()).peekNextStartedActivity() != null
                        || startup.findViewById(R.id.btnJump).getVisibility() == View.VISIBLE;
            }
        });
        return startup;
    }

    /** The screen the splash went on to, once any ad's countdown has run out. */
    private Intent startedAfterAd() {
        // Allows at most ten seconds of simulated time, one second per step, and stops early once
        // a start is queued. A three-second ad countdown fits in this. getNextStartedActivity then
        // removes the Intent from the queue, and returns null if nothing started within the ten
        // steps.
        for (int i = 0; i < 10 && shadowOf(app()).peekNextStartedActivity() == null; i++) {
            advance(1000);
        }
        return shadowOf(app()).getNextStartedActivity();
    }

    private File adFile(int index) {
        // Rebuilds the URL the app downloads (base URL, then files/, then the ad's picurl) and
        // maps it through AdvertiseLoader.formatFileName into the ad image directory. The tests
        // can then check the cache file directly.
        String url = server.store.list("ads").getJSONObject(index).getString("picurl");
        return new File(CacheHandler.getADImageDir(app()), AdvertiseLoader.formatFileName(server.baseUrl() + "files/" + url));
    }

    private void waitForFile(final File f) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Nothing advances the clock here, so the condition only checks whether the
                // download has written the file yet.
                return f.exists();
            }
        });
    }

    @Test
    public void firstLaunchDownloadsAdsNextLaunchesShowThemInTurn() {
        // 1st launch: nothing cached; the first two ads are fetched for next time (a download that
        // finishes before the splash looks may already show, so the rotation is restarted below)
        launch();
        // Nothing is cached on the first launch, so no ad can be shown and the splash goes
        // straight on to MainActivity.
        assertEquals(MainActivity.class.getName(), startedAfterAd().getComponent().getClassName());
        waitForFile(adFile(0));
        waitForFile(adFile(1));
        assertFalse(adFile(2).exists());
        // The next launch picks the saved position plus one, so -1 makes it start at ad 0, as
        // asserted next.
        CacheHandler.saveAdLastPlayPosition(app(), -1);

        // 2nd launch: ad 0 with its countdown; tapping it opens its link on the main screen
        StartupActivity startup = launch();
        assertEquals(0, CacheHandler.getAdLastPlayPosition(app()));
        TextView jump = (TextView) startup.findViewById(R.id.btnJump);
        // The skip label is the jump string followed by the seconds left. It starts at 3, and one
        // advanced second turns it into 2.
        assertEquals(startup.getString(R.string.jump) + "3", jump.getText().toString());
        advance(1000);
        assertEquals(startup.getString(R.string.jump) + "2", jump.getText().toString());
        // A tap on the ad image starts MainActivity and passes the ad's link in the gotoUrl extra.
        startup.findViewById(R.id.imageview_startupbg).performClick();
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals("openItem://imageinfo?id=1", main.getStringExtra("gotoUrl"));

        // 3rd launch: ad 1; the countdown ends on the main screen
        launch();
        // The saved position moves on from 0 to 1 between launches.
        assertEquals(1, CacheHandler.getAdLastPlayPosition(app()));
        // Five seconds outlasts the three-second countdown, so the splash has moved on by now.
        advance(5000);
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adRotationWrapsAroundAndFallsBackToTheCachedOne() {
        for (int i = 0; i < 3; i++) {
            // All three seeded ads are downloaded directly, so every position in the rotation has
            // a cached image.
            new AdvertiseLoader(app()).execute(server.baseUrl() + "files/" + server.store.list("ads").getJSONObject(i).getString("picurl"));
            waitForFile(adFile(i));
        }
        // after the last ad comes the first
        CacheHandler.saveAdLastPlayPosition(app(), 2);
        // With position 2 saved and three ads cached, the next index would be 3, which wraps to 0.
        launch();
        assertEquals(0, CacheHandler.getAdLastPlayPosition(app()));

        // the next ad's image can't be had: the one before it is shown again
        assertTrue(adFile(1).delete());
        // Ad 1 has lost both its cached file and a reachable source, so the step from 0 to 1
        // fails. The visible skip button and the unchanged position 0 show that ad 0 was shown
        // again instead.
        server.store.list("ads").getJSONObject(1).put("picurl", "core_missing.png");
        StartupActivity startup = launch();
        assertEquals(View.VISIBLE, startup.findViewById(R.id.btnJump).getVisibility());
        assertEquals(0, CacheHandler.getAdLastPlayPosition(app()));
    }

    private void saveOldLogin() {
        // Caches a login for user id 1 whose token is a fixed string rather than one issued during
        // the test. The auto-login tests check that a launch replaces it with a server token or
        // clears it.
        LoginUserInfo old = new LoginUserInfo();
        old.id = "1";
        old.name = "林书友";
        old.token = "expired-token";
        CacheHandler.saveLoginInfo(app(), old);
    }

    @Test
    public void startupWithoutNetworkOffersRetryAndAConfigErrorShowsItsMessage() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored. Setting null makes the device
        // look offline, and the splash then shows a dialog with the server_data_mistake text.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final StartupActivity startup = start(StartupActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.server_data_mistake), ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // 重试 with the network back and the server answering an error code: its message is shown
        shadowOf(cm).setActiveNetworkInfo(network);
        // The config endpoint now throws an ApiError with code 500, so the retry reaches the
        // server and gets an error message back instead of data.
        server.on("app/config", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                throw new ApiServer.ApiError(500, "系统维护中");
            }
        });
        dialog.findViewById(R.id.right_btn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                advance(100);
                Dialog d = ShadowDialog.getLatestDialog();
                // The latest dialog may still be null, or may be the offline one, until the
                // retried request's error is shown.
                TextView msg = d == null ? null : (TextView) d.findViewById(R.id.message);
                return msg != null && "系统维护中".equals(msg.getText().toString());
            }
        });
        // No next screen and a live splash mean the config error stops start-up.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertFalse(startup.isFinishing());
    }

    @Test
    public void autoLoginWithSavedAccountLogsInAgain() {
        saveOldLogin();
        // With a saved name and password the splash logs in again. The resulting token must belong
        // to user id 1 on the server, and the saved name must be kept.
        SharedPreferenceHandler.saveLoginParams(app(), USER, PASSWORD);
        launch();
        LoginUserInfo info = DataLoader.getInstance(app()).getLoginInfo();
        assertNotNull(info);
        assertEquals("1", server.store.userByToken(info.token).getString("id"));
        assertEquals(USER, SharedPreferenceHandler.getLoginParams(app()).name);
        assertEquals(MainActivity.class.getName(), startedAfterAd().getComponent().getClassName());
    }

    @Test
    public void autoLoginWithoutSavedAccountOrWithAWrongOneStartsLoggedOut() {
        saveOldLogin();
        // Without saved login params the stale cached login is dropped, not reused.
        launch();
        assertNull(DataLoader.getInstance(app()).getLoginInfo());
        assertEquals(MainActivity.class.getName(), startedAfterAd().getComponent().getClassName());

        // the password was changed elsewhere: the server's message shows, the saved account goes
        saveOldLogin();
        // A wrong saved password makes the server's error message appear as a toast. The cached
        // login and the saved params are both cleared, so a later launch won't retry them.
        SharedPreferenceHandler.saveLoginParams(app(), USER, "old123");
        launch();
        assertEquals("账号或密码错误", lastToast());
        assertNull(DataLoader.getInstance(app()).getLoginInfo());
        assertNull(SharedPreferenceHandler.getLoginParams(app()));
        // the ad fetched by the first launch runs its countdown
        assertEquals(MainActivity.class.getName(), startedAfterAd().getComponent().getClassName());
    }

    @Test
    public void autoLoginWithSavedThirdPartyLoginUsesIt() {
        // user 2 is bound to this QQ account (seed)
        String openId = server.store.find("users", "id", "2").getString("qqopenid");
        saveOldLogin();
        // Type 1 with the openId of seeded user 2. Ending up as user 2 rather than the cached id 1
        // proves the third-party login was used.
        CacheHandler.saveShareSdkInfo(app(), 1, openId);
        launch();
        LoginUserInfo info = DataLoader.getInstance(app()).getLoginInfo();
        assertNotNull(info);
        assertEquals("2", server.store.userByToken(info.token).getString("id"));
        // kept for the next launch
        assertEquals(openId, app().getSharedPreferences("shareSdkInfo", Context.MODE_PRIVATE).getString("shareSdk_openId", ""));
    }

    /** Runs one request through DataLoader and returns what reached the listener. */
    private Object[] request(final boolean config) {
        // out[0] gets the parsed data from onApiResult and out[1] gets the ApiResult from
        // onApiError. The wait ends on whichever is filled first.
        final Object[] out = new Object[2];
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(new SubscriberOnNextListener<Object>() {
            @Override
            public void onApiResult(Object o, ApiType apiType, Object tag) {
                out[0] = o;
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                out[1] = apiBean;
            }
        }, app(), false, config ? ApiType.SysConfig : ApiType.UserLogin, null);
        if (config) {
            DataLoader.getInstance(app()).LoadConfigData(subscriber);
        } else {
            // The fixed wrong password makes the server answer with an error code instead of data.
            DataLoader.getInstance(app()).LoadLoginData(subscriber, USER, "wrong1");
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out[0] != null || out[1] != null;
            }
        });
        return out;
    }

    @Test
    public void apiAnswersReachTheListenerAsDataOrAsError() {
        // code 200: data becomes the bean
        Config config = (Config) request(true)[0];
        // The config data arrives already parsed into a Config bean, with the three seeded ads.
        assertEquals(3, config.adlist.size());
        assertTrue(config.guide.endsWith("core_guide.png"));

        // another code: its code and message
        ApiResult error = (ApiResult) request(false)[1];
        assertEquals(203, error.code);
        assertEquals("账号或密码错误", error.message);

        // no server: code 0 with the network message
        server.stop();
        error = (ApiResult) request(true)[1];
        assertEquals(0, error.code);
        assertEquals(app().getString(R.string.network_disconnect), error.error.getMessage());
    }

    @Test
    public void expiredLoginShowsEveryTabLoggedOut() {
        login(USER, PASSWORD);
        // The server forgets user 1's tokens while the client still holds one. The first
        // authenticated call made through tab 3 therefore finds the login expired, and the client
        // clears its login info.
        server.store.dropTokens(server.store.find("users", "id", "1"));
        MainActivity main = start(MainActivity.class, null);
        TabBarView tabs = (TabBarView) main.findViewById(R.id.tabBarView);
        tabs.getItem(3).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataLoader.getInstance(app()).getLoginInfo() == null;
            }
        });
        // settle gives the screens time to redraw after the login info was cleared.
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_my_header_nologin).getVisibility());
        tabs.getItem(2).performClick();
        settle();
        ListView shop = ((SwipeView) main.findViewById(R.id.swipeView)).getListView();
        // Builds the shop list's first row (its header) to check that the login-related part is
        // hidden once logged out.
        View header = shop.getAdapter().getView(0, null, shop);
        assertEquals(View.GONE, header.findViewById(R.id.ll_evenlogin).getVisibility());
    }

    @Test
    public void pushedMessageIsKeptUntilTheMainScreenOpensIt() {
        // The push setup ran with the application context and stored a non-empty push token.
        assertEquals(app(), ACCSManager.mContext);
        assertFalse(CacheHandler.getUMPushToken(app()).isEmpty());

        // the app isn't open: the message is kept and the app started
        assertTrue(ACCSManager.deliver("{\"title\":\"春季新书推荐\",\"url\":\"openItem://imageinfo?id=1\"}"));
        assertEquals(StartupActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(CacheHandler.getUMPushData(app()));

        start(MainActivity.class, null);
        // Once MainActivity is open and 500 ms have passed, it reads the stored message and opens
        // its image-info link in WebViewActivity with id 1. It also clears the stored data.
        advance(500);
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("isImageInfo", false));
        assertEquals("1", page.getStringExtra("id"));
        assertNull(CacheHandler.getUMPushData(app()));

        // the app is open: the message opens at once
        ACCSManager.deliver("{\"title\":\"活动\",\"url\":\"openItem://activitydetail?id=2\"}");
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("activityId"));
    }
}
