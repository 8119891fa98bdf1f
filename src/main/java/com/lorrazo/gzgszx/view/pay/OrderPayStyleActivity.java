/*
 * Lets the user pick Alipay or WeChat for an order and starts payment. The order data comes from
 * the launching intent, either as an OrderInfo or as separate extras. The confirm button sends the
 * order id and the chosen method to the server, and the orderString it returns goes to the
 * matching pay handler. intentToPayOkActivity opens the success page with request code 1. When
 * that page reports back, this page finishes with IntentContract.resultCode.
 */
package com.lorrazo.gzgszx.view.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.common.alipay.AlipayPayHandler;
import com.common.weichatpay.WeiChatPayHandler;
import com.prirario.widget.MsgDialog;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.pay.OrderInfo;
import com.lorrazo.gzgszx.bean.pay.PayToWeiChat;
import com.lorrazo.gzgszx.contract.IntentContract;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayStyleActivity extends NavigationBarActivity {

	private CheckBox cb_zhifubao;
	private CheckBox cb_weixin;
	private TextView tv_total;

	private OrderInfo orderInfo;

	private int payment; // 1.支付宝 2.微信
	private String orderId;
	/**
	 * Read from the intent and only passed on to the success page.
	 */
	private int delivery;
	/**
	 * Holds the string from the last successful server reply, just before it goes to a pay
	 * handler.
	 */
	private String orderString;
	private String orderNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_style);
		initView();
	}

	private void initView() {
		setNavbarTitle(getResources().getString(R.string.order_pay_style_title));

		// Alipay is the default until the WeChat row is tapped.
		payment = 1;

		orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");

		cb_zhifubao = (CheckBox) mMainLayout.findViewById(R.id.cb_zhifubao);
		cb_weixin = (CheckBox) mMainLayout.findViewById(R.id.cb_weixin);
		tv_total = (TextView) mMainLayout.findViewById(R.id.tv_total);
		// When an OrderInfo extra is present its fields are used, and delivery is read as an int
		// extra that defaults to 1.
		if (orderInfo != null) {
			tv_total.setText(String.format(getResources().getString(R.string.order_detail_pricetotal), orderInfo.getTotalprice()));
			orderId = orderInfo.getOrderid();
			orderNum = orderInfo.getOrdernum();
			delivery = getIntent().getIntExtra("delivery", 1);
		} else {
			// Without an OrderInfo, a missing totalprice float is shown as 0.
			tv_total.setText(String.format(getResources().getString(R.string.order_detail_pricetotal), getIntent().getFloatExtra("totalprice", 0)));
			orderId = getIntent().getStringExtra("orderId");
			orderNum = getIntent().getStringExtra("ordernum");
			// The order list and the order detail put delivery as a String extra; a missing one
			// defaults to 1. It is passed on to the success page.
			String deliveryExtra = getIntent().getStringExtra("delivery");
			delivery = TextUtils.isEmpty(deliveryExtra) ? 1 : Integer.parseInt(deliveryExtra);
		}

		// The order number label is filled only when a number was supplied.
		if (orderNum != null) {
			TextView tv_order_num = (TextView) findViewById(R.id.tv_order_num_self);
			tv_order_num.setText(orderNum);
		}
	}

	@Override
	public void bindEvent() {
		super.bindEvent();

		setOnClick(R.id.rl_zhifubao);
		setOnClick(R.id.rl_weixin);
		setOnClick(R.id.btn_confirm_pay);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Each row tap checks its own box, unchecks the other and records the choice in payment.
		case R.id.rl_zhifubao:
			cb_zhifubao.setChecked(true);
			cb_weixin.setChecked(false);
			payment = 1;
			break;
		case R.id.rl_weixin:
			cb_zhifubao.setChecked(false);
			cb_weixin.setChecked(true);
			payment = 2;
			break;
		case R.id.btn_confirm_pay:
			// Sends orderId. The chosen method is read from payment inside pay().
			pay(orderId, ApiType.Alipay);
			break;
		default:
			break;
		}
	}

	private void pay(String orderNum, ApiType apiType) {
		// Unsubscribing any earlier request means a repeated tap does not leave an older callback
		// running.
		if (mSubscriber != null)
			mSubscriber.unsubscribe();

		mSubscriber = new ProgressSubscriber<Object>(new SubscriberOnNextListener() {
			@Override
			public void onApiResult(Object obj, ApiType type, Object tag) {
				if (obj instanceof BaseBean) {
					try {
						// Only code 200 goes on, and other codes in a BaseBean are ignored here.
						// If the data has no orderString, a JSONException is thrown and only
						// printed.
						if (((BaseBean) obj).apiBean.code == 200) { // 请求成功
							orderString = new JSONObject(((BaseBean) obj).apiBean.data.toString()).getString("orderString");
							if (payment == 1) { // 支付宝支付
								AlipayPayHandler.getInstance(OrderPayStyleActivity.this).pay(orderString);
							} else if (payment == 2) { // 微信支付
								// For WeChat, the orderString is split by hand into the request
								// fields.
								PayToWeiChat payToWeiChat = initPayToWeiChat(orderString);
								WeiChatPayHandler.getInstance(OrderPayStyleActivity.this).payForWeiChat(payToWeiChat);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onApiError(ApiResult apiResult, ApiType type, Object tag) {
				// For code 0 the error's message is shown in a dialog. For other codes the data is
				// read as JSON with a message field.
				if (apiResult.code == 0) {
					showMsgDialog(apiResult.error.getMessage() + "");
				} else {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(apiResult.data.toString());
						showToast(jsonObject.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
						// If that JSON cannot be read, the toast shows the code, for example (500)
						// for a 500 reply.
						showToast("支付请求失败(" + apiResult.code + ")");
					}
				}
			}

		}, OrderPayStyleActivity.this, false, apiType, null);

		// The request carries the order id, the literal type "order" and the payment code, 1 or 2.
		DataLoader.getInstance(this).Alipay(mSubscriber, orderNum, "order", payment);

	}

	/**
	 * Reads a flat key/value string without a JSON parser. It removes quotes and braces, splits on
	 * commas, and splits each pair on colons, using the first two pieces. For example,
	 * {"appid":"a1","timestamp":"170"} becomes appid:a1,timestamp:170, which sets appid to a1 and
	 * timestamp to 170. Unknown keys are skipped. The package field is always set to the fixed
	 * text Sign=WXPay, whatever the server sent.
	 */
	private PayToWeiChat initPayToWeiChat(String orderString) {
		PayToWeiChat weiChat = new PayToWeiChat();

		orderString = orderString.replace("\"", "");
		orderString = orderString.replace("{", "");
		orderString = orderString.replace("}", "");

		String[] nameValues = orderString.split(",");

		for (int i = 0; i < nameValues.length; i++) {
			String[] values = nameValues[i].split(":");
			if (TextUtils.equals("timestamp", values[0]))
				weiChat.setTimestamp(values[1]);
			else if (TextUtils.equals("appid", values[0])) {
				weiChat.setAppid(values[1]);
			} else if (TextUtils.equals("noncestr", values[0])) {
				weiChat.setNoncestr(values[1]);
			} else if (TextUtils.equals("partnerid", values[0])) {
				weiChat.setPartnerid(values[1]);
			} else if (TextUtils.equals("prepayid", values[0])) {
				weiChat.setPrepayid(values[1]);
			} else if (TextUtils.equals("package", values[0])) {
				weiChat.setPackageValue("Sign=WXPay");
			} else if (TextUtils.equals("sign", values[0])) {
				weiChat.setSign(values[1]);
			}
		}

		return weiChat;
	}

	/**
	 * 跳转到支付成功页面
	 */
	public void intentToPayOkActivity() {
		// onActivityResult checks request code 1 to recognise the result from this page.
		Intent intent = new Intent(mContext, OrderPayOkActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("delivery", delivery);
		startActivityForResult(intent, 1);
	}

	@Override
	public void finishToOperate() {
		super.finishToOperate();
		// Gives the caller IntentContract.resultCode before closing.
		setResult(IntentContract.resultCode);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success it sets the shared static flag, then passes the same result code up and
		// closes.
		if (resultCode == IntentContract.resultCode && requestCode == 1) {
			IntentContract.isPaySusccess_from_OrderDetailActivity = true;
			setResult(IntentContract.resultCode);
			finish();
		}

	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirm dialog instead of leaving. Returning true consumes the key, so the
		// default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showTipsDialog(getString(R.string.order_pay_dialog_leave_tip), getString(R.string.confirm), getString(R.string.cancel), new MsgDialog.LeftBtnClickListener() {
				@Override
				public void onClick() {
					// Confirm ends the page through finishToOperate, so the caller still receives
					// the result code.
					finishToOperate();
					finish();
				}
			}, new MsgDialog.RightBtnClickListener() {
				@Override
				public void onClick() {

				}
			});

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBtnLeftClick(View v) {
		// The toolbar's left button asks the same leave question as the back key.
		showTipsDialog(getString(R.string.order_pay_dialog_leave_tip), getString(R.string.confirm), getString(R.string.cancel), new MsgDialog.LeftBtnClickListener() {
			@Override
			public void onClick() {
				finishToOperate();
				finish();
			}
		}, new MsgDialog.RightBtnClickListener() {
			@Override
			public void onClick() {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the getInstance calls made with this activity in pay().
		AlipayPayHandler.recycleInstance();
		WeiChatPayHandler.recycleInstance();
	}
}
