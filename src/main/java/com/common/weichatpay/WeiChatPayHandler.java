/*
 * Starts a WeChat payment from parameters in a PayToWeiChat. payForWeiChat copies them into a
 * PayReq and sends it through the IWXAPI held by CRMApplication, or shows a toast if WeChat is not
 * installed. As with the Alipay handler, one static instance keeps its first activity until
 * recycleInstance.
 */
package com.common.weichatpay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lorrazo.gzgszx.CRMApplication;
import com.lorrazo.gzgszx.bean.pay.PayToWeiChat;

public class WeiChatPayHandler {
	private static WeiChatPayHandler _instance = null;
	public Activity activity;

	public WeiChatPayHandler(Activity activity) {
		this.activity = activity;
	}

	public static WeiChatPayHandler getInstance(Activity activity) {
		if (_instance == null) {
			_instance = new WeiChatPayHandler(activity);
		}
		return _instance;
	}

	public static void recycleInstance() {
		if (_instance != null) {
			if (_instance.activity != null) {
				_instance.activity = null;
			}
			_instance = null;
		}
	}


	/**
	 * 调起微信支付
	 * @param payToWeiChat 微信支付参数
	 */
    public void payForWeiChat(PayToWeiChat payToWeiChat){
        // The API comes from the application, and the install check comes before any request is
        // built.
        IWXAPI msgApi = CRMApplication.getInstance().getApi();
        // 检查是否已安装微信
        if(msgApi.isWXAppInstalled()){
            // Each PayToWeiChat value maps one to one onto a PayReq field; the package value goes
            // into packageValue.
            PayReq request = new PayReq();
            request.appId = payToWeiChat.getAppid();
            request.partnerId = payToWeiChat.getPartnerid();
            request.prepayId = payToWeiChat.getPrepayid();
            request.packageValue = payToWeiChat.getPackageValue();
            request.nonceStr = payToWeiChat.getNoncestr();
            request.timeStamp = payToWeiChat.getTimestamp();
            request.sign = payToWeiChat.getSign();
            msgApi.sendReq(request);
        }else{
            // The application context is used here, so the toast does not depend on the stored
            // activity.
            Toast.makeText(CRMApplication.getInstance(), "请先安装微信应用", Toast.LENGTH_SHORT).show();
        }
    }

}
