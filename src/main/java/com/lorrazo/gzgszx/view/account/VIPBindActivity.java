/*
 * Lets the user bind a VIP card and shows a card that is already bound. On start it either checks
 * the card directly or, when a "flag" extra is present, first logs in again with the username and
 * pwd extras and then checks the card. login, commitBind and checkVipCard share mSubscriber: each
 * unsubscribes the previous request before starting its own, so only the latest request reports
 * back. A successful bind and a confirmed exit through the back key or the nav bar's left button
 * each set IntentContract.flag_change_login_state before finishing.
 */
package com.lorrazo.gzgszx.view.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.common.SharedPreferenceHandler;
import com.prirario.widget.MsgDialog;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.lorrazo.gzgszx.bean.account.VipCard;
import com.lorrazo.gzgszx.contract.IntentContract;

import de.greenrobot.event.EventBus;

/**
 * VIP绑定操作页面
 *
 */
public class VIPBindActivity extends NavigationBarActivity{

    private EditText et_cardnum, et_vipname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_bind);

        // Any non-null flag value selects the re-login path; its content is not inspected.
        String flag = getIntent().getStringExtra("flag");

        if (flag == null) {
            checkVipCard();
        } else {
            // 如果是通过登录跳转过来的，自动重新登入一次，用于刷新用户信息
            login();
        }

        setNavbarTitle(getResources().getString(R.string.vip_title));

        et_cardnum = (EditText) findViewById(R.id.et_cardnum);
        et_vipname = (EditText) findViewById(R.id.et_vipname);

        setOnClick(R.id.btn_commit);
        setOnClick(R.id.btn_change);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_commit:

                commitBind();
                break;

            case R.id.btn_change:

                // Switches from the bound-card view back to the entry form so another card can be
                // entered.
                findViewById(R.id.ll_unbind).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_binded).setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 登录操作(用于刷新用户信息)
     */
    public void login() {

        // Credentials come from the intent extras and are saved only after the login returns a
        // LoginUserInfo.
        final String account = getIntent().getStringExtra("username");
        final String pwd = getIntent().getStringExtra("pwd");

        if(mSubscriber != null) mSubscriber.unsubscribe();
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object result, ApiType apiType, Object index) {
                if(result instanceof LoginUserInfo) {

                    // This replaces mSubscriber and unsubscribes the login subscriber whose
                    // callback is running; the lines below still run because they belong to this
                    // same call.
                    checkVipCard();

                    // 保存登录用户名密码
                    SharedPreferenceHandler.saveLoginParams(VIPBindActivity.this, account, pwd);

                    // 通知加载数据
                    EventBus.getDefault().post(new BaseEvent(BaseEventType.Event_Login_Refresh));
                    // Posted sticky, so an EventBus subscriber that registers later still receives
                    // the login-info event.
                    EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_Load_LoginInfo));
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object index) {
                // For code 0 the text comes from the attached error, for any other code from the
                // server message; the "" + turns a null message into the text null instead of
                // throwing.
                if (apiBean.code == 0) {
                    showMsgDialog("" + apiBean.error.getMessage());
                } else {
                    showMsgDialog("" + apiBean.message);
                }
            }
        }, VIPBindActivity.this, false, ApiType.UserLogin, null);
        DataLoader.getInstance(VIPBindActivity.this).LoadLoginData(mSubscriber, account, pwd);
    }

    /**
     * 绑定VIP卡操作
     */
    private void commitBind() {

        if(mSubscriber != null) mSubscriber.unsubscribe();
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object result, ApiType apiType, Object index) {
                // Only a BaseBean with code 200 counts as bound; any other result or code leaves
                // the page open without a message.
                if(!(result instanceof BaseBean)) return;
                BaseBean baseBean = (BaseBean) result;
                if(baseBean.apiBean.code == 200) {

                    showToast(getResources().getString(R.string.vip_bind_success));

                    // 通知系统VIP卡绑定成功
                    IntentContract.flag_change_login_state = true;
                    finish();
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object index) {
                if (apiBean.code == 0) {
                    showMsgDialog("" + apiBean.error.getMessage());
                } else {
                    showMsgDialog("" + apiBean.message);
                }
            }
        }, VIPBindActivity.this, false, ApiType.BingVip, null);
        // Sends the card number and name exactly as typed, without trimming.
        DataLoader.getInstance(VIPBindActivity.this).bindVIP(mSubscriber, et_cardnum.getText().toString(), et_vipname.getText().toString());
    }

    /**
     * 检查是否绑定VIP
     */
    private void checkVipCard() {

        if(mSubscriber != null) mSubscriber.unsubscribe();
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object result, ApiType apiType, Object index) {
                if(result instanceof VipCard) {

                    // The entry form is shown first and is swapped for the card view only when the
                    // response carries data and a non-blank card name.
                    findViewById(R.id.ll_unbind).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_binded).setVisibility(View.GONE);

                    if(((VipCard) result).apiBean.data != null && !((VipCard) result).cardname.trim().equals("")) {

                        // 卡片图片暂只设置一种
                        findViewById(R.id.iv_card_pic).setBackgroundResource(R.mipmap.ico_guibinka);
                        ((TextView)findViewById(R.id.tv_card_type)).setText(((VipCard) result).cardname);
                        ((TextView)findViewById(R.id.tv_card_num)).setText(((VipCard) result).cardno);

                        findViewById(R.id.ll_unbind).setVisibility(View.GONE);
                        findViewById(R.id.rl_binded).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object index) {
                if (apiBean.code == 0) {
                    showMsgDialog("" + apiBean.error.getMessage());
                } else {
                    showMsgDialog("" + apiBean.message);
                }
            }
        }, VIPBindActivity.this, false, ApiType.CheckVipCard, null);
        DataLoader.getInstance(VIPBindActivity.this).checkVIPCard(mSubscriber);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the page closes only when the dialog's confirm
        // button is pressed; cancel just dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            showTipsDialog(getString(R.string.vip_dialog_tip), getString(R.string.confirm), getString(R.string.cancel), new MsgDialog.LeftBtnClickListener() {
                @Override
                public void onClick() {

                    // 通知系统VIP状态发生变更
                    IntentContract.flag_change_login_state = true;
                    finish();
                }
            }, new MsgDialog.RightBtnClickListener() {
                @Override
                public void onClick() {
                }
            });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBtnLeftClick(View v) {
        // Same confirmation as the back key, so both ways out mark the VIP state as changed before
        // finishing.
        showTipsDialog(getString(R.string.vip_dialog_tip), getString(R.string.confirm), getString(R.string.cancel), new MsgDialog.LeftBtnClickListener() {
            @Override
            public void onClick() {

                // 通知系统VIP状态发生变更
                IntentContract.flag_change_login_state = true;
                finish();
            }
        }, new MsgDialog.RightBtnClickListener() {
            @Override
            public void onClick() {
            }
        });
    }
}
