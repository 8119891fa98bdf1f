/*
 * Binds a phone number to a third-party login passed in through the intent as a ShareSDKLoginInfo.
 * The countdown button checks the phone number, makes sure a server time has been fetched, then
 * asks BindPhonePresenter to send a code. The bind button checks the phone, the code and the
 * agreement checkbox before calling bingPhone with fields chosen by loginType. The presenter calls
 * back setServerDate with the server time and bindSuccess when binding succeeds.
 */
package com.lorrazo.gzgszx.view.account;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.base.NavigationBarActivity;
import com.common.umenglogin.ShareSDKLoginInfo;
import com.prirario.Utils;
import com.widget.CountDownTimeButton;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.account.BindPhonePresenter;
import com.lorrazo.gzgszx.viewinterface.account.BindPhoneContract;

public class BindPhoneActivity extends NavigationBarActivity implements BindPhoneContract.View {
    private ShareSDKLoginInfo shareSDKLoginInfo;

    private CountDownTimeButton sendCodeText;
    /**
     * Passed as-is to sendPhoneCode; nothing in this class assigns it.
     */
    private String XPS_Smssign = null;
    /**
     * Empty until the presenter calls setServerDate; the countdown listener needs it before it can
     * send a code.
     */
    private String mServerTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setNavbarTitle(getResources().getString(R.string.bind_phone_title));
        createPresenter(new BindPhonePresenter(this, this));
        initView();
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        setOnClick(R.id.btn_bind_phone);
        setOnClick(R.id.ll_user_protocol);
    }

    public void initView() {
        shareSDKLoginInfo = (ShareSDKLoginInfo) this.getIntent().getSerializableExtra("shareSDKLoginInfo");
        sendCodeText = (CountDownTimeButton) findViewById(R.id.send_phone_code);
        sendCodeText.setStartCountLisener(new CountDownTimeButton.StartCountLisener() {
            @Override
            public boolean startCount() {
                String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString();

                if (Utils.isTextEmpty(phone)){
                    showToast(BindPhoneActivity.this.getString(R.string.text_person_info__toast_phone_null));
                    return false;
                }

                // Requires exactly 11 characters starting with 1, followed by one allowed
                // character and nine digits.
                if (!(phone.length()==11)){
                    showToast(BindPhoneActivity.this.getString(R.string.text_person_info__toast_phone));
                    return false;
                }
                if (!phone.matches("^1[3|4|5|7|8]\\d{9}$")){
                    showToast(BindPhoneActivity.this.getString(R.string.text_person_info__toast_phone) );
                    return false;
                }

                // The first tap with no server time only requests it; once setServerDate stores
                // it, a second tap sends the code.
                if (Utils.isTextEmpty(mServerTime)) {
                    ((BindPhonePresenter)presenter).getServerDate();
                    return false;
                }
                ((BindPhonePresenter)presenter).sendPhoneCode(phone, mServerTime, XPS_Smssign);
                return true;
            }
        });
        // Sets the button's countdown cycle to 60.
        sendCodeText.setCycle(60);
    }

    @Override
    public void setServerDate(String servertime) {
        mServerTime = servertime;
    }

    @Override
    public void bindSuccess() {
        showToast(mContext.getResources().getString(R.string.bind_phone_reg_success) );
        // The flag is set before finishing, so whatever reads IntentContract.flag_callBack_To_Main
        // afterwards sees it.
        IntentContract.flag_callBack_To_Main=true;
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bind_phone:
                thirdRegister();
                break;
            case R.id.ll_user_protocol:
                IntentContract.IntentoActivityWebView(mContext,"用户协议", IntentContract.type[3]);
                break;

        }
    }

    private void thirdRegister() {
        String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString();
        String phoneCode = ((EditText) findViewById(R.id.et_yzm)).getText().toString();

        // Only checks that there are at least 11 characters, which is looser than the countdown
        // button's check.
        if (phone.length() < 11) {
            showToast(getString(R.string.text_person_info__toast_phone));
        } else if (Utils.isTextEmpty(phoneCode)) {
            showToast("请输入验证码");
        } else if (!(((CheckBox) findViewById(R.id.checkBox)).isChecked())) {
            showToast(getString(R.string.text_regist_check_toast));
        } else if (shareSDKLoginInfo != null) {
            // loginType 1 sends the openid with the phone as the name and an empty icon URL; type
            // 2 sends the unionid, name and icon URL; any other value does nothing.
            switch (shareSDKLoginInfo.loginType) {
                case 1:
                    ((BindPhonePresenter) presenter).bingPhone(shareSDKLoginInfo.openid, shareSDKLoginInfo.loginType, phone, "", phone, phoneCode);
                    break;
                case 2:
                    ((BindPhonePresenter) presenter).bingPhone(shareSDKLoginInfo.unionid, shareSDKLoginInfo.loginType, shareSDKLoginInfo.name, shareSDKLoginInfo.iconurl, phone, phoneCode);
                    break;
            }
        }
    }

    @Override
    public void unsubscribe() {

    }

}
