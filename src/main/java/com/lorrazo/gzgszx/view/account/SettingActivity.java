/*
 * Settings screen that shows the app version and offers rows for sharing through a Umeng share
 * board, changing the password, logging out and opening a customer-service chat. The chat path
 * runs goToIMActivity, which from API 23 first obtains READ_PHONE_STATE and re-enters through
 * onRequestPermissionsResult on a grant. It then calls init, which checks connectivity and either
 * reuses the already-initialised chat SDK or initialises it on a worker thread before fetching
 * peers. The shared CRMApplication.isKFSDK flag records whether the SDK is ready, so later
 * requests skip initialisation. Share results are handed back to Umeng through onActivityResult.
 */
package com.lorrazo.gzgszx.view.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.common.UmengSharedHandler;
import com.m7.imkfsdk.chat.LoadingFragmentDialog;
import com.moor.imkf.GetPeersListener;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.InitListener;
import com.moor.imkf.model.entity.Peer;
import com.moor.imkf.utils.NetUtils;
import com.umeng.socialize.UMShareAPI;
import com.utils.DJOtherUtils;
import com.utils.LogUtil;
import com.prirario.Utils;
import com.prirario.widget.MsgDialog;
import com.widget.SharedboardWindow;
import com.lorrazo.gzgszx.CRMApplication;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.chat.widget.PeerDialog;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.mine.ModifyPassWordActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 *
 */
public class SettingActivity extends NavigationBarActivity {
    /**
     * Share payload built once in onCreate and passed to the share board; its type field tags
     * results as coming from this screen.
     */
    private JSONObject mSharedObj;
    /**
     * Created on the first chat request and then reused; init shows it, and it is dismissed once
     * peers can be fetched or initialisation fails.
     */
    private LoadingFragmentDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();

