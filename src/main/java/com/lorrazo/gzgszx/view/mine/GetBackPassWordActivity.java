/*
 * Drives a password reset by phone. On creation it requests the server time, which it later needs
 * to build a signature for the SMS code request. Tapping the send-code button validates the phone
 * number and, once a server time is held, encrypts that time into XPS_Smssign and asks for a code.
 * Two watchers keep an inline tip and the confirm button's clickability in step with the new
 * password fields. Confirm checks that no field is empty, hashes the new password and submits it
 * with the phone, code and signature. Each request first cancels any request held in mSubscriber,
 * and a successful reset closes the screen.
 */
package com.lorrazo.gzgszx.view.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.utils.Base64Util;
import com.utils.RSAUtil;
import com.prirario.MD5;
import com.prirario.Utils;
import com.widget.CountDownTimeButton;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.account.ServerDate;

public class GetBackPassWordActivity extends NavigationBarActivity {

    private EditText etPhone;
    private EditText etCode;
    private EditText etOnce;
    private EditText etSecond;
    /**
     * Signature built from the server time in sendPhoneCode. It stays null until a code request
     * has been signed, and confrimPassWord submits nothing while it is empty, so a code must be
     * requested on this screen before a reset can be sent.
     */
    private String XPS_Smssign = null;
    /**
     * Set only by a 200 server-date response. While it is empty, no code can be requested.
     */
    private String mServerTime;
    private TextView tvConfirm;

