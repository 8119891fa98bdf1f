/*
 * Runs the payment page for an activity enrollment: it shows the activity's name and total price,
 * lists the payment ways from a string-array resource, and lets the user pick Alipay or WeChat Pay
 * or open a share board. Paying takes two requests: ActivityOrdersubmit first returns an order id,
 * then the Alipay endpoint is called with that id and payType, and the returned orderString goes
 * to the Alipay or WeChat handler. The requests share the inherited mSubscriber field, and payType
 * set by the pay-way rows decides both the request and the handler. onCreate must read the intent
 * extras before initSharedObj and initView, since both read mDetailObj.
 */
package com.lorrazo.gzgszx.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.common.UmengSharedHandler;
import com.common.alipay.AlipayPayHandler;
import com.common.weichatpay.WeiChatPayHandler;
import com.umeng.socialize.UMShareAPI;
import com.utils.DJOtherUtils;
import com.widget.SharedboardWindow;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.home.ActivityDetail;
import com.lorrazo.gzgszx.bean.home.ActivityEnroll;
import com.lorrazo.gzgszx.bean.home.ActivityOrderInfo;
import com.lorrazo.gzgszx.bean.pay.PayToWeiChat;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEnrollPayActivity extends NavigationBarActivity {

    /**
     * Activity read from the intent bundle; when it is null there is no title, no price on the
     * button, no empty share data, and a tap on pay sends nothing.
     */
    private ActivityDetail mDetailObj;

    private ArrayList<ActivityEnroll> enrollData;

    /**
     * Total amount from the intent bundle; it is shown formatted on the button and sent as text
     * when the order is submitted.
     */
    private double totalPrice;

    /**
     * Payment-way codes from the pay_way array: "0" adds an Alipay row and "1" a WeChat row, and
     * other codes add no row.
     */
    private String[] strarray;
    private double mPrice;
    /**
     * Chosen payment way: 0 until a row is chosen, 1 for Alipay, 2 for WeChat. It is sent with the
     * pay request and picks the handler, so with 0 neither handler runs.
     */
    private int payType;
    private JSONObject mSharedObj;
    private SubscriberOnNextListener mSubcriberListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_enroll_pay);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            mDetailObj = (ActivityDetail) bundle.getSerializable("detailObj");
            enrollData = (ArrayList<ActivityEnroll>) getIntent().getSerializableExtra("enrollData");
            totalPrice = bundle.getDouble("totalPrice");
            // Must follow the assignment of mDetailObj, since the share data is built from it.
            initSharedObj();
        }
        initView();
        initSubcribleListenner();
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorF0;
    }

    private void initView() {
        // 设置标题
        if (mDetailObj != null) {
            setNavbarTitle(mDetailObj.name);
            Button btnSurePay = (Button) findViewById(R.id.btn_sure_pay);// 支付按钮
            // The price goes through a DecimalFormat pattern taken from resources, so the number
            // of decimals shown depends on that resource and not on how totalPrice is stored.
            btnSurePay.setText(getString(R.string.pay_commodity_details_btn_sure)
                    + new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(totalPrice)
                    + getString(R.string.pay_commodity_details_btn_yuan));
        }
        findViewById(R.id.ico_right).setBackgroundResource(R.mipmap.nav_sandian);
        findViewById(R.id.ico_right).setOnClickListener(this);
        findViewById(R.id.btn_sure_pay).setOnClickListener(this);
        strarray = getResources().getStringArray(R.array.pay_way);
        // Called after strarray is loaded, because the rows are built from it.
        initPayWay();
    }

    private void initSubcribleListenner() {
        // Handles only the add-to-favourites result from the share board; payment requests build
        // their own listeners.
        mSubcriberListener = new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object obj, ApiType resultType, Object arg1) {
                switch (resultType) {
                    case UserFavadd:
                        if (obj instanceof BaseBean) {
                            Toast.makeText(ActivityEnrollPayActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onApiError(ApiResult apiError, ApiType apitype, Object arg1) {
                // Code 0 means the request itself failed, so the exception message is shown; any
                // other code shows the server's message.
                if (apiError.code == 0)
                    showMsgDialog("" + apiError.error.getMessage());
                else
                    showMsgDialog("" + apiError.message);
            }
        };
    }

    /**
     * 初始化支付方式
     */
    private void initPayWay() {
        for (int i = 0; i < strarray.length; i++) {
            try {
                View v = null;
                // Each code inflates its own row layout; the row's click listener sets payType,
                // clears every check mark and then checks the clicked row.
                switch (strarray[i]) {
                    case "0":// 支付宝
                        v = LayoutInflater.from(mContext).inflate(R.layout.pay_item_zhifubao_layout, null);
                        v.findViewById(R.id.pic_3).setBackgroundResource(R.mipmap.ico_zhifubao_nor);
                        ((TextView) v.findViewById(R.id.tv_yinhangka)).setText(R.string.text_zhifubao_pay);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = 1; // 支付宝支付
                                setDefaultStatus();
                                // Here v is the clicked row, the listener's parameter, not the
                                // outer inflated view, so only that row's mark changes.
                                v.findViewById(R.id.view_yinhangka).setBackgroundResource(R.mipmap.ico_morengou_da);
                            }
                        });
                        break;
                    case "1":// 微信支付
                        v = LayoutInflater.from(mContext).inflate(R.layout.pay_item_wechat_layout, null);
                        v.findViewById(R.id.pic_3).setBackgroundResource(R.mipmap.ico_weixin_nor);
                        ((TextView) v.findViewById(R.id.tv_yinhangka)).setText(R.string.text_wechat_pay);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = 2; // 微信支付
                                setDefaultStatus();
                                v.findViewById(R.id.view_yinhangka).setBackgroundResource(R.mipmap.ico_morengou_da);
                            }
                        });
                        break;
                }
                if (v != null) {
                    LinearLayout ll = (LinearLayout) findViewById(R.id.pay_way_all);
                    ll.addView(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (strarray.length > 0) {
            // A default is chosen only when Alipay is listed first; that row is child 0, so it
            // gets the check mark and payType 1. If WeChat is first, nothing is preselected and
            // payType stays 0.
            if (strarray[0].equals("0")) {
                payType = 1;
                LinearLayout ll = (LinearLayout) findViewById(R.id.pay_way_all);
                ll.getChildAt(0).findViewById(R.id.view_yinhangka).setBackgroundResource(R.mipmap.ico_morengou_da);
            }
        }
    }

    /**
     * 将所有支付方式重置为未选中状态
     */
    private void setDefaultStatus() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.pay_way_all);
        for (int i = 0; i < ll.getChildCount(); i++) {
            // Every row must contain a view_yinhangka view, because each child is looked up by
            // that id.
            ll.getChildAt(i).findViewById(R.id.view_yinhangka).setBackgroundResource(R.mipmap.ico_morengou_hui);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure_pay:
                if (mDetailObj != null) {
                    // The price is sent as Double.toString text, so 25 goes as "25.0" whatever the
                    // button shows.
                    getOrderId(mDetailObj.id, "" + totalPrice);
                }
                break;
            case R.id.ico_right:
                umengSharedPopWindow();
                break;
        }
    }

    private void initSharedObj() {
        mSharedObj = new JSONObject();
        if (mDetailObj != null) {
            try {
                // putOpt skips null values, so a missing field leaves its key out of the share
                // data.
                mSharedObj.putOpt("name", mDetailObj.name);
                mSharedObj.putOpt("img", mDetailObj.cover);
                mSharedObj.putOpt("link", mDetailObj.shareurl);
                mSharedObj.putOpt("content", mDetailObj.content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 友盟分享
     */
    public void umengSharedPopWindow() {
        if (mSharedObj != null) {
            SharedboardWindow mPopWindow = UmengSharedHandler.getInstance().umengSharedBoard(mSharedObj, this);
            mPopWindow.setOnUserFavaddClickListener(new SharedboardWindow.OnUserFavaddClickListener() {
                @Override
                public void onUserFavaddClickListener(int pos) {
                    mSubscriber = new ProgressSubscriber(mSubcriberListener, ActivityEnrollPayActivity.this, true, ApiType.UserFavadd, null);
                    // The activity id is parsed with Integer.valueOf, so a non-numeric id throws
                    // here.
                    DataLoader.getInstance(ActivityEnrollPayActivity.this).userFavadd(mSubscriber, Integer.valueOf(mDetailObj.id), "activity");
                }
            });
            mPopWindow.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
            // Dims the page behind the share board to half alpha while the board is shown.
            DJOtherUtils.getInstance().backgroundAlpha(this, 0.5f);
        }
    }


    // 支付宝/微信支付
    private void pay(final String tradeId, ApiType api) {
        // The progress flag is false here, unlike the favourites request.
        mSubscriber = new ProgressSubscriber(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object obj, ApiType type, Object obj2) {
                if (obj instanceof BaseBean) {
                    try {
                        // The reply's data is parsed as JSON and must hold an orderString key, or
                        // the JSONException path shows a failure message.
                        JSONObject mDataFile = new JSONObject(((BaseBean) obj).apiBean.data.toString());
                        String orderString = mDataFile.getString("orderString");
                        // The handler is called only when the embedded code is 200; otherwise
                        // nothing happens and no message is shown.
                        if (((BaseBean) obj).apiBean.code == 200) {
                            if (payType == 1) { // 支付宝支付
                                AlipayPayHandler.getInstance(ActivityEnrollPayActivity.this).pay(orderString);
                            } else if (payType == 2) { // 微信支付
                                PayToWeiChat payToWeiChat = initPayToWeiChat(orderString);
                                WeiChatPayHandler.getInstance(ActivityEnrollPayActivity.this).payForWeiChat(payToWeiChat);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMsgDialog("支付请求失败");
                    }
                }
            }

            @Override
            public void onApiError(ApiResult apiError, ApiType type, Object obj) {
                if (apiError.code == 0)
                    showMsgDialog("" + apiError.error.getMessage());
                else
                    showMsgDialog("" + apiError.message);
            }
        }, this, false, api, null);
        // The same request is used for both payment ways; payType tells the server which kind of
        // orderString to return.
        DataLoader.getInstance(this).Alipay(mSubscriber, tradeId, "activity", payType);
    }

    /**
     * 初始化微信支付
     */
    private PayToWeiChat initPayToWeiChat(String orderString) {
        PayToWeiChat payToWeiChat = new PayToWeiChat();
        // Strips quotes and braces from the JSON text and splits it into key:value pairs. For
        // {"appid":"a1","sign":"s9"} this gives appid:a1 and sign:s9, so item[0] is the key and
        // item[1] is the value.
        String replay = orderString.replace("\"", "").replace("{", "").replace("}", "");
        String[] datas = replay.split(",");
        for (int i = 0; i < datas.length; i++) {
            // Only the text between the first and second colon is kept as the value.
            String[] item = datas[i].split(":");
            if (TextUtils.equals("timestamp", item[0])) {// 时间戳
                payToWeiChat.setTimestamp(item[1]);
            } else if (TextUtils.equals("appid", item[0])) {// appid
                payToWeiChat.setAppid(item[1]);
            } else if (TextUtils.equals("noncestr", item[0])) {// 随机字符串
                payToWeiChat.setNoncestr(item[1]);
            } else if (TextUtils.equals("partnerid", item[0])) {// 商户号
                payToWeiChat.setPartnerid(item[1]);
            } else if (TextUtils.equals("prepayid", item[0])) {// 预支付交易会话ID
                payToWeiChat.setPrepayid(item[1]);
            } else if (TextUtils.equals("package", item[0])) {// 扩展字段
                // The package value is always set to the fixed Sign=WXPay text; the value received
                // for that key is ignored.
                String pack = "Sign=WXPay";
                payToWeiChat.setPackageValue(pack);
            } else if (TextUtils.equals("sign", item[0])) {// 签名
                payToWeiChat.setSign(item[1]);
            }
        }
        return payToWeiChat;
    }

    /**
     * 根据活动id和总价请求订单号
     *
     * @param activityid 活动id
     * @param pricetotal 总价
     */
    private void getOrderId(String activityid, String pricetotal) {
        // Unsubscribing the previous request means callbacks from an earlier tap or the favourite
        // request no longer reach this page.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber(new SubscriberOnNextListener() {

            @Override
            public void onApiResult(Object obj, ApiType type, Object obj2) {
                if (obj instanceof ActivityOrderInfo) {
                    // The order id returned by the first request feeds the second request, the pay
                    // call.
                    pay(((ActivityOrderInfo) obj).getOrderid(), ApiType.Alipay);
                }
            }

            @Override
            public void onApiError(ApiResult apiError, ApiType type, Object obj) {
                if (apiError.code == 0)
                    showMsgDialog("" + apiError.error.getMessage());
                else
                    showMsgDialog("" + apiError.message);
            }
        }, this, false, ApiType.ActivityOrderSubmit, null);
        DataLoader.getInstance(mContext).ActivityOrdersubmit(mSubscriber, activityid, pricetotal);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from other apps to the Umeng share SDK, so share callbacks reach it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回到活动详情页面
     */
    public void returnToActivityDetailActivity() {
        // Sets a static flag on IntentContract that stays after this activity finishes.
        IntentContract.flag_callBack_To_Activity_Detail = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the payment handler singletons that were taken with this activity as their
        // context.
        AlipayPayHandler.recycleInstance();
        WeiChatPayHandler.recycleInstance();
    }
}
