/*
 * Robolectric tests for events: the activity list with date, floor and keyword filters; the detail
 * screen with banner, comments, praise and favourites; free and paid enrolment with its applicant
 * checks; enrolment info; the routing of links in the highlights list; and the form for sharing
 * one's own event. Each test drives real screens by clicks and checks the server store
 * (activities, activityapplys, orders, favorites, personactivities). It waits on on-screen text or
 * store values through waitFor. Payment state and a static detail flag are reset before every test
 * because they outlive a single test. The private helpers find list rows, fill applicant rows,
 * open the enrol dialog and turn date-picker wheels.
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.common.DataLoader;
import com.common.alipay.AlipayPayHandler;
import com.common.weichatpay.WeiChatPayHandler;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.BrowseFragment;
import com.lorrazo.gzgszx.view.home.AcitvityEnrollInfoActivity;
import com.lorrazo.gzgszx.view.home.ActivitiesLeakUpActivity;
import com.lorrazo.gzgszx.view.home.ActivitiesLeakUpDetailActivity;
import com.lorrazo.gzgszx.view.home.ActivityDetailActivity;
import com.lorrazo.gzgszx.view.home.ActivityEnrollActivity;
import com.lorrazo.gzgszx.view.home.ActivityEnrollPayActivity;
import com.lorrazo.gzgszx.view.home.ActivityListActivity;
import com.lorrazo.gzgszx.view.home.ActivityWatchListActivity;
import com.lorrazo.gzgszx.view.home.PersonalLeakUpListActivity;
import com.lorrazo.gzgszx.view.home.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Events: the activity list (Home tab), detail with comments and praise, free and paid enrolment,
 * enrolment info, highlights (Browse tab) and sharing one's own event.
 */
public class EventsJobsTest extends AppTestBase {

