/*
 * Registers a new account. It first fetches the server time, then RSA-encrypts that time with a
 * fixed public key and Base64-encodes the result into a sign value. The sign is sent with the SMS
 * code request and again with the registration itself. Both password fields are checked as the
 * user types: a tip is shown and the register button is disabled while a password is too short,
 * badly formed or the two entries differ. On success the user either goes on to a VIP binding
 * screen, carrying the phone number and password, or the screen closes, depending on the VIP
 * choice.
 */
package com.lorrazo.gzgszx.view.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.prirario.Utils;
import com.widget.CountDownTimeButton;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.account.ServerDate;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.account.RegisterPresenter;
import com.lorrazo.gzgszx.viewinterface.account.RegisterContract;

/**
 *  注册
 */
public class RegisterActivity extends NavigationBarActivity implements RegisterContract.View {

    Button mRegisterButton;
    private CountDownTimeButton sendCodeText;
    /**
     * Encrypted, Base64-encoded server time. It is set only by sendPhoneCode, so registration
     * cannot go ahead until a code request has built it.
     */
    String XPS_Smssign = null;
    /**
     * The VIP choice. It is sent as 1 or 0 on registration and decides where registerSuccess goes
     * next.
     */
    boolean isCheck = false;
    /**
     * Server time from getServerDate, the plain text that is encrypted into XPS_Smssign.
     */
    private String mServerTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        setNavbarTitle(getResources().getString(R.string.register_title));
        choiceVip(false);
        setOnClick(R.id.btn_login);
        setOnClick(R.id.btn_register);
        setOnClick(R.id.ll_user_protocol);
        setOnClick(R.id.view_select);
        setOnClick(R.id.view_unselect);

        // The time is fetched up front so it is usually ready before the user asks for a code.
        getServerDate();

        initApi();

        mRegisterButton = (Button) findViewById(R.id.btn_login);
        sendCodeText = (CountDownTimeButton) findViewById(R.id.send_phone_code);

        // The returned flag tells the button whether a code request went out. False is returned on
        // each failed check below.
        sendCodeText.setStartCountLisener(new CountDownTimeButton.StartCountLisener() {
            @Override
            public boolean startCount() {

                //获取手机号码
                String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString();
                if (Utils.isTextEmpty(phone)) {
                    showToast(getString(R.string.text_person_info__toast_phone_null));
                    return false;
                }
                if (phone.length() != 11) {
                    showToast(getString(R.string.text_person_info__toast_phone));
                    return false;
                }
                if (!phone.matches("^1[3|4|5|7|8]\\d{9}$")) {
                    showToast(getString(R.string.text_person_info__toast_phone));
                    return false;
                }
                // If the time has not arrived yet, this starts another fetch and gives up for now,
                // so the user has to tap again once it has come back.
                if (TextUtils.isEmpty(mServerTime)) {
                    getServerDate();
                    return false;
                }
                sendPhoneCode(phone);
                return true;
            }
        });

        sendCodeText.setCycle(60);