    private String mMdBefore;
    /**
     * MD5 hash of the new password, filled in confrimPassWord just before the reset request.
     */
    private String mMdOnce;
    private CountDownTimeButton sendCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getback_password);
        // Fetched before the views are set up so the time can arrive before the user asks for a
        // code. The response only writes mServerTime.
        getServerDate();
        initView();
    }

    private void initView() {
        setNavbarTitle(getString(R.string.setting_changepass));
        etPhone = (EditText) findViewById(R.id.edittext_phone);
        etCode = (EditText) findViewById(R.id.edittext_code);
        etOnce = (EditText) findViewById(R.id.edittext_once);
        etSecond = (EditText) findViewById(R.id.edittext_second);
        tvConfirm = (TextView) findViewById(R.id.text_confirm);
        tvConfirm.setOnClickListener(this);
        sendCodeText =(CountDownTimeButton) findViewById(R.id.send_phone_code);
        // Returns true only when a code request was actually issued. Each validation failure, and
        // a missing server time, shows a toast and returns false.
        sendCodeText.setStartCountLisener(new CountDownTimeButton.StartCountLisener() {
            @Override
            public boolean startCount() {
                boolean startSucess = false;
                String phone = etPhone.getText().toString();
                if (Utils.isTextEmpty(phone)) {
                    showToast(getString(R.string.text_person_info__toast_phone_null));
                } else {
                    // Length is checked before the pattern, so only 11-character input reaches the
                    // regex. For example, 13812345678 passes (1, then 3, then nine digits), while
                    // 12812345678 fails on its second digit.
                    if (phone.length() != 11) {
                        showToast(getString(R.string.text_person_info__toast_phone));
                    } else {
                        if (phone.matches("^1[3|4|5|7|8]\\d{9}$")) {
                            // With no server time yet, a fresh server-date request is started, and
                            // the user must tap again once it has arrived.
                            if (TextUtils.isEmpty(mServerTime)) {
                                getServerDate();
                                showToast("获取服务器时间失败，请稍后重试");
                            } else {
                                sendPhoneCode(phone);
                                startSucess = true;
                            }
                        } else {
                            showToast(getString(R.string.text_person_info__toast_phone));
                        }
                    }
                }
                return startSucess;
            }
        });
        sendCodeText.setCycle(60);
        etOnce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Validates the first new password whichever field changed. A value rejected by
                // Utils.ispsd or shorter than 6, such as abc12, shows the format tip and makes
                // confirm unclickable. Otherwise a mismatch is flagged only when both fields are
                // non-empty, so abcd1234 against an empty confirmation hides the tip and enables
                // confirm.
                String once = etOnce.getText().toString();
                String second = etSecond.getText().toString();
                if (!Utils.ispsd(once) || once.length() < 6) {
                    findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.text_tip)).setText("密码格式应为6-16位字符，且同时包含数字和字母");
                    findViewById(R.id.text_confirm).setClickable(false);

                } else {
                    if (!Utils.isTextEmpty(once) && !Utils.isTextEmpty(second) && !once.equals(second)) {
                        findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.text_tip)).setText("两次密码不一致");
                        findViewById(R.id.text_confirm).setClickable(false);

                    } else {
                        findViewById(R.id.ll_tip).setVisibility(View.GONE);
                        findViewById(R.id.text_confirm).setClickable(true);
                    }
                }
            }
        });

        // Applies the same rules as the first watcher, so editing the confirmation re-evaluates
        // the pair. Typing abcd123 after abcd1234 shows the mismatch tip until the two are equal.
        etSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String once = etOnce.getText().toString();
                String second = etSecond.getText().toString();
                if (!Utils.ispsd(once) || once.length() < 6) {
                    findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.text_tip)).setText("密码格式应为6-16位字符，且同时包含数字和字母");
                    findViewById(R.id.text_confirm).setClickable(false);

                } else {
                    if (!Utils.isTextEmpty(once) && !Utils.isTextEmpty(second) && !once.equals(second)) {
                        findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.text_tip)).setText("两次密码不一致");
                        findViewById(R.id.text_confirm).setClickable(false);

                    } else {
                        findViewById(R.id.ll_tip).setVisibility(View.GONE);
                        findViewById(R.id.text_confirm).setClickable(true);
                    }
                }
            }
        });
    }

    /**
     * Signs the held server time and requests an SMS code for phone. The caller has already
     * checked the number's length and pattern.
     */
    private void sendPhoneCode(String phone) {
        if (!TextUtils.isEmpty(mServerTime)) {
            try {
                String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCDXu3Cd40J3ESRdvw8+YJNdbe4WPVwORFl0e2SMGyt3nOSf2BVz7YiB6dbJUbB/OvOdmbG4l9NXzqSOib85Iw2SyoRKkFypDOgmkyFdtf+tH4Nc719Zl86SbBgpDYbbF3Hhl2uKOIYPh9VTqxSjFiZ/NwGIjTrNDYzA2jp1/OnMQIDAQAB";
                // Encrypts the server time's bytes with a key parsed from the embedded string,
                // then Base64-encodes the result. If either step throws, XPS_Smssign keeps its
                // previous value (null on the first attempt), and the empty check below then skips
                // the request.
                byte[] minwen = RSAUtil.encrypt(RSAUtil.loadPublicKeyByStr(PUBLIC_KEY), mServerTime.getBytes());
                XPS_Smssign = Base64Util.getInstance().encodeToString(minwen);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!Utils.isTextEmpty(XPS_Smssign)) {
                // Any request still running on the shared subscriber is cancelled before a new one
                // takes its place, so only the latest request's callbacks stay live.
                if (mSubscriber != null) {
                    mSubscriber.unsubscribe();
                }
                mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {

                    @Override
                    public void onApiResult(Object cls, ApiType apiType, Object key) {
                        if (cls instanceof BaseBean) {
                            BaseBean base = (BaseBean) cls;
                            if (base.apiBean.code == 200) {

                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiResult result, ApiType apiType, Object key) {
                        // A code of 0 shows the attached error's message; any other code shows the
                        // server's message.
                        if (result.code == 0) {
                            showMsgDialog("" + result.error.getMessage());
                        } else {
                            showMsgDialog("" + result.message);
                        }
                    }
                }, GetBackPassWordActivity.this, false, ApiType.SendPhoneCode, null);
                DataLoader.getInstance(GetBackPassWordActivity.this).sendPhoneCode(mSubscriber, XPS_Smssign, "2", phone);
            }
        }
    }

    /**
     * Requests the server time. A 200 response stores it in mServerTime, while any failure only
     * shows a dialog and leaves mServerTime as it was.
     */
    private void getServerDate() {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object cls, ApiType apiType, Object key) {
                if (cls instanceof ServerDate) {
                    ServerDate base = (ServerDate) cls;
                    if (base.apiBean.code == 200) {

                        mServerTime = base.servertime;
                    }
                }
            }

            @Override
            public void onApiError(ApiResult result, ApiType apiType, Object key) {
                if (result.code == 0) {
                    showMsgDialog("" + result.error.getMessage());
                } else {
                    showMsgDialog("" + result.message);
                }
            }
        }, GetBackPassWordActivity.this, false, ApiType.ServerDate, null);
        DataLoader.getInstance(GetBackPassWordActivity.this).getServerDate(mSubscriber);
    }


    @Override
    public void onClick(View v) {
        // Checks phone, code, new password and confirmation in that order, after trimming, and
        // toasts for the first one that is empty. Format and matching are judged by the text
        // watchers, which decide whether confirm can be tapped at all.
        switch (v.getId()) {
            case R.id.text_confirm:
                String phoneStr = etPhone.getText().toString().trim();
                String codeStr = etCode.getText().toString().trim();
                String onceStr = etOnce.getText().toString().trim();
                String secondStr = etSecond.getText().toString().trim();
                if (Utils.isTextEmpty(phoneStr)) {
                    showToast(getString(R.string.edittext_telephone_hint));
                } else {
                    if (Utils.isTextEmpty(codeStr)) {
                        showToast(getString(R.string.text_person_info__hint_phone_code));
                    } else {
                        if (Utils.isTextEmpty(onceStr)) {
                            showToast(getString(R.string.text_modify_password_tip2));
                        } else {
                            if (Utils.isTextEmpty(secondStr)) {
                                showToast(getString(R.string.text_modify_password_tip3));
                            } else {
                                confrimPassWord();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the field text without trimming, unlike the checks in onClick.
     */
    private void confrimPassWord() {
        String phoneStr = etPhone.getText().toString();
        String onceStr = etOnce.getText().toString();
        String secondStr = etSecond.getText().toString();
        String codeStr = etCode.getText().toString();
        // Without a signature from an earlier code request, nothing is submitted and no message is
        // shown.
        if (!Utils.isTextEmpty(XPS_Smssign)) {
            try {
                // If hashing throws, mMdOnce keeps its previous value, which is null before any
                // successful hash.
                mMdOnce = MD5.getStringMD5String(onceStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSubscriber != null) {
                mSubscriber.unsubscribe();
            }
            mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {

                @Override
                public void onApiResult(Object cls, ApiType apiType, Object key) {
                    if (cls instanceof BaseBean) {
                        BaseBean base = (BaseBean) cls;
                        // Only a 200 result shows the server's message and closes the screen;
                        // other codes leave the form as it is.
                        if (base.apiBean.code == 200) {
                            showToast(base.message);
                            finish();
                        }
                    }
                }

                @Override
                public void onApiError(ApiResult result, ApiType apiType, Object key) {
                    if (result.code == 0) {
                        showMsgDialog("" + result.error.getMessage());
                    } else {
                        showMsgDialog("" + result.message);
                    }
                }
            }, GetBackPassWordActivity.this, false, ApiType.ForgetPassWord, null);
            DataLoader.getInstance(GetBackPassWordActivity.this).forgetPassword(mSubscriber, XPS_Smssign, phoneStr, codeStr, mMdOnce);
        }
    }


}
