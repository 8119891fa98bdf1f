/*
 * Lets a logged-in user submit an activity and sends it to the server through DataLoader.
 * bindEvent routes taps on the two date fields, the paid and free options and the commit button to
 * onClick. Each date field gets a date picker that is built on its first tap. The isPaid flag is
 * shared by setPaidPic, which draws the radio icons and shows or hides the amount field, and by
 * commitLeakUp, which decides whether an amount is required and sent. A successful submit posts a
 * sticky refresh event and closes the screen; without login info the user is sent to login
 * instead.
 */
package com.lorrazo.gzgszx.view.home;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.m7.imkfsdk.utils.RegexUtils;
import com.utils.StringUtil;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.contract.IntentContract;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActivitiesLeakUpActivity extends NavigationBarActivity {

    private EditText et_sponsor,et_bussiness,et_job,et_phone,et_actvity_title,et_money,et_introduce;
    private TextView tv_start_date,tv_end_date,tv_paid_yes,tv_paid_no;

    /**
     * 1 means paid and 0 means free. It starts at 1, so an amount is required until the user taps
     * the free option.
     */
    private int isPaid =1;
    /**
     * setPaidPic draws index 0 on the chosen option and index 1 on the other one.
     */
    private int[] paidDrawables ={R.mipmap.liebiao_morengou_p,R.mipmap.liebiao_morengou};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acitivties_leakup);

        initView();
    }

    private void initView(){
        setNavbarTitle(getResources().getString(R.string.activities_leak_up_title));

        et_sponsor=(EditText)findViewById(R.id.et_sponsor);
        et_bussiness=(EditText)findViewById(R.id.et_bussiness);
        et_job=(EditText)findViewById(R.id.et_job);
        et_phone=(EditText)findViewById(R.id.et_phone);
        et_actvity_title=(EditText)findViewById(R.id.et_actvity_title);
        et_money=(EditText)findViewById(R.id.et_money);
        et_introduce=(EditText)findViewById(R.id.et_introduce);
        tv_start_date=(TextView)findViewById(R.id.tv_start_date);
        tv_end_date=(TextView)findViewById(R.id.tv_end_date);
        tv_paid_yes=(TextView)findViewById(R.id.tv_paid_yes);
        tv_paid_no=(TextView)findViewById(R.id.tv_paid_no);

    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        setOnClick(R.id.tv_start_date);
        setOnClick(R.id.tv_end_date);
        setOnClick(R.id.tv_paid_yes);
        setOnClick(R.id.tv_paid_no);
        setOnClick(R.id.btn_commit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_start_date:
                // Each picker is built once, on its first tap, and then reused for the life of the
                // activity.
                if(timeSelectView_start==null){
                    initTimeSelectView_start();
                }
                timeSelectView_start.show();
                break;
            case R.id.tv_end_date:
                if(timeSelectView_end==null){
                    initTimeSelectView_end();
                }
                timeSelectView_end.show();
                break;

            case R.id.tv_paid_yes:
                isPaid=1;
                setPaidPic();
                break;
            case R.id.tv_paid_no:
                isPaid = 0;
                setPaidPic();
                break;

            case R.id.btn_commit:
                // Submitting needs stored login info; without it nothing is validated or sent.
                if(DataLoader.getInstance(mContext).getLoginInfo()!=null){
                        commitLeakUp();
                }else{
                    // This activity's name goes to the login screen as a string argument.
                    IntentContract.IntentToLogin(mContext,"ActivitiesLeakUpActivity");
                }
                break;
        }
    }

    /**
     * Checks run in order, and the first one that fails shows its hint and stops, so at most one
     * toast appears per tap and nothing is sent. The company and position fields are optional and
     * never checked.
     */
    private void commitLeakUp(){
        if(StringUtil.isEmpty(et_sponsor.getText().toString().trim())){
            showToast(getString(R.string.activites_leak_up_hint_sponsor));
        }else if(!RegexUtils.checkMobile(et_phone.getText().toString().trim())){
            showToast(getResources().getString(R.string.activites_leak_up_hint_phone));
        }else if(et_phone.getText().toString().trim().length()!=11){
            showToast(getString(R.string.activites_leak_up_hint_phone));
        }else if(StringUtil.isEmpty(et_actvity_title.getText().toString().trim())){
            showToast(getString(R.string.activites_leak_up_hint_title));
        }else if(StringUtil.isEmpty(tv_start_date.getText().toString().trim())){
            showToast(getString(R.string.activites_leak_up_hint_start_date));
        }else if(StringUtil.isEmpty(tv_end_date.getText().toString().trim())){
            showToast(getString(R.string.activites_leak_up_hint_end_date));
        }else if(isPaid==1&&StringUtil.isEmpty(et_money.getText().toString().trim())){
            showToast(getString(R.string.activites_leak_up_hint_money));
        }else if(StringUtil.isEmpty(et_introduce.getText().toString().trim())){
            showToast(getString(R.string.activites_leak_up_hint_intro));
        }else{
            // Uses the same yyyy-MM-dd pattern the pickers write, so the picked text parses back
            // to a date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try{
                java.util.Date date_start = sdf.parse(tv_start_date.getText().toString().trim());
                java.util.Date date_end = sdf.parse(tv_end_date.getText().toString().trim());
                // Only a start strictly later than the end is rejected, so a one-day activity with
                // equal dates passes.
                if(date_start.getTime()>date_end.getTime()){
                    showToast(getString(R.string.activites_leak_up_date_tip));
                    return;
                }
            }catch (ParseException e){
                e.printStackTrace();
            }

            // The keys are the server's field names. needmoney goes as the int 0 or 1. paymoney is
            // added only for paid activities, so a free submission has no paymoney key even if the
            // hidden amount field still holds text.
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("sponsor", et_sponsor.getText().toString().trim());
            dataMap.put("company", et_bussiness.getText().toString().trim());
            dataMap.put("position", et_job.getText().toString().trim());
            dataMap.put("mobile", et_phone.getText().toString().trim());
            dataMap.put("name", et_actvity_title.getText().toString().trim());
            dataMap.put("content", et_introduce.getText().toString().trim());
            dataMap.put("starttime", tv_start_date.getText().toString().trim());
            dataMap.put("endtime", tv_end_date.getText().toString().trim());
            dataMap.put("needmoney", isPaid);
            if(isPaid==1){
                dataMap.put("paymoney", et_money.getText().toString().trim());
            }
            sendData(dataMap);
        }
    }

    private void sendData(Map<String, Object> dataMap) {
        // Cancels any earlier request held in the inherited subscriber before a new one starts, so
        // a repeated tap leaves only one live callback.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener(){
            @Override
            public void onApiResult(Object data, ApiType type, Object tag) {
                // Reacts only to the CommitLeakUp result, the type this subscriber was built with.
                if(type==ApiType.CommitLeakUp){
                        showToast(getResources().getString(R.string.operate_success));
                    // A sticky post stays stored in EventBus, so a screen that registers after
                    // this one finishes still gets the refresh event.
                    EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_Refresh_leakup_activity));
                    finish();
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType type, Object tag) {
                // Code 0 shows the message of the attached error. Code 210 shows the
                // login_no_effect string. Any other code shows the server's message in a dialog.
                if(apiBean.code==0){
                    showToast(apiBean.error.getMessage());
                }else{
                    switch (apiBean.code){
                        case 210:
                            showToast(mContext.getResources().getString(R.string.login_no_effect));
                            break;
                        default:
                            showMsgDialog(""+apiBean.message);
                            break;
                    }
                }

            }
        }, mContext, false, ApiType.CommitLeakUp, null);
        // The result comes back through the listener above; the false and null passed to the
        // subscriber are handled by ProgressSubscriber.
        DataLoader.getInstance(mContext).CommitLeakUp(mSubscriber, dataMap);
    }

    /**
     * setCompoundDrawables uses each drawable's existing bounds, so both are first sized to their
     * minimum width and height, or they would not show.
     */
    private void setPaidPic(){
        Drawable drawradio0 = getResources().getDrawable(paidDrawables[0]);
        drawradio0.setBounds(0, 0, drawradio0.getMinimumWidth(), drawradio0.getMinimumHeight());

        Drawable drawradio1 = getResources().getDrawable(paidDrawables[1]);
        drawradio1.setBounds(0, 0, drawradio1.getMinimumWidth(),drawradio1.getMinimumHeight());

        // Any isPaid value other than 0 or 1 leaves the icons and the amount field unchanged.
        if(isPaid==1){
            tv_paid_yes.setCompoundDrawables(drawradio0, null, null, null);
            tv_paid_no.setCompoundDrawables(drawradio1, null, null, null);
            et_money.setVisibility(View.VISIBLE);
        }else if(isPaid==0){
            tv_paid_yes.setCompoundDrawables(drawradio1, null, null, null);
            tv_paid_no.setCompoundDrawables(drawradio0, null, null, null);
            // Hiding the field does not clear it; commitLeakUp ignores its text while isPaid is 0.
            et_money.setVisibility(View.GONE);
        }
    }

    /**
     * Both stay null until their date field is first tapped.
     */
    TimePickerView timeSelectView_start,timeSelectView_end;

    /**
     * The picker covers today up to the same day two years later and opens on today.
     */
    private void initTimeSelectView_start(){
        // Today's date is formatted and split to get its year, month and day; the month is lowered
        // by 1 because Calendar months start at 0, so "03" becomes 2, which is March.
        String curDate= (new SimpleDateFormat("yyyy-MM-dd")).format(
                new Date(new Date().getTime()));// 当前日期
        String[] curTimeArr = curDate.split("-");
        int startYear = Integer.valueOf(curTimeArr[0]);

        int startMonth = Integer.valueOf(curTimeArr[1]) - 1;
        int startDay = Integer.valueOf(curTimeArr[2]);

        Calendar startDate = Calendar.getInstance();
        // set(year, month, day) leaves the current time of day from getInstance in place.
        startDate.set(startYear, startMonth, startDay);

        Calendar endDate = Calendar.getInstance();
        endDate.set(startYear + 2, startMonth, startDay);

        //选区范围、选项样式
        timeSelectView_start = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(java.util.Date date, View v) {//选中事件回调
                // Writes the picked date in yyyy-MM-dd, the pattern commitLeakUp parses.
                tv_start_date.setText((new SimpleDateFormat("yyyy-MM-dd")).format(date));
            }
        })

                .setType(TimePickerView.Type.YEAR_MONTH_DAY)//年月日 显示
                .setCancelText("\u53d6\u6d88")
                .setSubmitText("\u5b8c\u6210")
                .setContentSize(18)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色

                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(startDate)// 当前日期
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("\u5e74","","","","","")
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)
                .build();
    }

    /**
     * Works the same as the start picker but fills the end field. Its range is not bounded by the
     * chosen start date, so the order of the two dates is only checked in commitLeakUp.
     */
    private void initTimeSelectView_end(){
        String curDate= (new SimpleDateFormat("yyyy-MM-dd")).format(
                new Date(new Date().getTime()));// 当前日期
        String[] curTimeArr = curDate.split("-");
        int startYear = Integer.valueOf(curTimeArr[0]);

        int startMonth = Integer.valueOf(curTimeArr[1]) - 1;
        int startDay = Integer.valueOf(curTimeArr[2]);

        Calendar startDate = Calendar.getInstance();
        startDate.set(startYear, startMonth, startDay);

        Calendar endDate = Calendar.getInstance();
        endDate.set(startYear + 2, startMonth, startDay);

        //选区范围、选项样式
        timeSelectView_end = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(java.util.Date date, View v) {//选中事件回调
                tv_end_date.setText((new SimpleDateFormat("yyyy-MM-dd")).format(date));
            }
        })

                .setType(TimePickerView.Type.YEAR_MONTH_DAY)//年月日 显示
                .setCancelText("\u53d6\u6d88")
                .setSubmitText("\u5b8c\u6210")
                .setContentSize(18)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色

                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(startDate)// 当前日期
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("\u5e74","","","","","")
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)
                .build();
    }

}