        // Must run before any share tap, since umengSharedPopWindow does nothing while mSharedObj
        // is null.
        initSharedObj();
    }
    private void initView(){
        setNavbarTitle(getString(R.string.setting_title));
        ((TextView) findViewById(R.id.tv_version_code)).setText(String.format(getResources().getString(R.string.setting_version_code), Utils.getVersionName(this)));

        // A logged-out user gets no logout row, so showExistDialog is reachable only while a login
        // is stored.
        if(DataLoader.getInstance(this).getLoginInfo() == null){
            findViewById(R.id.tv_logout).setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // Ids other than these four take no action.
        switch (v.getId()) {
            case R.id.tv_share:
                umengSharedPopWindow();
                break;
            case R.id.tv_change_pass://修改密码
                startActivity(new Intent(this, ModifyPassWordActivity.class));
                break;
            case R.id.tv_suggestion://意见反馈
                goToIMActivity();
                break;
            case R.id.tv_logout:
                showExistDialog();
                break;
        }

    }

    /**
     * 初始化分享内容
     */
    private void initSharedObj() {
        mSharedObj = new JSONObject();
        try {//name 标题  img 分享的图片  link分享的地址  content 内容
            mSharedObj.putOpt("name", "示例书店");
            mSharedObj.putOpt("img", "");
            String url = "https://www.bookshop.example/share/";
            mSharedObj.putOpt("link", url);
            mSharedObj.putOpt("content", getString(R.string.share_content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This sits in its own try, so a failure among the display fields above does not stop the
        // type tag from being added.
        try {
            mSharedObj.put("type", "SettingActivity");//用来接收第三方登录 结果
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化分享面板
     */
    public void umengSharedPopWindow() {
        if (mSharedObj != null) {
            // The board is anchored to the bottom of the main layout, and the window is dimmed to
            // half opacity while it shows.
            SharedboardWindow mPopWindow = UmengSharedHandler.getInstance().umengSharedBoard(mSharedObj, this);
            mPopWindow.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
            DJOtherUtils.getInstance().backgroundAlpha(this, 0.5f);
        }
    }
    /**
     * 确定退出登录 弹出框
     */
    private void showExistDialog() {
        showTipsDialog(getString(R.string.setting_logout_confirm), getString(R.string.confirm), getString(R.string.cancel), new MsgDialog.LeftBtnClickListener() {
            @Override
            public void onClick() {
                // The stored login is cleared before Event_Logout is posted, so any subscriber
                // that reads the login already sees it gone.
                DataLoader.getInstance(SettingActivity.this).setLoginInfo(null);
                EventBus.getDefault().post(new BaseEvent(BaseEventType.Event_Logout));
                Toast.makeText(SettingActivity.this, getString(R.string.setting_logout_success), Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new MsgDialog.RightBtnClickListener() {
            @Override
            public void onClick() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Umeng SDK finish share or third-party login flows that return a
        // result to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void goToIMActivity() {
        if (loadingDialog == null){
            loadingDialog = new LoadingFragmentDialog();
        }
        // Runtime permissions exist only from API 23; below that the install-time grant suffices,
        // so init runs directly.
        if (Build.VERSION.SDK_INT < 23) {
            init();
        } else {
            boolean b = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED;
            if (b) {
                init();
            } else {
                // 4369: 读取手机状态权限的请求码
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        4369);
            }
        }
    }

    private void init() {
        // Without a data connection the chat is not attempted and no loading dialog is shown.
        if (!NetUtils.hasDataConnection(this)) {
            showToast(getString(R.string.network_disconnect));
            return;
        }
        loadingDialog.show(getFragmentManager(),"");
        // When the SDK is already initialised, the dialog closes at once and peers are requested
        // directly.
        if (CRMApplication.isKFSDK) {
            loadingDialog.dismiss();
            getPeers();
        } else {
            startKFService();
        }
    }

    private void getPeers(){
        IMChatManager.getInstance().getPeers(new GetPeersListener() {
            @Override
            public void onSuccess(List<Peer> peers) {
                System.out.println("获取技能组成功");
                // With more than one peer the user picks one from a dialog; with exactly one, chat
                // opens with its id; with none, chat opens with an empty id.
                if(peers.size()>1){
                    PeerDialog peerDialog = new PeerDialog(); //客服问题分组列表的dialog
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Peers", (Serializable) peers);
                    bundle.putString("type","init");
                    peerDialog.setArguments(bundle);
                    peerDialog.show(getFragmentManager(),"");

                }else if(peers.size() ==1){
                    IntentContract.IntentToChatActivity(SettingActivity.this,peers.get(0).getId());
                }else{
                    IntentContract.IntentToChatActivity(SettingActivity.this,"");
                }
            }

            @Override
            public void onFailed() {
                // A failure is only printed to standard output.
                System.out.println("获取技能组失败了");
            }
        });
    }

    private void startKFService() {
        new Thread() {
            @Override
            public void run() {
                // The listener is set before init, so the success or failure callback is not
                // missed.
                IMChatManager.getInstance().setOnInitListener(new InitListener() {
                    @Override
                    public void oninitSuccess() {
                        // Marking the SDK ready lets later chat requests go straight to getPeers.
                        CRMApplication.isKFSDK = true;
                        loadingDialog.dismiss();
                        getPeers();

                        LogUtil.e("CRMApplication","sdk初始化成功");
                    }

                    @Override
                    public void onInitFailed() {//sdk初始化失败
                        CRMApplication.isKFSDK = false;
                        loadingDialog.dismiss();
                        Toast.makeText(SettingActivity.this, R.string.im_init_fail, Toast.LENGTH_SHORT).show();
                        LogUtil.e("CRMApplication","sdk初始化失败, 请填写正确的accessid");
                    }
                });
// 初始化：上下文，accessId,username,userId(用户id，类型为String)；未登录时以设备号区分客户
                LoginUserInfo user = DataLoader.getInstance(SettingActivity.this).getLoginInfo();
                // A logged-in user is identified by name and id; otherwise the hardware id serves
                // as both, so anonymous sessions are told apart per device.
                IMChatManager.getInstance().init(CRMApplication.getInstance(), "com.lorrazo.ggcrmAction", CRMApplication.accessId,
                        user != null ? user.name : Utils.getHardwareID(SettingActivity.this), user != null ? user.id : Utils.getHardwareID(SettingActivity.this));

            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults){
        switch (requestCode){
            case 4369:
                // Only a grant re-enters goToIMActivity, which now passes the permission check; a
                // denial or an empty result leaves the screen unchanged.
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    goToIMActivity();
                }
                break;
            default:
        }
    }
}
