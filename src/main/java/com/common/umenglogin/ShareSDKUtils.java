/*
 * Runs third-party OAuth through the Umeng SDK and turns the result into a ShareSDKLoginInfo for
 * the caller. UmengLogin stores the callback and activity in static fields, then starts
 * doOauthVerify with the shared umAuthListener. The listener reads those fields when the SDK
 * reports back, so a second UmengLogin before the first finishes replaces the callback. recycle
 * clears all three fields, so call it only after the result has been delivered.
 */
package com.common.umenglogin;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.utils.LogUtil;

import java.util.Map;

/**
 * 第三方登录工具类
 */
public class ShareSDKUtils {
    private static UMShareAPI umShareAPI;
    private static AuthCallback callback;
    private static Activity myActivity;

    /**
     * 通过友盟SDK进行第三方登录授权
     * @param mActivity  activity
     * @param type  登录类型 微信  QQ  sina_weibo
     * @param authcallback  登录结果回调
     */
    public static void UmengLogin(Activity mActivity,SHARE_MEDIA type,AuthCallback authcallback){
        // These are stored before doOauthVerify because umAuthListener reads them when the result
        // arrives.
        callback = authcallback;
        myActivity = mActivity;
        umShareAPI = UMShareAPI.get(mActivity);
        umShareAPI.doOauthVerify ( mActivity, type, umAuthListener);
    }

    public static void recycle(){
        if(umShareAPI != null){
            umShareAPI=null;
        }
        if(myActivity != null){
            myActivity=null;
        }
        if(callback != null){
            callback=null;
        }
    }
    /**
     * 实现的回调监听器
     */
    public static UMAuthListener umAuthListener  = new UMAuthListener () {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // 授权数据含有token，不写入日志
            LogUtil.e("data","auth complete: " + platform);
            ShareSDKLoginInfo loginInfo=new ShareSDKLoginInfo();
            // QQ gives loginType 1 and appid. WeChat gives loginType 2 and the profile fields. Any
            // other platform leaves loginType at 0 and gets only the common fields below.
            if(platform==SHARE_MEDIA.QQ){
                loginInfo.loginType=1;
                loginInfo.appid=data.get("appid");
            }else if(platform==SHARE_MEDIA.WEIXIN){
                loginInfo.loginType=2;
                loginInfo.name=data.get("name");
                loginInfo.screen_name=data.get("screen_name");
                loginInfo.city=data.get("city");
                loginInfo.refreshToken=data.get("refreshToken");
                loginInfo.gender=data.get("gender");
                loginInfo.province=data.get("province");
                loginInfo.profile_image_url=data.get("profile_image_url");
                loginInfo.country=data.get("country");
                loginInfo.iconurl=data.get("iconurl");
                loginInfo.expiration=data.get("expiration");
            }
            // These fields are copied for every platform; a key absent from data leaves the field
            // null.
            loginInfo.unionid=data.get("unionid");
            loginInfo.accessToken=data.get("accessToken");
            loginInfo.openid=data.get("openid");
            loginInfo.uid=data.get("uid");
            loginInfo.expires_in=data.get("expires_in");
            callback.onComplete(platform,loginInfo);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Uses the activity saved by UmengLogin, then passes the error on to the caller.
            Toast.makeText(myActivity, "授权失败", Toast.LENGTH_SHORT).show();
            LogUtil.e("data",t.toString()+"");
            callback.onError(platform,t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(myActivity, "关闭授权", Toast.LENGTH_SHORT).show();
            LogUtil.e("data","关闭授权");
            callback.onCancel(platform);
        }
    } ;
}
