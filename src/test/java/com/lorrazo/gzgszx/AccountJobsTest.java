/*
 * Robolectric tests that drive the account screens the way a user would. A test starts screens,
 * types and taps through the helpers, and waits for asynchronous answers with waitFor and settle.
 * It then checks toasts, dialogs, started activities and the rows in the server field's store. Two
 * static fields carry state between helpers: main is set by each mine() call, and asked is set by
 * forResult and read by giveBack, so a child's result can only be given back after forResult
 * started that child. Rows added with addRows go into the same store the screens read from.
 */
package com.lorrazo.gzgszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.common.DataLoader;
import com.common.SharedPreferenceHandler;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.MindFragment;
import com.lorrazo.gzgszx.view.account.ActivitesFragment;
import com.lorrazo.gzgszx.view.account.BindPhoneActivity;
import com.lorrazo.gzgszx.view.account.CouponFragment;
import com.lorrazo.gzgszx.view.account.LoginActivity;
import com.lorrazo.gzgszx.view.account.MyCollectionActivity;
import com.lorrazo.gzgszx.view.account.PromotionActivity;
import com.lorrazo.gzgszx.view.account.RegisterActivity;
import com.lorrazo.gzgszx.view.account.SettingActivity;
import com.lorrazo.gzgszx.view.account.SuggestionActivity;
import com.lorrazo.gzgszx.view.account.VIPBindActivity;
import com.lorrazo.gzgszx.view.home.ActivityDetailActivity;
import com.lorrazo.gzgszx.view.home.BookstoreDetailActivity;
import com.lorrazo.gzgszx.view.home.DiscountDetailActivity;
import com.lorrazo.gzgszx.view.mine.GetBackPassWordActivity;
import com.lorrazo.gzgszx.view.mine.ModifyPassWordActivity;
import com.lorrazo.gzgszx.view.mine.MyIntegralActivity;
import com.lorrazo.gzgszx.view.mine.MyMessageActivity;
import com.lorrazo.gzgszx.view.mine.PersonInfoEditActivity;
import com.lorrazo.gzgszx.view.mine.UserDictionaryActivity;
import com.lorrazo.gzgszx.view.mine.UserDictionaryInputActivity;
import com.prirario.widget.SwipeView;
import com.prirario.widget.TabBarView;
import com.prirario.MD5;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Account jobs: login (own and third-party), register with VIP card, passwords, profile, messages,
 * points, favourites, coupons, feedback, settings and the share board.
 */
public class AccountJobsTest extends AppTestBase {

    /**
     * Both IntentContract flags are static, so they are reset to false before every test and a
     * value left by an earlier test cannot steer this one.
     */
    @Before
    public void noFlags() {
        IntentContract.flag_callBack_To_Main = false;
        IntentContract.flag_change_login_state = false;
    }

    // ---- helpers ----

    private static MainActivity main;

    /** The Mine tab of a freshly started main screen. */
    private static MindFragment mine() {
        // Each call starts a new main screen and overwrites main. The tab at index 3 is cast to
        // MindFragment, so the cast fails if the tab order changes.
        main = start(MainActivity.class, null);
        return (MindFragment) selectTab(main, 3);
    }

    /** A user's tap: forgets activities started earlier, clicks, lets answers arrive. */
    private static void tap(View v) {
        // Clearing the queue of started activities means startNext or getNextStartedActivity after
        // the tap only sees what this click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // performClick returns false when the view has no click listener, so tapping a dead view
        // fails here instead of silently doing nothing.
        assertTrue("not clickable", v.performClick());
        // Lets pending answers and UI work run before the caller checks anything.
        settle();
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** The message of the dialog shown last (MsgDialog). */
    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog shown yet the result is null, which makes waitDialog keep polling.
        return d == null ? null : text(d.getWindow().getDecorView(), R.id.message);
    }