        ((EditText)findViewById(R.id.et_pwd)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only the watched field's format is checked here: Utils.ispsd plus a minimum
                // length of 6, so for example "ab12" (length 4) shows the format tip. A mismatch
                // is flagged only when both fields are non-empty. Any failure makes the register
                // button unclickable.
                String pwd = ((EditText)findViewById(R.id.et_pwd)).getText().toString();
                String pwdConfirm = ((EditText)findViewById(R.id.et_pwd_confirm)).getText().toString();
                if (!Utils.ispsd(pwd) || pwd.length()<6) {
                    findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.text_tip)).setText("密码格式应为6-16位字符，且同时包含数字和字母");
                    findViewById(R.id.btn_register).setClickable(false);
                }else if (!Utils.isTextEmpty(pwd) && !Utils.isTextEmpty(pwdConfirm) && !pwd.equals(pwdConfirm)){
                    findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.text_tip)).setText("两次密码不一致");
                    findViewById(R.id.btn_register).setClickable(false);
                }else{
                    findViewById(R.id.ll_tip).setVisibility(View.GONE);
                    findViewById(R.id.btn_register).setClickable(true);
                }
            }
        });
        ((EditText)findViewById(R.id.et_pwd_confirm)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = ((EditText) findViewById(R.id.et_pwd)).getText().toString();
                String pwdConfirm = ((EditText) findViewById(R.id.et_pwd_confirm)).getText().toString();
                // Same rules as the first watcher, but the format check applies to the confirm
                // field, so each field is format-checked only when it is the one being edited.
                if (!Utils.ispsd(pwdConfirm) || pwdConfirm.length()<6) {
                    findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.text_tip)).setText("密码格式应为6-16位字符，且同时包含数字和字母");
                    findViewById(R.id.btn_register).setClickable(false);
                } else if (!Utils.isTextEmpty(pwd) && !Utils.isTextEmpty(pwdConfirm) && !pwd.equals(pwdConfirm)) {
                    findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.text_tip)).setText("两次密码不一致");
                    findViewById(R.id.btn_register).setClickable(false);
                } else {
                    findViewById(R.id.ll_tip).setVisibility(View.GONE);
                    findViewById(R.id.btn_register).setClickable(true);
                }
            }
        });


        // The presenter carries out registration and reports back through registerSuccess.
        presenter = new RegisterPresenter(this,this);
    }
    
    private void sendPhoneCode(String phone){

        // Without the server time there is nothing to encrypt, so no code request is sent.
        if(!TextUtils.isEmpty(mServerTime)){

            //获取验证码
            try {

                // Fixed public key string that RSAUtil parses. The server time's bytes are
                // encrypted with it and then Base64-encoded.
                String publicKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCDXu3Cd40J3ESRdvw8+YJNdbe4WPVwORFl0e2SMGyt3nOSf2BVz7YiB6dbJUbB/OvOdmbG4l9NXzqSOib85Iw2SyoRKkFypDOgmkyFdtf+tH4Nc719Zl86SbBgpDYbbF3Hhl2uKOIYPh9VTqxSjFiZ/NwGIjTrNDYzA2jp1/OnMQIDAQAB";

                byte[] minwen = RSAUtil.encrypt(RSAUtil.loadPublicKeyByStr(publicKeyStr),mServerTime.getBytes());

                XPS_Smssign = Base64Util.getInstance().encodeToString(minwen);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The code is requested only once a sign value exists. A successful reply changes
            // nothing on screen.
            if(!Utils.isTextEmpty(XPS_Smssign)){
                mSubscriber =  new ProgressSubscriber<>(new SubscriberOnNextListener() {
                    @Override
                    public void onApiResult(Object showData, ApiType apiType, Object tag) {
                        if(showData instanceof BaseBean){
                            BaseBean result = (BaseBean) showData;
                            if(result.apiBean.code== 200){

                            }
                        }
                    }
                    @Override
                    public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                        if(apiBean.code==0){
                            showMsgDialog(""+apiBean.error.getMessage());
                        }else{
                            showMsgDialog(""+apiBean.message);
                        }
                    }
                }, this, false, ApiType.SendPhoneCode,null);

                // Sends the sign, the constant "1" and the phone number to the code endpoint.
                DataLoader.getInstance(this).sendPhoneCode(mSubscriber,XPS_Smssign,"1",phone);
            }
        }
    }

    private void getServerDate(){

        // This shares mSubscriber with sendPhoneCode, so the field holds only the most recent
        // request.
        mSubscriber =  new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object showData, ApiType apiType, Object tag) {
                if(showData instanceof ServerDate){
                    ServerDate result = (ServerDate) showData;
                    // The time is stored only on code 200. Any other reply leaves mServerTime
                    // empty, and the send-code button will fetch it again.
                    if(result.apiBean.code== 200){
                        mServerTime = result.servertime;
                    }
                }
            }
            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                if(apiBean.code==0){
                    showMsgDialog(""+apiBean.error.getMessage());
                }else{
                    showMsgDialog(""+apiBean.message);
                }
            }
        }, this, false, ApiType.ServerDate,null);

        DataLoader.getInstance(this).getServerDate(mSubscriber);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_user_protocol:
                // Opens the user agreement in a web page screen.
                IntentContract.IntentoActivityWebView(mContext,"用户协议",IntentContract.type[3]);
                break;
            case R.id.btn_register:
                String name = ((EditText)findViewById(R.id.et_username)).getText().toString();
                String pwd = ((EditText)findViewById(R.id.et_pwd)).getText().toString();
                String pwdConfirm = ((EditText)findViewById(R.id.et_pwd_confirm)).getText().toString();
                String phone = ((EditText)findViewById(R.id.et_phone)).getText().toString();
                String phoneCode = ((EditText)findViewById(R.id.et_yzm)).getText().toString();
                // Checks run in order (nickname, both passwords, phone, SMS code, agreement box),
                // and the first failure shows its toast and stops.
                if (Utils.isTextEmpty(name)) {
                    showToast(getString(R.string.text_person_info__set_nickname));
                    return;
                }
                if (Utils.isTextEmpty(pwd) || Utils.isTextEmpty(pwdConfirm)) {
                    showToast(getString(R.string.text_person_info__set_pass));
                    return;
                }
                if (!Utils.isMobileNO(phone)) {
                    showToast(getString(R.string.text_person_info__toast_phone));
                    return;
                }
                if (Utils.isTextEmpty(phoneCode)) {
                    showToast(getString(R.string.text_person_info__hint_phone_code));
                    return;
                }

                // This agreement checkbox is separate from the VIP choice held in isCheck.
                if(! ((CheckBox)findViewById(R.id.checkBox)).isChecked()){
                    showToast(getString(R.string.text_regist_check_toast));
                    return;
                }

                // Registration goes to the presenter only after a code request has produced
                // XPS_Smssign. Until then a tap does nothing.
                if(!Utils.isTextEmpty(XPS_Smssign)){
                    ((RegisterPresenter)presenter).register(XPS_Smssign,name,pwd,pwdConfirm,phone,phoneCode,isCheck?1:0);
                }
                break;
            case R.id.view_select:
                choiceVip(true);
                break;
            case R.id.view_unselect:
                choiceVip(false);
                break;
        }
    }

    private void choiceVip(boolean isCheck) {
        this.isCheck = isCheck;
        // setCompoundDrawables draws nothing unless a drawable has bounds, so each icon is sized
        // to its minimum dimensions first.
        Drawable drawSelect = getResources().getDrawable(R.mipmap.liebiao_morengou_p);
        drawSelect.setBounds(0, 0, drawSelect.getMinimumWidth(), drawSelect.getMinimumHeight());
        Drawable drawUnSelcet = getResources().getDrawable(R.mipmap.liebiao_morengou);
        drawUnSelcet.setBounds(0, 0, drawUnSelcet.getMinimumWidth(), drawUnSelcet.getMinimumHeight());
        ((TextView) findViewById(R.id.view_select)).setCompoundDrawables(isCheck ? drawSelect : drawUnSelcet, null, null, null);
        ((TextView) findViewById(R.id.view_unselect)).setCompoundDrawables(isCheck ? drawUnSelcet : drawSelect, null, null, null);
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void registerSuccess(BaseBean baseBean) {

        // A null result does nothing, so the screen stays open.
        if(baseBean!=null) {
            showToast(baseBean.message);

            // With VIP chosen, the phone number is passed as the username together with the
            // password to the binding screen, and this screen stays open behind it. Otherwise the
            // screen closes.
            if(isCheck){
                Intent intent = new Intent(this,VIPBindActivity.class);
                intent.putExtra("username", ((EditText)findViewById(R.id.et_phone)).getText().toString());
                intent.putExtra("pwd", ((EditText)findViewById(R.id.et_pwd)).getText().toString());
                intent.putExtra("flag", "RegisterActivity");
                startActivity(intent);
            }else{
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When another screen has set the login-state flag, returning here closes this screen as
        // well.
        if(IntentContract.flag_change_login_state){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The login screen below has already read the flag in onResume. Clearing it here keeps a
        // later login screen from closing as soon as it opens.
        IntentContract.flag_change_login_state = false;
        super.onDestroy();
    }
}
