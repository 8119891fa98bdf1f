/*
 * Login screen offering account and password login through LoginPresenter, and QQ or WeChat login
 * through the Umeng-based ShareSDKUtils. For third-party login, thirdLogin picks an id from the
 * returned ShareSDKLoginInfo, caches it with CacheHandler, keeps the info in a field and passes
 * the id to the presenter. The presenter may later call bindPhoneByShareSDKLoginInfo, which opens
 * BindPhoneActivity with that info. onResume reacts to two static flags on IntentContract: one
 * re-runs the third-party login from the "shareSdkInfo" preferences, and the other closes this
 * screen. onActivityResult forwards results to UMShareAPI so the Umeng auth flow can complete.
 */
package com.lorrazo.gzgszx.view.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.CacheHandler;
import com.common.DataLoader;
import com.common.umenglogin.AuthCallback;
import com.common.umenglogin.ShareSDKLoginInfo;
import com.common.umenglogin.ShareSDKUtils;
import com.umeng.qq.tencent.Tencent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.prirario.Utils;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.account.LoginPresenter;
import com.lorrazo.gzgszx.viewinterface.account.LoginContract;

import de.greenrobot.event.EventBus;

public class LoginActivity extends NavigationBarActivity implements LoginContract.View {

    private Tencent mTencent;
	
    /**
     * Set only after a successful third-party auth with a non-zero loginType;
     * bindPhoneByShareSDKLoginInfo does nothing while it is null.
     */
    private ShareSDKLoginInfo shareSDKLoginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initData();
        createPresenter(new LoginPresenter(this, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_forget_pass:
                IntentContract.IntentToGetBackPassWord(this);
                break;
            case R.id.btn_login:
                // Both fields are read at click time and passed to the presenter as typed.
                String name = ((EditText) findViewById(R.id.et_username)).getText().toString();
                String pwd = ((EditText) findViewById(R.id.et_pwd)).getText().toString();
                ((LoginPresenter)presenter).login(name,pwd);
                break;
            case R.id.btn_register:
                IntentContract.IntentToRegister(this);
                break;
            case R.id.iv_login_qq:
                thirdLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.iv_login_wechat:
                thirdLogin(SHARE_MEDIA.WEIXIN);
                break;

        }
    }

    private void initData() {

    }

    @Override
    public boolean getIntentData() {
        // A missing intent or an empty "fromWhere" extra returns false and the screen stays;
        // otherwise a login-refresh event is posted on EventBus and the activity finishes before
        // returning true.
        if((getIntent() == null) || (Utils.isTextEmpty(getIntent().getStringExtra("fromWhere")))) {
            return false;
        }
        EventBus.getDefault().post(new BaseEvent(BaseEventType.Event_Login_Refresh));
        finish();
        return true;
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        setOnClick(R.id.btn_login);
        setOnClick(R.id.btn_register);
        setOnClick(R.id.btn_forget_pass);
        setOnClick(R.id.iv_login_qq);
        setOnClick(R.id.iv_login_wechat);
    }

    private void thirdLogin(SHARE_MEDIA shareMedia) {
        //勿删
        IntentContract.deleteOauth(LoginActivity.this);
        ShareSDKUtils.UmengLogin(this, shareMedia, new AuthCallback() {
            @Override
            public void onComplete(SHARE_MEDIA platformType, ShareSDKLoginInfo shareSDKLoginInfo) {
                // With loginType 0 nothing is saved or sent; type 1 uses openid, and any other
                // non-zero type uses unionid as the id.
                if (shareSDKLoginInfo.loginType != 0) {
                    String openId;
                    if (shareSDKLoginInfo.loginType == 1) {
                        openId = shareSDKLoginInfo.openid;
                    } else {
                        openId = shareSDKLoginInfo.unionid;
                    }
                    LoginActivity.this.shareSDKLoginInfo = shareSDKLoginInfo;
                    CacheHandler.saveShareSdkInfo(mContext, shareSDKLoginInfo.loginType, openId);
                    ((LoginPresenter) presenter).thirdLogin(openId, shareSDKLoginInfo.loginType);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platformType, Throwable throwable) {
                // Failure and cancel both clear the whole "shareSdkInfo" preferences file and
                // reset DataLoader's login info to null, so onResume then reads loginType 0 from
                // those preferences and does not retry.
                getSharedPreferences("shareSdkInfo",MODE_PRIVATE).edit().clear().commit();
                DataLoader.getInstance(mContext).setLoginInfo(null);
            }

            @Override
            public void onCancel(SHARE_MEDIA platformType) {
                getSharedPreferences("shareSdkInfo",MODE_PRIVATE).edit().clear().commit();
                DataLoader.getInstance(mContext).setLoginInfo(null);
            }
        });
    }



    @Override
    public void unsubscribe() {

    }

    @Override
    public void loginFail() {
    }


    @Override
    public void loginSuccess() {
        
    }

    @Override
    public void bindPhoneByShareSDKLoginInfo() {
        if (shareSDKLoginInfo != null) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("shareSDKLoginInfo", shareSDKLoginInfo);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here lets the Umeng SDK receive the result of the QQ or WeChat authorisation
        // screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(IntentContract.flag_callBack_To_Main){
            // The flag is cleared before use so the retry runs once each time it is set; a stored
            // loginType of 0, which is also the default when the key is absent, skips the retry.
            IntentContract.flag_callBack_To_Main = false;
            SharedPreferences shareSdkInfoPres = getSharedPreferences("shareSdkInfo", MODE_PRIVATE);
            if(shareSdkInfoPres.getInt("shareSdk_loginType",0) != 0){
                String openId = shareSdkInfoPres.getString("shareSdk_openId", "");
                ((LoginPresenter) presenter).thirdLogin(openId, shareSdkInfoPres.getInt("shareSdk_loginType",0));
            }
        }
        if(IntentContract.flag_change_login_state){
            IntentContract.flag_change_login_state = false;
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases ShareSDKUtils resources when the screen goes away.
        ShareSDKUtils.recycle();
        super.onDestroy();
    }
}