    private static void waitDialog(final String message) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected text is on the left so that a null message gives false instead of
                // throwing.
                return message.equals(dialogMessage());
            }
        });
    }

    /** Taps "get code" and returns the code the server sent to the phone. */
    private String sendCode(Activity a, final String phone) {
        tap(a, R.id.send_phone_code);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the server has recorded a code for this phone. The tap alone only
                // sends the request.
                return server.smsOutbox.containsKey(phone);
            }
        });
        // Returns the code the server actually sent, so the test can type the correct one.
        return server.smsOutbox.get(phone);
    }

    /** The screen comes back to the front (the one above it has closed). */
    private static void resume(Activity a) {
        // Stands in for returning to this screen after the one above has finished, so its onResume
        // logic (for example, noticing a fresh login) runs.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        settle();
    }

    private static LoginActivity loginFromMine() {
        MindFragment mine = mine();
        tap(mine.getView().findViewById(R.id.tv_login));
        return startNext(LoginActivity.class);
    }

    private static void waitMineShows(final MindFragment mine, final String name) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The header fills in asynchronously after login, so the test waits for the name
                // instead of checking once.
                return visibleTexts(mine.getView()).contains(name);
            }
        });
    }

    // ---- jobs ----

    @Test
    public void loginFromMineRefusesEmptyFieldsAndWrongPasswordThenShowsTheUser() {
        LoginActivity login = loginFromMine();
        // loginFromMine returns only the login screen, so the Mine fragment is fetched again from
        // main's content container.
        MindFragment mine = (MindFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        // Empty fields are refused with a toast that can be checked right after the tap. The wrong
        // password below needs waitForToast because its answer comes from the server.
        tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.login_account_tip), lastToast());
        type(login, R.id.et_username, USER);
        tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.login_pwd_tip), lastToast());
        type(login, R.id.et_pwd, "abc124");
        tap(login, R.id.btn_login);
        waitForToast("账号或密码错误");
        // A refused password leaves the login screen open for another try.
        assertFalse(login.isFinishing());

        type(login, R.id.et_pwd, PASSWORD);
        tap(login, R.id.btn_login);
        waitFinished(login);
        assertEquals(PASSWORD, SharedPreferenceHandler.getLoginParams(login).password);
        // The tap cleared the started queue, so null here means a successful login closed back to
        // the existing main screen instead of starting a second one.
        assertNull("no second main screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitMineShows(mine, "林书友");
        assertTrue(visibleTexts(mine.getView()).contains("积分：1200"));
    }

    @Test
    public void qqLoginOfAnUnboundAccountBindsAPhoneThenLogsIn() {
        LoginActivity login = loginFromMine();
        tap(login, R.id.iv_login_qq);
        // The QQ tap ends by starting another screen. The toast explains that the account is
        // unknown, and nobody is logged in while binding.
        waitStarted();
        assertEquals(login.getString(R.string.text_no_register), lastToast());
        BindPhoneActivity bind = startNext(BindPhoneActivity.class);
        assertNull(DataLoader.getInstance(login).getLoginInfo());

        type(bind, R.id.et_phone, "13912340001");
        String code = sendCode(bind, "13912340001");
        ((CheckBox) bind.findViewById(R.id.checkBox)).setChecked(true);
        // A wrong code raises the error dialog and leaves the bind screen open; the code returned
        // by sendCode then succeeds.
        type(bind, R.id.et_yzm, "000000");
        tap(bind, R.id.btn_bind_phone);
        waitDialog("验证码错误");
        type(bind, R.id.et_yzm, code);
        tap(bind, R.id.btn_bind_phone);
        waitFinished(bind);
        assertEquals(bind.getString(R.string.bind_phone_reg_success), lastToast());
        // After the bind screen closes, resuming the login screen lets it see the new login and
        // finish.
        resume(login);
        waitFinished(login);
        assertEquals("13912340001", DataLoader.getInstance(login).getLoginInfo().mobile);

        // the next QQ login finds the bound account at once
        DataLoader.getInstance(login).setLoginInfo(null);
        login = loginFromMine();
        tap(login, R.id.iv_login_qq);
        waitFinished(login);
        assertEquals("13912340001", DataLoader.getInstance(login).getLoginInfo().mobile);
    }

    @Test
    public void registerAsVipThenBindTheMemberCard() {
        MindFragment mine = mine();
        tap(mine.getView().findViewById(R.id.tv_reg));
        RegisterActivity reg = startNext(RegisterActivity.class);
        type(reg, R.id.et_username, "黔书客");
        type(reg, R.id.et_pwd, "read2024");
        type(reg, R.id.et_pwd_confirm, "read2024");
        type(reg, R.id.et_phone, "13912340002");
        type(reg, R.id.et_yzm, sendCode(reg, "13912340002"));
        ((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
        tap(reg, R.id.view_select);
        tap(reg, R.id.btn_register);
        // Registration ends by starting the member-card screen. The login that follows arrives
        // asynchronously, hence the wait and the settle before the unbound layout is checked.
        waitStarted();
        assertEquals("注册成功", lastToast());
        VIPBindActivity vip = startNext(VIPBindActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataLoader.getInstance(RuntimeEnvironment.getApplication()).getLoginInfo() != null;
            }
        });
        settle();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_unbind).getVisibility());
        assertEquals("黔书客", DataLoader.getInstance(vip).getLoginInfo().name);

        type(vip, R.id.et_cardnum, "8800100003");
        // A name that doesn't match the card number gives the mismatch dialog; the matching name
        // lets the bind finish.
        type(vip, R.id.et_vipname, "王小书错");
        tap(vip, R.id.btn_commit);
        waitDialog("会员姓名与卡号不符");
        type(vip, R.id.et_vipname, "王小书");
        tap(vip, R.id.btn_commit);
        waitFinished(vip);
        assertEquals(vip.getString(R.string.vip_bind_success), lastToast());
        // Resuming the register screen makes it finish. Its destroy is run explicitly before
        // waiting for the Mine header to show the new user.
        resume(reg);
        assertTrue(reg.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(reg);
        waitMineShows(mine, "黔书客");

        // the card shows when the member-card screen is opened again
        final VIPBindActivity check = start(VIPBindActivity.class, null);
        // A member-card screen opened fresh loads the bound card from the server and switches to
        // the bound layout, which shows the card number.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return check.findViewById(R.id.rl_binded).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("8800100003", text(check.getWindow().getDecorView(), R.id.tv_card_num));

        // after logging out a later login screen stays open
        DataLoader.getInstance(vip).setLoginInfo(null);
        LoginActivity login = loginFromMine();
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetPasswordBySmsThenOnlyTheNewOneLogsIn() {
        LoginActivity login = loginFromMine();
        tap(login, R.id.btn_forget_pass);
        GetBackPassWordActivity reset = startNext(GetBackPassWordActivity.class);
        type(reset, R.id.edittext_phone, "13800000002");
        String code = sendCode(reset, "13800000002");
        type(reset, R.id.edittext_code, code);
        type(reset, R.id.edittext_once, "newread99");
        type(reset, R.id.edittext_second, "newread99");
        tap(reset, R.id.text_confirm);
        waitFinished(reset);
        assertEquals("密码已重置，请用新密码登录", lastToast());

        // The login screen is still open under the finished reset screen. The old password is
        // refused and only the new one logs in.
        type(login, R.id.et_username, "13800000002");
        type(login, R.id.et_pwd, "book2024");
        tap(login, R.id.btn_login);
        waitForToast("账号或密码错误");
        type(login, R.id.et_pwd, "newread99");
        tap(login, R.id.btn_login);
        waitFinished(login);
        assertEquals("陈阅读", DataLoader.getInstance(login).getLoginInfo().name);
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        // Logs in through the base-class helper before any screen is started, so Mine opens as
        // logged in.
        login(USER, PASSWORD);
        MindFragment mine = mine();
        tap(mine.getView().findViewById(R.id.linearLayout_set));
        SettingActivity settings = startNext(SettingActivity.class);
        tap(settings, R.id.tv_change_pass);
        ModifyPassWordActivity modify = startNext(ModifyPassWordActivity.class);
        // A wrong old password is refused by dialog and the screen stays open.
        type(modify, R.id.edittext_before, "abc999");
        type(modify, R.id.edittext_once, "abc456");
        type(modify, R.id.edittext_second, "abc456");
        tap(modify, R.id.text_confirm);
        waitDialog("原密码错误");
        assertFalse(modify.isFinishing());
        // the right old password, typed last, does not let two different new ones through
        type(modify, R.id.edittext_second, "abc457");
        type(modify, R.id.edittext_before, PASSWORD);
        tap(modify, R.id.text_confirm);
        // The mismatch is reported at once by toast. The stored hash still equals the MD5 of the
        // old password, so nothing was changed on the server.
        assertEquals("两次密码不一致", lastToast());
        assertEquals(MD5.getStringMD5String(PASSWORD), server.store.find("users", "mobile", USER).getString("password"));
        type(modify, R.id.edittext_second, "abc456");
        tap(modify, R.id.text_confirm);
        waitFinished(modify);
        assertEquals("密码修改成功", lastToast());
        assertEquals(MD5.getStringMD5String("abc456"), server.store.find("users", "mobile", USER).getString("password"));
    }

    @Test
    public void editProfileFromTheMineTabByChoiceAndTextThenTheHeaderShowsTheNewName() {
        login(USER, PASSWORD);
        final MindFragment mine = mine();
        // Waiting for the level line makes sure the user's data has loaded before the editor is
        // opened.
        waitMineShows(mine, "等级：金卡会员");
        tap(mine.getView().findViewById(R.id.iv_edit));
        final PersonInfoEditActivity edit = startNext(PersonInfoEditActivity.class);
        // The editor fills its rows from the server asynchronously, so the stored sex must appear
        // before any row is changed.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "女".equals(text(edit.getWindow().getDecorView(), R.id.tv_sex));
            }
        });
        assertEquals("林书友", text(edit.getWindow().getDecorView(), R.id.tv_pet_name));

        tap(edit, R.id.ll_sex);
        // forResult takes the result request the editor just made, checks its target, starts that
        // screen with the same intent and keeps the request in asked for giveBack.
        UserDictionaryActivity choice = (UserDictionaryActivity) forResult(edit, UserDictionaryActivity.class);
        ListView choices = (ListView) choice.findViewById(R.id.lv_user_dictionary);
        assertEquals(2, choices.getAdapter().getCount());
        // The dictionary offers exactly two choices; clicking position 0 with a freshly built row
        // view picks the value the editor then shows.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        giveBack(edit, choice);
        assertEquals("男", text(edit.getWindow().getDecorView(), R.id.tv_sex));

        // The first birthday text is not in the dashed form, so saving is refused by toast and the
        // editor stays open. The dashed value is accepted.
        input(edit, R.id.ll_time, "5月20日");
        tap(edit, R.id.btn_right_text);
        waitForToast("生日格式不正确");
        assertFalse(edit.isFinishing());
        input(edit, R.id.ll_time, "1990-05-20");
        input(edit, R.id.ll_pet_name, "林新书");

        tap(edit, R.id.btn_right_text);
        waitFinished(edit);
        assertEquals(edit.getString(R.string.text_person_info_modify_success), lastToast());
        // After saving, the user row with id "1" holds the new nickname, sex and birthday.
        assertEquals("林新书", server.store.find("users", "id", "1").getString("nickname"));
        assertEquals("男", server.store.find("users", "id", "1").getString("sex"));
        assertEquals("1990-05-20", server.store.find("users", "id", "1").getString("birthday"));
        waitMineShows(mine, "林新书");

        // a user with no card binds one from the editor's member-card row: back in the editor the
        // row shows it, and after logging out a later login screen stays open
        DataLoader.getInstance(edit).setLoginInfo(null);
        login("13800000002", "book2024");
        tap(mine().getView().findViewById(R.id.iv_edit));
        final PersonInfoEditActivity edit2 = startNext(PersonInfoEditActivity.class);
        // The second user has no card yet, so the member-card row starts empty.
        assertEquals("", text(edit2.getWindow().getDecorView(), R.id.tv_member_card));
        tap(edit2, R.id.ll_member_card);
        VIPBindActivity vip = startNext(VIPBindActivity.class);
        settle();
        type(vip, R.id.et_cardnum, "8800100002");
        type(vip, R.id.et_vipname, "陈阅读");
        tap(vip, R.id.btn_commit);
        waitFinished(vip);
        // Resuming the editor after the bind screen closes makes it reload, and the row then shows
        // the card's level.
        resume(edit2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "金卡".equals(text(edit2.getWindow().getDecorView(), R.id.tv_member_card));
            }
        });
        DataLoader.getInstance(edit2).setLoginInfo(null);
        assertFalse(loginFromMine().isFinishing());
    }

    @Test
    public void myMessagesPageOnAndATapOpensTheLinkedScreen() {
        // For each i from 1 to 9 the title gets i and the date gets i as a two-digit day; for
        // example, i = 3 gives title suffix "3" and day "03".
        addRows("usermessages", 9, "{'userid':'1','title':'书城通知%d','createdate':'2025-04-%02d 09:00','isread':'0','url':'https://www.bookapp.example/n.html'}");
        login(USER, PASSWORD);
        tap(mine().getView().findViewById(R.id.linearLayout_message));
        MyMessageActivity messages = startNext(MyMessageActivity.class);
        SwipeView swipe = (SwipeView) messages.findViewById(R.id.swipeView);
        // The first page holds 10 rows. Selecting past the last row loads the next page, bringing
        // the list to 13.
        waitRows(swipe, 10);
        swipe.getListView().setSelection(rowCount(swipe));
        waitRows(swipe, 13);
        String title = "您报名的亲子绘本共读会即将开始";
        int i = 0;
        // Scans rows until the expected title is found; that row's tap must open the activity
        // detail with activityId "1".
        while (!title.equals(text(row(swipe, i), R.id.tv_name))) {
            i++;
        }
        tapRow(swipe, i);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("activityId"));
    }

    @Test
    public void myPointsPageOnWithTheTotalInTheTitleBar() {
        // Adds eight points rows; i = 8 gives "每日签到8" with the latest day, which is expected at
        // the top.
        addRows("scorelogs", 8, "{'userid':'1','operate':'每日签到%d','operatedate':'2025-04-%02d 08:00','score':5}");
        login(USER, PASSWORD);
        tap(mine().getView().findViewById(R.id.linearLayout_jifen));
        final MyIntegralActivity points = startNext(MyIntegralActivity.class);
        SwipeView swipe = (SwipeView) points.findViewById(R.id.swipeView);
        waitRows(swipe, 10);
        assertEquals("1200", text(points.getWindow().getDecorView(), R.id.navbar_top_right_text));
        swipe.getListView().setSelection(rowCount(swipe));
        // After the second page, the list holds 12 points rows plus one row for each shop record
        // of user "1".
        waitRows(swipe, 12 + ofUser1("scoreshoprecords"));
        assertTrue(visibleTexts(row(swipe, 0)).toString(), visibleTexts(row(swipe, 0)).contains("每日签到8"));
    }

    @Test
    public void favouritesOpenByTypeAndDeleteFromTheList() {
        login(USER, PASSWORD);
        tap(mine().getView().findViewById(R.id.linearLayout_shoucang));
        MyCollectionActivity favs = startNext(MyCollectionActivity.class);
        SwipeView swipe = (SwipeView) favs.findViewById(R.id.swipeView);
        // The four favourites open by their type: row 0 is a discount and opens
        // DiscountDetailActivity, and row 1 is a bookstore and opens BookstoreDetailActivity.
        waitRows(swipe, 4);
        assertEquals("满100减20图书券", text(row(swipe, 0), R.id.tv_detail));
        tapRow(swipe, 0);
        assertEquals(DiscountDetailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        tapRow(swipe, 1);
        assertEquals(BookstoreDetailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // getChildAt skips the header views to reach the first data row. Its delete button removes
        // favourite id 4 from the store, and the former second row moves to the top.
        View first = swipe.getListView().getChildAt(swipe.getListView().getHeaderViewsCount());
        tap(first.findViewById(R.id.ll));
        waitRows(swipe, 3);
        assertNull(server.store.find("favorites", "id", "4"));
        assertEquals("贵阳书城（中华北路店）", text(row(swipe, 0), R.id.tv_detail));
    }

    @Test
    public void couponsAndMyActivitiesInThePromotionTabs() {
        login(USER, PASSWORD);
        // Each pattern takes i for all three placeholders; for example, i = 2 gives discountid
        // "2", code "QJ00002" and day 02.
        addRows("discountclaims", 2, "{'userid':'1','discountid':'%d','code':'QJ0000%d','type':0,'date':'2025-04-0%d 10:00:00'}");
        addRows("activityapplys", 2, "{'userid':'1','activityid':'%d','name':'林书友','phone':'13800000001','time':'2025-04-0%d 10:00'}");
        tap(mine().getView().findViewById(R.id.linearLayout_youhuijuan));
        PromotionActivity promo = startNext(PromotionActivity.class);
        SwipeView coupons = (SwipeView) page(promo, CouponFragment.class).findViewById(R.id.swipeView);
        waitRows(coupons, 2);
        assertTrue(visibleTexts(row(coupons, 0)).toString(), visibleTexts(row(coupons, 0)).contains("少儿图书8折券"));
        // the coupon's own amount and minimum spend
        assertEquals("10.0", text(row(coupons, 0), R.id.tv_money));
        assertEquals("满50元可用", text(row(coupons, 0), R.id.tv_range));
        ((TabBarView) promo.findViewById(R.id.tabBarView)).getItem(1).performClick();
        settle();
        SwipeView mine = (SwipeView) page(promo, ActivitesFragment.class).findViewById(R.id.swipeView);
        waitRows(mine, 1);
        assertTrue(visibleTexts(row(mine, 0)).toString(), visibleTexts(row(mine, 0)).contains("亲子绘本共读会"));
    }

    @Test
    public void feedbackShowsTheHistoryAndSendsANewOne() {
        login(USER, PASSWORD);
        SuggestionActivity feedback = start(SuggestionActivity.class, null);
        SwipeView swipe = (SwipeView) feedback.findViewById(R.id.swipeView);
        waitRows(swipe, 2);
        assertEquals("希望书城APP能增加电子书试读功能。", text(row(swipe, 0), R.id.tv_client_content));
        assertEquals("感谢您的建议，我们会在后续版本中考虑。", text(row(swipe, 0), R.id.tv_server_content));
        // Whitespace-only input is not sent: the row count, checked right after the tap, stays 2.
        type(feedback, R.id.et_input, "   ");
        tap(feedback, R.id.btn_send);
        assertEquals(2, rowCount(swipe));
        type(feedback, R.id.et_input, "希望增加夜间模式");
        tap(feedback, R.id.btn_send);
        waitRows(swipe, 3);
        assertEquals("希望增加夜间模式", text(row(swipe, 2), R.id.tv_client_content));
        assertEquals(5, server.store.list("feedbacks").size());
    }

    @Test
    public void settingsShowTheVersionShareTheAppAndLogOutEverywhere() {
        login(USER, PASSWORD);
        MindFragment mine = mine();
        tap(mine.getView().findViewById(R.id.linearLayout_set));
        SettingActivity settings = startNext(SettingActivity.class);
        // Only checks that some digit is shown as the version, not which version it is.
        assertTrue(text(settings.getWindow().getDecorView(), R.id.tv_version_code).matches(".*\\d.*"));
        tap(settings, R.id.tv_share);
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView cells = (GridView) board.getContentView().findViewById(R.id.gridViewShared);
        // The share board has four cells; choosing cell 2 ends with the success toast.
        assertEquals(4, cells.getAdapter().getCount());
        cells.performItemClick(null, 2, 2);
        waitForToast("分享成功");

        tap(settings, R.id.tv_logout);
        // left_btn on the latest dialog confirms the logout.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.left_btn));
        assertTrue(settings.isFinishing());
        assertEquals(settings.getString(R.string.setting_logout_success), lastToast());
        assertNull(DataLoader.getInstance(settings).getLoginInfo());
        // The Mine header switches to the logged-out layout at once, and a tap on points now asks
        // for login.
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.rl_my_header_nologin).getVisibility());
        assertEquals(View.INVISIBLE, mine.getView().findViewById(R.id.tv_name).getVisibility());
        tap(mine.getView().findViewById(R.id.linearLayout_jifen));
        startNext(LoginActivity.class);
    }

    @Test
    public void shareBoardLoggedOutOpensTheLogin() {
        SettingActivity settings = start(SettingActivity.class, null);
        // With no login, the logout row is gone and any share cell leads to the login screen.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_logout).getVisibility());
        tap(settings, R.id.tv_share);
        GridView cells = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gridViewShared);
        cells.performItemClick(null, 0, 0);
        startNext(LoginActivity.class);
    }

    // ---- rules ----

    @Test
    public void registerRefusesBadPasswordsBadMobilesAndAWrongSmsCode() {
        RegisterActivity reg = start(RegisterActivity.class, null);
        String format = "密码格式应为6-16位字符，且同时包含数字和字母";
        // Each bad case breaks one rule: 5 characters, letters only, digits only, 17 characters,
        // and a confirm that differs. The tip is checked as the fields change, without tapping
        // register, and the button stays unclickable.
        String[][] bad = {{"abc12", "abc12", format}, {"abcdefgh", "abcdefgh", format}, {"12345678", "12345678", format},
                {"abcdefgh123456789", "abcdefgh123456789", format}, {"read2024", "read2025", "两次密码不一致"}};
        for (String[] c : bad) {
            type(reg, R.id.et_pwd, c[0]);
            type(reg, R.id.et_pwd_confirm, c[1]);
            assertEquals(c[0], View.VISIBLE, reg.findViewById(R.id.ll_tip).getVisibility());
            assertEquals(c[0], c[2], text(reg.getWindow().getDecorView(), R.id.text_tip));
            assertFalse(c[0], reg.findViewById(R.id.btn_register).isClickable());
        }
        type(reg, R.id.et_pwd, "read2024");
        type(reg, R.id.et_pwd_confirm, "read2024");
        assertEquals(View.GONE, reg.findViewById(R.id.ll_tip).getVisibility());
        assertTrue(reg.findViewById(R.id.btn_register).isClickable());

        // An empty number, a 10-digit number and an 11-digit number starting with 12 are each
        // refused by toast. The button stays enabled and no code is sent.
        String[][] phones = {{"", reg.getString(R.string.text_person_info__toast_phone_null)},
                {"1391234000", reg.getString(R.string.text_person_info__toast_phone)},
                {"12912340003", reg.getString(R.string.text_person_info__toast_phone)}};
        for (String[] p : phones) {
            type(reg, R.id.et_phone, p[0]);
            tap(reg, R.id.send_phone_code);
            assertEquals(p[0], p[1], lastToast());
            assertTrue(reg.findViewById(R.id.send_phone_code).isEnabled());
        }
        assertTrue(server.smsOutbox.isEmpty());

        type(reg, R.id.et_username, "黔书客");
        type(reg, R.id.et_phone, "13912340003");
        sendCode(reg, "13912340003");
        // Once a code is sent, the send button is disabled.
        assertFalse(reg.findViewById(R.id.send_phone_code).isEnabled());
        type(reg, R.id.et_yzm, "000000");
        ((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
        tap(reg, R.id.btn_register);
        waitDialog("验证码错误");
        // A wrong code creates no user row and the screen stays open.
        assertNull(server.store.find("users", "mobile", "13912340003"));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void anExpiredLoginAnswers210AndTheMineTabShowsLoggedOut() {
        login(USER, PASSWORD);
        MindFragment mine = mine();
        waitMineShows(mine, "林书友");
        // Dropping the user's tokens makes the next request fail as expired. The points screen
        // shows the expiry dialog, the local login is cleared and the Mine header returns to
        // logged out.
        server.store.dropTokens(server.store.find("users", "id", "1"));
        tap(mine.getView().findViewById(R.id.linearLayout_jifen));
        startNext(MyIntegralActivity.class);
        waitDialog("登录已过期，请重新登录");
        assertNull(DataLoader.getInstance(RuntimeEnvironment.getApplication()).getLoginInfo());
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.rl_my_header_nologin).getVisibility());
    }

    // ---- helpers for lists and results ----

    /** Adds n rows to a collection of the replacement; the pattern gets the row number (1..n). */
    private void addRows(String collection, int n, String pattern) {
        for (int i = 1; i <= n; i++) {
            // Single quotes become double quotes so the pattern parses as JSON. i is passed three
            // times so that each %d in the pattern gets the row number; String.format ignores
            // unused arguments.
            JSONObject row = JSON.parseObject(String.format(pattern.replace('\'', '"'), i, i, i));
            // The id comes from the store's nextId before the row is appended, so it follows the
            // ids already in that collection.
            row.put("id", server.store.nextId(collection));
            server.store.list(collection).add(row);
        }
    }

    private int ofUser1(String collection) {
        int n = 0;
        for (Object o : server.store.list(collection)) {
            // Counts only rows whose userid is the string "1".
            n += "1".equals(((JSONObject) o).getString("userid")) ? 1 : 0;
        }
        return n;
    }

    private static View page(PromotionActivity promo, Class<?> cls) {
        for (Fragment f : promo.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test when no attached fragment is of the class asked for.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Set by forResult and read by giveBack, so each giveBack belongs to the forResult call that
     * started its child.
     */
    private static ShadowActivity.IntentForResult asked;

    /** Starts the screen the parent asked a result of. */
    private static Activity forResult(Activity parent, Class<? extends Activity> cls) {
        asked = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
        // The child is started with the parent's own intent, so it receives the same extras.
        return start(cls, asked.intent);
    }

    /** Types a text into a profile row through the input screen. */
    private static void input(Activity edit, int row, String text) {
        tap(edit, row);
        Activity input = forResult(edit, UserDictionaryInputActivity.class);
        type(input, R.id.et_input, text);
        // The title-bar text confirms the input and finishes the input screen with its result.
        tap(input, R.id.navbar_top_right_text1);
        giveBack(edit, input);
    }

    /** The child has finished: its result goes back to the parent. */
    private static void giveBack(Activity parent, Activity child) {
        // The child must already be finishing with its result set. receiveResult hands the parent
        // the original request intent with the child's result code and data, and settle lets the
        // parent update its rows.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }
}
