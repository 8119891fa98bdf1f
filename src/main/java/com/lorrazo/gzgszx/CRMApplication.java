/*
 * Application subclass that keeps a static self-reference set in onCreate, tracks open activities,
 * creates the WeChat API on first use and binds the push service. addActivity and removeActivity
 * maintain the activity list. registerPush uses whether that list is empty to decide between
 * handling an incoming push at once and saving it for StartupActivity on a fresh launch.
 */
package com.lorrazo.gzgszx;

import android.app.Activity;
import android.content.Intent;

import com.base.BaseApplication;
import com.common.CacheHandler;
import com.common.DataLoader;
import com.taobao.accs.ACCSManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogUtil;

import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：打开的页面列表、微信接口、客服 SDK 状态、推送
 */
public class CRMApplication extends BaseApplication {
    /** 微信开放平台 AppID */
    public static final String WX_APP_ID = "wx5d3a8e7c91b04f26";
    /** 客服 SDK 的 accessId */
    public static String accessId = "7a6b3c30-5f2e-11e7-a9d4-ggcrmkefu01";
    /** 客服 SDK 是否已初始化 */
    public static boolean isKFSDK = false;

    private static CRMApplication instance;
    private List<Activity> activityList = new LinkedList<>();
    private IWXAPI api;

    /**
     * Returns null until onCreate has run.
     */
    public static CRMApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerPush();
    }

    public void addActivity(Activity activity) {
        // The contains check keeps an activity from being listed twice.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有打开的页面
     */
    public void finishActivityList() {
        // Walking a copy lets removeActivity run during finish without changing the list being
        // iterated; the list is cleared afterwards in any case.
        for (Activity activity : new LinkedList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /**
     * 微信接口(支付)
     */
    public IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            // Registration happens only when the API object is first created, so later getApi
            // calls reuse it.
            api.registerApp(WX_APP_ID);
        }
        return api;
    }

    /**
     * 推送：保存设备 token(请求头 XPS-Pushtoken 用)；收到的消息(title、url)保存后由首页打开，
     * 首页已打开时直接打开
     */
    private void registerPush() {
        ACCSManager.bindApp(this, new ACCSManager.IAppReceiver() {
            @Override
            public void onBindApp(int errorCode, String deviceToken) {
                LogUtil.i("push", "bind " + errorCode);
                // Only errorCode 200 stores the token; other results are just logged.
                if (errorCode == 200) {
                    CacheHandler.saveUMPushToken(CRMApplication.this, deviceToken);
                }
            }

            @Override
            public void onData(String data) {
                JSONObject obj;
                try {
                    obj = new JSONObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A push whose data is not valid JSON is dropped.
                    return;
                }
                if (!activityList.isEmpty()) {
                    DataLoader.dealUMengPush(CRMApplication.this, obj);
                } else {
                    CacheHandler.saveUMPushData(CRMApplication.this, obj);
                    Intent intent = new Intent(CRMApplication.this, StartupActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from the
                    // Application, not from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }
}