    @Before
    public void resetPayment() {
        // PayTask's answer, the two pay-handler singletons and the static IntentContract flag all
        // keep state between tests. Resetting them first means payment fails unless a test opts
        // in, and no test inherits a pending return to the detail screen.
        PayTask.answerPaidForTests(false);
        AlipayPayHandler.recycleInstance();
        WeiChatPayHandler.recycleInstance();
        IntentContract.flag_callBack_To_Activity_Detail = false;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeActivityListFiltersPraisesARowAndOpensDetail() {
        login(USER, PASSWORD);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tv_activity).performClick();
        // The Activities entry on the Home tab starts the list screen. startNext takes that
        // started screen for the test.
        ActivityListActivity list = startNext(ActivityListActivity.class);
        final ListView lv = listOf(list);
        // All five seeded activities load before any filter is applied.
        waitRows(lv, 5);
        assertEquals("亲子绘本共读会", rowText(lv, 0, R.id.tv_title));

        // 时间：一周内 → 2 items
        list.findViewById(R.id.ll_date).performClick();
        // choose taps the item at this position in the filter popup that the click just opened.
        choose(list, 1);
        waitRows(lv, 2);
        assertEquals("新书签售会：贵州故事", rowText(lv, 1, R.id.tv_title));

        // 楼层：一楼 (replaces the date filter) → 新书签售会 (+5 d), 周末读书分享会 (+20 d)
        list.findViewById(R.id.ll_floor).performClick();
        choose(list, 0);
        // The row count is 2 both before and after the floor filter, so the wait also checks the
        // second title to know the floor result has replaced the date result.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowCount(lv) == 2 && "周末读书分享会".equals(rowText(lv, 1, R.id.tv_title));
            }
        });

        // keyword from the search screen, on top of the floor filter
        list.findViewById(R.id.iv_right_img).performClick();
        // The search screen is started for a result. The test builds it from the recorded Intent
        // and later hands its result back by hand with receiveResult.
        Intent searchIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        SearchActivity search = start(SearchActivity.class, searchIntent);
        EditText input = (EditText) search.findViewById(R.id.et_input);
        input.setText("签售");
        // The Done action submits the keyword and finishes the search screen with it as its
        // result.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(search.isFinishing());
        shadowOf(list).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitRows(lv, 1);

        // praise the first row
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("18", ((TextView) row.findViewById(R.id.tv_dianzan)).getText().toString());
        row.findViewById(R.id.tv_dianzan).performClick();
        assertEquals("19", rowText(lv, 0, R.id.tv_dianzan));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity("5").getIntValue("praisenum") == 19;
            }
        });

        // A click on row 0 opens the detail screen with that row's id in the activityId extra.
        lv.performItemClick(null, 0, 0);
        ActivityDetailActivity detail = startNext(ActivityDetailActivity.class);
        assertEquals("5", detail.getIntent().getStringExtra("activityId"));
    }

    @Test
    public void detailShowsImagesAndCommentsTakesACommentForPointsAndAPraise() {
        login(USER, PASSWORD);
        // Row 0 of the list is activity 1.
        final ActivityDetailActivity detail = detailFromList(0);
        final ListView lv = listOf(detail);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs both the three list rows and the loaded title before the header
                // values are read.
                return rowCount(lv) == 3
                        && "亲子绘本共读会".equals(text(detail, R.id.detail_h1));
            }
        });
        assertEquals("12", text(detail, R.id.tv_dianzan));
        // The counter reads 1/2: the first of the two banner images that the pager holds.
        assertEquals("1/2", text(detail, R.id.tv_num));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_image)).getAdapter().getCount());
        // a tap on the banner opens the full-screen pinch viewer; close hides it
        bannerPage(detail).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_loop_image).getVisibility());
        detail.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.rl_loop_image).getVisibility());

        // write a comment: +2 points on the server and in the login info
        detail.findViewById(R.id.group_comment_default).performClick();
        View box = detail.findViewById(R.id.view_comment_special);
        assertEquals(View.VISIBLE, box.getVisibility());
        ((EditText) box.findViewById(R.id.edittext)).setText("周末带孩子来参加");
        // Sending the comment adds it as the newest row. It also earns 2 points, giving 1202 both
        // on the server and in the cached login info.
        box.findViewById(R.id.tv_sendview).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowCount(lv) == 4;
            }
        });
        assertEquals("周末带孩子来参加", rowText(lv, 0, R.id.tv_comment_content));
        assertEquals("林书友", rowText(lv, 0, R.id.tv_comment_name));
        assertEquals(1202, server.store.find("users", "id", "1").getIntValue("score"));
        assertEquals("1202", DataLoader.getInstance(detail).getLoginInfo().score);

        // praise and un-praise
        detail.findViewById(R.id.tv_dianzan).performClick();
        // The praise count on screen goes from 12 to 13 before the server confirms it.
        assertEquals("13", text(detail, R.id.tv_dianzan));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity("1").getIntValue("praisenum") == 13;
            }
        });
        settle(); // the praise's answer reaches the screen before the second tap
        // The second tap takes the praise back, so both the store and the screen return to 12.
        detail.findViewById(R.id.tv_dianzan).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity("1").getIntValue("praisenum") == 12 && "12".equals(text(detail, R.id.tv_dianzan));
            }
        });

        // the title bar's share board: its first cell adds the activity to the favourites
        detail.findViewById(R.id.ico_right).performClick();
        favouriteOnShareBoard();
        // favourites counts favorites records of type activity whose attachedid is 1, so exactly
        // one was added.
        assertEquals(1, favourites("1"));
    }

    @Test
    public void freeEnrolFromACallerWithoutNameThenEnrolmentInfo() {
        login(USER, PASSWORD);
        // the highlights open a detail with an empty name
        final ActivityDetailActivity detail = detailFromHighlights();
        // The button label shows that the user has not yet enrolled in this activity.
        waitForText(detail, R.id.btn_get_coupon, "我要报名");
        detail.findViewById(R.id.btn_get_coupon).performClick();
        Dialog dialog = enrollDialog(detail);
        // The caller passed an empty name, but the dialog still quotes the activity title.
        assertEquals("您将报名参加“亲子绘本共读会”活动", ((TextView) dialog.findViewById(R.id.enroll_dialog_content)).getText().toString());
        dialog.findViewById(R.id.enroll_dialog_confirm).performClick();

        ActivityEnrollActivity enroll = startNext(ActivityEnrollActivity.class);
        ListView lv = (ListView) enroll.findViewById(R.id.listview_member);
        View first = row(lv, 0);
        // The first applicant row is prefilled with the logged-in user's phone number.
        assertEquals("13800000001", ((EditText) first.findViewById(R.id.et_enroll_phone)).getText().toString());
        ((EditText) first.findViewById(R.id.et_enroll_name)).setText("林书友");
        enroll.findViewById(R.id.btn_add_enroll).performClick();
        fill(lv, 1, "", "13800000009");
        // the harmless mistake: an empty name
        enroll.findViewById(R.id.tv_enroll_pay).performClick();
        // The second row has a phone number but no name, so the check stops here and nothing is
        // sent.
        assertEquals("请完善报名人的姓名和电话", lastToast());
        fill(lv, 1, "林小雨", "13800000009");
        enroll.findViewById(R.id.tv_enroll_pay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认报名该活动吗？", ((TextView) confirm.findViewById(R.id.tv_tip)).getText().toString());
        confirm.findViewById(R.id.tv_yes).performClick();
        // The confirm dialog's yes button sends both applicants, and the enrol screen finishes
        // once that is done.
        waitFinished(enroll);

        // Two applicant records now link activity 1 to user 1.
        assertEquals(2, applicants("1", "1"));
        waitForText(detail, R.id.btn_get_coupon, "已报名");

        // enrolment info: applicants, amount, time and place
        detail.findViewById(R.id.btn_get_coupon).performClick();
        final AcitvityEnrollInfoActivity info = startNext(AcitvityEnrollInfoActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter a = ((ListView) info.findViewById(R.id.listview)).getAdapter();
                return a != null && a.getCount() == 2;
            }
        });
        ListView people = (ListView) info.findViewById(R.id.listview);
        assertEquals("林小雨", rowText(people, 1, R.id.tv_item_name));
        assertEquals("13800000009", rowText(people, 1, R.id.tv_item_phone));
        // A free activity shows an amount of 0.0 with the currency suffix.
        assertEquals("0.0元", text(info, R.id.tv_money));
        assertEquals("报名时间：", text(info, R.id.tv_pay_time_unit));
        assertEquals("13800000001", text(info, R.id.tv_phone));
        assertEquals("二楼", text(info, R.id.tv_floor));
        assertEquals(activity("1").getString("time"), text(info, R.id.tv_activity_time));
    }

    @Test
    public void paidEnrolOrdersPriceTimesApplicantsAndPaysUnpaidThenPaid() {
        login(USER, PASSWORD);
        ActivityDetailActivity detail = detailFromList(2);
        waitForText(detail, R.id.btn_get_coupon, "我要报名");
        detail.findViewById(R.id.btn_get_coupon).performClick();
        Dialog dialog = enrollDialog(detail);
        // The dialog adds the per-person price of 30.0 for a paid activity.
        assertEquals("您将报名参加“《红楼梦》名家讲座”活动，本活动收费30.0元/人。",
                ((TextView) dialog.findViewById(R.id.enroll_dialog_content)).getText().toString());
        dialog.findViewById(R.id.enroll_dialog_confirm).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The enrol screen is built through its own controller rather than startNext, so the test
        // can pause and resume it later, as when the user comes back from payment.
        ActivityController<ActivityEnrollActivity> enrollCtl = Robolectric.buildActivity(ActivityEnrollActivity.class, next).setup();
        ActivityEnrollActivity enroll = enrollCtl.get();
        ListView lv = (ListView) enroll.findViewById(R.id.listview_member);
        fill(lv, 0, "林书友", "13800000001");
        enroll.findViewById(R.id.btn_add_enroll).performClick();
        fill(lv, 1, "林小雨", "13800000009");
        enroll.findViewById(R.id.tv_enroll_pay).performClick();
        // The first tap only checks the rows and prices them: two applicants times 30 gives 60.00.
        // The button then switches to the pay label, and the second tap goes on to payment.
        assertEquals("报名信息已填写，请确认支付", lastToast());
        assertEquals("合计：¥60.00", text(enroll, R.id.tv_enroll_money));
        assertEquals("去支付", text(enroll, R.id.tv_enroll_pay));
        enroll.findViewById(R.id.tv_enroll_pay).performClick();
        waitStarted();

        final ActivityEnrollPayActivity pay = startNext(ActivityEnrollPayActivity.class);
        assertEquals("确认支付 60.00元", text(pay, R.id.btn_sure_pay));
        pay.findViewById(R.id.btn_sure_pay).performClick();
        // While the payment answer is not paid, the pay attempt fails. The order already exists
        // with total 60 and status 0, and the pay screen stays open.
        waitForToast("支付失败");
        JSONObject order = server.store.find("orders", "activityid", "2");
        assertEquals("activity", order.getString("type"));
        assertEquals(60.0, order.getDoubleValue("total"), 0.001);
        assertEquals(0, order.getIntValue("status"));
        assertFalse(pay.isFinishing());

        // the pay screen's share board favourites this activity
        pay.findViewById(R.id.ico_right).performClick();
        favouriteOnShareBoard();
        assertEquals(1, favourites("2"));

        // WeChat: no WeChat here, the app says so
        ((ViewGroup) pay.findViewById(R.id.pay_way_all)).getChildAt(1).performClick();
        pay.findViewById(R.id.btn_sure_pay).performClick();
        waitForToast("请先安装微信应用");

        // the test's own call makes the billing stand-in answer paid: back to the detail
        ((ViewGroup) pay.findViewById(R.id.pay_way_all)).getChildAt(0).performClick();
        PayTask.answerPaidForTests(true);
        pay.findViewById(R.id.btn_sure_pay).performClick();
        waitFinished(pay);
        // The enrol screen finishes only after a pause and resume.
        enrollCtl.pause().resume();
        assertTrue(enroll.isFinishing());
        waitForText(detail, R.id.btn_get_coupon, "已报名");
        // All orders minus those of other activities leaves the orders of activity 2. Exactly one
        // such order means the failed and retried payments reused a single order.
        assertEquals(1, server.store.list("orders").size() - countOrdersNotOf("2"));
        // the payment reached the store: the detail opened again shows the enrolment
        assertEquals(1, order.getIntValue("status"));
        waitForText(detailFromList(2), R.id.btn_get_coupon, "已报名");
    }

    @Test
    public void browseHighlightsRouteOpenItemLinksAndWebUrls() {
        // Tab index 1 of the main screen holds the BrowseFragment.
        Fragment browse = selectTab(start(MainActivity.class, null), 1);
        assertTrue(browse instanceof BrowseFragment);
        browse.getView().findViewById(R.id.ll_activity_watch).performClick();
        ActivityWatchListActivity watch = startNext(ActivityWatchListActivity.class);
        ListView lv = listOf(watch);
        waitRows(lv, 3);
        assertEquals("《红楼梦》讲座图文实录", rowText(lv, 1, R.id.tv_title));

        lv.performItemClick(null, 0, 0);
        // Row 0 carries an activitydetail link, which opens ActivityDetailActivity with activity
        // id 1.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("activityId"));

        lv.performItemClick(null, 1, 1);
        // Row 1 carries an image-info link, which opens WebViewActivity flagged with
        // isActivityImageInfo and id 2.
        Intent imageInfo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), imageInfo.getComponent().getClassName());
        assertTrue(imageInfo.getBooleanExtra("isActivityImageInfo", false));
        assertEquals("2", imageInfo.getStringExtra("id"));

        lv.performItemClick(null, 2, 2);
        // Row 2 carries a plain web address, which is handed to the system as an ACTION_VIEW
        // Intent carrying that address.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.bookstore-service.example/topic/summer", web.getDataString());
    }

    @Test
    public void shareOwnEventChecksFieldsAndDateOrderThenListsAndShowsIt() {
        login(USER, PASSWORD);
        ActivityListActivity list = start(ActivityListActivity.class, null);
        // The list screen's commit button leads to the user's own shared events.
        list.findViewById(R.id.btn_commit).performClick();
        waitStarted();
        PersonalLeakUpListActivity mine = startNext(PersonalLeakUpListActivity.class);
        final ListView lv = listOf(mine);
        // Two shared events already exist for this user before the new one is added.
        waitRows(lv, 2);
        mine.findViewById(R.id.btn_commit).performClick();
        ActivitiesLeakUpActivity form = startNext(ActivitiesLeakUpActivity.class);

        type(form, R.id.et_sponsor, "陈老师");
        type(form, R.id.et_bussiness, "贵阳读书会");
        type(form, R.id.et_phone, "1380000");
        type(form, R.id.et_actvity_title, "古诗词朗诵会");
        form.findViewById(R.id.btn_commit).performClick();
        // The seven-digit phone number is rejected before the dates are checked.
        assertEquals("请填写正确的手机号码", lastToast());
        type(form, R.id.et_phone, "13800000005");
        pickDate(form, R.id.tv_start_date, 10);
        // The start date is 10 days ahead and the end date only 3, so the end comes first and
        // submission is refused.
        pickDate(form, R.id.tv_end_date, 3);
        type(form, R.id.et_money, "30");
        type(form, R.id.et_introduce, "一起朗诵唐诗宋词。");
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("开始日期不能晚于结束日期", lastToast());

        // An end date 12 days ahead comes after the start date, so the form submits and finishes.
        pickDate(form, R.id.tv_end_date, 12);
        form.findViewById(R.id.btn_commit).performClick();
        waitFinished(form);
        JSONObject saved = server.store.find("personactivities", "name", "古诗词朗诵会");
        // The store keeps the start date in the yyyy-MM-dd form that day builds, here today plus
        // 10 days.
        assertEquals(day(10), saved.getString("starttime"));
        assertEquals(30, saved.getIntValue("paymoney"));

        // the list refreshes on the event the form posted; newest first
        waitRows(lv, 3);
        assertEquals("古诗词朗诵会", rowText(lv, 0, R.id.tv_act_title));
        lv.performItemClick(null, 0, 0);
        final ActivitiesLeakUpDetailActivity shown = startNext(ActivitiesLeakUpDetailActivity.class);
        waitForText(shown, R.id.tv_actvity_title, "古诗词朗诵会");
        assertEquals("30元/人", text(shown, R.id.tv_money));
        // The detail screen shows the end date in the same yyyy-MM-dd form.
        assertEquals(day(12), text(shown, R.id.tv_end_date));
        assertEquals(View.GONE, shown.findViewById(R.id.ll_job).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_status).getVisibility());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void applicantChecksRejectRepeatedAndMalformedPhones() {
        login(USER, PASSWORD);
        ActivityEnrollActivity enroll = openEnrol(0);
        ListView lv = (ListView) enroll.findViewById(R.id.listview_member);
        fill(lv, 0, "林书友", "13800000001");
        enroll.findViewById(R.id.btn_add_enroll).performClick();
        // The second row repeats the first row's phone number, which is rejected as a duplicate. A
        // ten-digit number then fails the format check, so no applicant is ever stored.
        fill(lv, 1, "林小雨", "13800000001");
        enroll.findViewById(R.id.tv_enroll_pay).performClick();
        assertEquals("报名人的电话不能重复", lastToast());
        fill(lv, 1, "林小雨", "1380000000");
        enroll.findViewById(R.id.tv_enroll_pay).performClick();
        assertEquals("请填写正确的手机号码", lastToast());
        assertEquals(0, applicants("1", "1"));
    }

    @Test
    public void paidTotalFollowsAddedAndDeletedApplicants() {
        login(USER, PASSWORD);
        ActivityEnrollActivity enroll = openEnrol(2);
        ListView lv = (ListView) enroll.findViewById(R.id.listview_member);
        fill(lv, 0, "林书友", "13800000001");
        enroll.findViewById(R.id.btn_add_enroll).performClick();
        fill(lv, 1, "林小雨", "13800000009");
        enroll.findViewById(R.id.btn_add_enroll).performClick();
        fill(lv, 2, "林小风", "13800000008");
        // Three applicants at 30 each give 90.00.
        assertEquals("合计：¥90.00", text(enroll, R.id.tv_enroll_money));

        // edit: tick the third row, delete it
        enroll.findViewById(R.id.navbar_top_right_text1).performClick();
        assertEquals("删除", text(enroll, R.id.navbar_top_right_text1));
        ((CheckBox) row(lv, 2).findViewById(R.id.checkBox)).setChecked(true);
        enroll.findViewById(R.id.navbar_top_right_text1).performClick();
        assertEquals(2, rowCount(lv));
        assertEquals("合计：¥60.00", text(enroll, R.id.tv_enroll_money));
    }

    @Test
    public void freeSharedEventNeedsNoAmountAndMayLastOneDay() {
        login(USER, PASSWORD);
        ActivitiesLeakUpActivity form = start(ActivitiesLeakUpActivity.class, null);
        type(form, R.id.et_sponsor, "陈老师");
        type(form, R.id.et_phone, "13800000005");
        type(form, R.id.et_actvity_title, "社区读书角");
        form.findViewById(R.id.tv_paid_no).performClick();
        // Choosing the free option hides the amount field, so no amount is entered, and the record
        // is stored with needmoney 0.
        assertEquals(View.GONE, form.findViewById(R.id.et_money).getVisibility());
        pickDate(form, R.id.tv_start_date, 7);
        // The same day for start and end is allowed, because the start is not later than the end.
        pickDate(form, R.id.tv_end_date, 7);
        type(form, R.id.et_introduce, "每周日下午开放。");
        form.findViewById(R.id.btn_commit).performClick();
        waitFinished(form);
        JSONObject saved = server.store.find("personactivities", "name", "社区读书角");
        assertEquals(0, saved.getIntValue("needmoney"));
        assertEquals(saved.getString("starttime"), saved.getString("endtime"));
    }

    // ------------------------------------------------------------------ helpers

    /** The list screen (Home tab → 活动), then a tap on a row. */
    private static ActivityDetailActivity detailFromList(int row) {
        // Waiting for all five rows makes any row index up to 4 valid. The click passes a null
        // view and uses the position as the id.
        ActivityListActivity list = start(ActivityListActivity.class, null);
        ListView lv = listOf(list);
        waitRows(lv, 5);
        lv.performItemClick(null, row, row);
        return startNext(ActivityDetailActivity.class);
    }

    /** The highlights screen (Browse tab → 活动看点), then its first item: openItem://activitydetail?id=1. */
    private static ActivityDetailActivity detailFromHighlights() {
        // Row 0 of the three highlights links to activity 1.
        ActivityWatchListActivity watch = start(ActivityWatchListActivity.class, null);
        ListView lv = listOf(watch);
        waitRows(lv, 3);
        lv.performItemClick(null, 0, 0);
        return startNext(ActivityDetailActivity.class);
    }

    private ActivityEnrollActivity openEnrol(int row) {
        // Goes from the list row to the detail screen, waits until the not-enrolled label shows,
        // and confirms the enrol dialog to reach the enrol screen.
        ActivityDetailActivity detail = detailFromList(row);
        waitForText(detail, R.id.btn_get_coupon, "我要报名");
        detail.findViewById(R.id.btn_get_coupon).performClick();
        enrollDialog(detail).findViewById(R.id.enroll_dialog_confirm).performClick();
        return startNext(ActivityEnrollActivity.class);
    }

    private JSONObject activity(String id) {
        return server.store.find("activities", "id", id);
    }

    private int applicants(String activityId, String userId) {
        // Counts the applicant records that match both ids. Both sides are compared as strings
        // from getString.
        int n = 0;
        for (Object o : server.store.list("activityapplys")) {
            JSONObject a = (JSONObject) o;
            if (activityId.equals(a.getString("activityid")) && userId.equals(a.getString("userid"))) {
                n++;
            }
        }
        return n;
    }

    private int countOrdersNotOf(String activityId) {
        // The number of orders whose activityid differs from the given one.
        int n = 0;
        for (Object o : server.store.list("orders")) {
            if (!activityId.equals(((JSONObject) o).getString("activityid"))) {
                n++;
            }
        }
        return n;
    }

    private static ListView listOf(Activity a) {
        // These screens keep their ListView inside a SwipeView.
        return ((SwipeView) a.findViewById(R.id.swipeView)).getListView();
    }

    private static String rowText(ListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    private static void fill(ListView lv, int position, String name, String phone) {
        View r = row(lv, position);
        ((EditText) r.findViewById(R.id.et_enroll_name)).setText(name);
        ((EditText) r.findViewById(R.id.et_enroll_phone)).setText(phone);
    }

    private static void waitForText(final Activity a, final int id, final String expected) {
        // Waits until the given view shows exactly the expected text.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(a, id));
            }
        });
    }

    private static Dialog enrollDialog(ActivityDetailActivity detail) {
        // settle runs before the lookup so the dialog fragment added by the click can be found
        // under its tag. The assert fails with a message if it was never shown.
        settle();
        DialogFragment f = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ActivityNoticeDialog");
        assertNotNull("enrol dialog not shown", f);
        return f.getDialog();
    }

    /** The first banner image of the detail's header, as a tap reaches it. */
    private static View bannerPage(ActivityDetailActivity detail) {
        ListView lv = listOf(detail);
        View header = lv.getAdapter().getView(0, null, lv);
        ViewPager pager = (ViewPager) header.findViewById(R.id.bannerImg).findViewById(R.id.vp);
        // The header is measured at an exact width of 480 with unbounded height and then laid out.
        // Without this layout pass the ViewPager may have no page children to return.
        header.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, 480, header.getMeasuredHeight());
        assertTrue(pager.getChildCount() > 0);
        return pager.getChildAt(0);
    }

    /** Picks an item of the list screen's open filter popup. */
    private static void choose(ActivityListActivity list, int position) {
        // The filter list is the popup most recently shown by the application. It must still be
        // open when the item is picked.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView items = (ListView) pop.getContentView().findViewById(R.id.listView);
        items.performItemClick(null, position, position);
    }

    private int favourites(String activityId) {
        // Counts favorites of type activity whose attachedid matches, so favourites of other types
        // with the same id don't count.
        int n = 0;
        for (Object o : server.store.list("favorites")) {
            JSONObject f = (JSONObject) o;
            if ("activity".equals(f.getString("type")) && activityId.equals(f.getString("attachedid"))) {
                n++;
            }
        }
        return n;
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        // The date today plus fromToday days, in yyyy-MM-dd. The form shows dates in this form and
        // the store keeps them the same way, as the asserts compare against it.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Opens the date picker behind a field, turns its wheels to today + days and submits. */
    private static void pickDate(Activity form, int field, int days) {
        form.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        List<NumberPicker> wheels = new ArrayList<>();
        List<TextView> texts = new ArrayList<>();
        // Collects the picker's visible NumberPickers in tree order, plus every TextView. The
        // first three wheels are set to year, month and day.
        collect(picker.getWindow().getDecorView(), wheels, texts);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        wheels.get(0).setValue(c.get(Calendar.YEAR));
        // Calendar months count from 0, but the month wheel counts from 1: January is 0 in
        // Calendar and 1 on the wheel.
        wheels.get(1).setValue(c.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(c.get(Calendar.DAY_OF_MONTH));
        for (TextView t : texts) {
            // Every TextView whose text matches the done label is clicked. The final assert checks
            // that the field then shows the picked date.
            if ("完成".equals(t.getText().toString())) {
                t.performClick();
            }
        }
        assertEquals(day(days), text(form, field));
    }

    private static void collect(View v, List<NumberPicker> wheels, List<TextView> texts) {
        // A NumberPicker is added only if visible, and its own children are not searched. Hidden
        // pickers therefore never shift the wheel indices that pickDate relies on.
        if (v instanceof NumberPicker) {
            if (v.getVisibility() == View.VISIBLE) {
                wheels.add((NumberPicker) v);
            }
            return;
        }
        if (v instanceof TextView) {
            texts.add((TextView) v);
        }
        // Other groups are searched depth-first, so views are collected in layout order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), wheels, texts);
            }
        }
    }
}
