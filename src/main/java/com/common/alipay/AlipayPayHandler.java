/*
 * Runs an Alipay payment on a worker thread and reports the outcome on the UI thread. pay starts a
 * thread that calls payV2 with the order string and posts the result map to mHandler, tagged
 * SDK_PAY_FLAG. mHandler turns the result status into a toast and, on success, moves one of two
 * known activity types to its next screen. One shared instance is kept in a static field and keeps
 * its activity until recycleInstance clears it.
 */
package com.common.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.view.home.ActivityEnrollPayActivity;
import com.lorrazo.gzgszx.view.pay.OrderPayStyleActivity;

import java.util.Map;

/**
 * 支付宝支付工具类
 */
public class AlipayPayHandler {
	public static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * getInstance only creates the instance while this is null, so a later call with a different
	 * activity still returns the instance bound to the first activity.
	 */
	private static AlipayPayHandler _instance = null;
	private Activity activity;

	public AlipayPayHandler(Activity activity) {
		this.activity = activity;
	}

	public static AlipayPayHandler getInstance(Activity activity) {
		if (_instance == null) {
			_instance = new AlipayPayHandler(activity);
		}
		return _instance;
	}

	/**
	 * After this runs, a result still on its way from the pay thread reaches a null activity and
	 * handleMessage drops it. The next getInstance then builds a new instance.
	 */
	public static void recycleInstance() {
		if (_instance != null) {
			if (_instance.activity != null) {
				_instance.activity = null;

			}
			_instance = null;
		}
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 *
	 */
	public void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(payInfo,true);

				// The result goes back through a Message so the toasts and navigation run on
				// mHandler's thread, not on the pay thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this instance, so
	 * handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			if(activity != null){
				switch (msg.what) {
					case SDK_PAY_FLAG: {
						@SuppressWarnings("unchecked")
						PayResult payResult = new PayResult((Map<String, String>) msg.obj);
						/**
						 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
						 */
						String resultInfo = payResult.getResult();// 同步返回需要验证的信息
						// Status "9000" is success, "8000" or "6004" shows the handling toast, and
						// "6001" shows the cancel toast. Any other value, including a null status,
						// falls through to the failure toast.
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为9000则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
							Toast.makeText(activity, activity.getResources().getString(R.string.order_pay_pay_success),
									Toast.LENGTH_SHORT).show();
							// Only these two activity types move on after success; with any other
							// activity the user sees only the toast.
							if(activity instanceof OrderPayStyleActivity){
								((OrderPayStyleActivity)activity).intentToPayOkActivity();
							}else if(activity instanceof ActivityEnrollPayActivity){
								((ActivityEnrollPayActivity)activity).returnToActivityDetailActivity();
							}
						}else if(TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")){
//					 	判断resultStatus 为非"9000"则代表可能支付失败.
//					    "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态)
							Toast.makeText(activity, activity.getResources().getString(R.string.order_pay_pay_handling),
									Toast.LENGTH_SHORT).show();
						}else if(TextUtils.equals(resultStatus, "6001")){
							Toast.makeText(activity, activity.getResources().getString(R.string.order_pay_cancel_pay),
									Toast.LENGTH_SHORT).show();
						}else {
							// 其他值判断为支付失败
							Toast.makeText(activity, activity.getResources().getString(R.string.order_pay_pay_fail),
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
					case SDK_AUTH_FLAG: {
						@SuppressWarnings("unchecked")
						AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
						// Success needs both status "9000" and result code "200"; both toasts
						// include the auth code, even when it is null.
						String resultStatus = authResult.getResultStatus();

						// 判断resultStatus 为“9000”且result_code
						// 为“200”则代表授权成功
						if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
							Toast.makeText(activity,
									"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

						} else {
							// 其他状态值则为授权失败
							Toast.makeText(activity,
									"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

						}
						break;
					}
					default:
						break;
				}
			}

		};
	};
}
