/*
 * Shows the result of a successful payment in one of two layouts chosen by the "delivery" extra.
 * Delivery 1, also the default, shows the order number and a QR code image; delivery 2 shows a
 * waiting time, the order number and the pay and get times. initView asks the presenter for the
 * matching data, which comes back through loadSelfData or loadServerData. The back key, the
 * back-to-main buttons and finishToOperate all leave through backToScan, which sets the result
 * code that OrderDetailActivity.onActivityResult checks. onDestroy posts a shopping cart refresh
 * and a remove-order event carrying the order id.
 */
package com.lorrazo.gzgszx.view.pay;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.pay.OrderOkInfoToSelf;
import com.lorrazo.gzgszx.bean.pay.OrderOkInfoToServer;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.pay.OrderPayOKPresenter;
import com.lorrazo.gzgszx.viewinterface.pay.OrderPayOKContract;

import de.greenrobot.event.EventBus;

public class OrderPayOkActivity extends NavigationBarActivity implements OrderPayOKContract.View {
    private int delivery;//送货方式自取1，快递2
    private String orderId;
    private LinearLayout ll_self, ll_server;
    private TextView tv_order_num_self, tv_order_num_server, tv_pay_time_server, tv_get_time_server, tv_watting_time_server;

    private ImageView iv_code_self;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ok);
        // The presenter must exist before initView, because initView calls it directly.
        createPresenter(new OrderPayOKPresenter(this,this));
        initView();
    }

    private void initView() {
        delivery = getIntent().getIntExtra("delivery", 1);
        orderId = getIntent().getStringExtra("orderId");
        //自取
        ll_self = (LinearLayout) mMainLayout.findViewById(R.id.ll_self);
        tv_order_num_self = (TextView) mMainLayout.findViewById(R.id.tv_order_num_self);
        iv_code_self = (ImageView) mMainLayout.findViewById(R.id.iv_code_self);
        //快递
        ll_server = (LinearLayout) mMainLayout.findViewById(R.id.ll_server);
        tv_watting_time_server = (TextView) mMainLayout.findViewById(R.id.tv_watting_time_server);
        tv_order_num_server = (TextView) mMainLayout.findViewById(R.id.tv_order_num_server);
        tv_pay_time_server = (TextView) mMainLayout.findViewById(R.id.tv_pay_time_server);
        tv_get_time_server = (TextView) mMainLayout.findViewById(R.id.tv_get_time_server);
        // Any other delivery value leaves both sections as laid out and requests nothing.
        if (delivery == 1) {
            ll_self.setVisibility(View.VISIBLE);
            ll_server.setVisibility(View.GONE);
            ((OrderPayOKPresenter)presenter).loadSelfData(orderId);
        } else if (delivery == 2) {
            ll_self.setVisibility(View.GONE);
            ll_server.setVisibility(View.VISIBLE);
            ((OrderPayOKPresenter)presenter).loadServerData(orderId);
        }
    }
    public void loadSelfData(OrderOkInfoToSelf orderOkInfoToSelf){
        tv_order_num_self.setText(orderOkInfoToSelf.ordernum);
        GlideLoader.load(mContext,iv_code_self,orderOkInfoToSelf.qrcodepath);
    }

    public void loadServerData(OrderOkInfoToServer orderOkInfoToServer){
        // Html.fromHtml renders the font tag, so only the waiting minutes appear in red.
        tv_watting_time_server.setText(Html.fromHtml("请<font color=red>" + orderOkInfoToServer.waitingtime + "</font>分钟后，凭此订单到前台取您的书籍"));
        tv_order_num_server.setText(orderOkInfoToServer.ordernum);
        tv_pay_time_server.setText(orderOkInfoToServer.paytime);
        tv_get_time_server.setText(orderOkInfoToServer.gettime);
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        setOnClick(R.id.btn_check_detail_server);
        setOnClick(R.id.btn_back_main_server);
        setOnClick(R.id.btn_check_detail_self);
        setOnClick(R.id.btn_back_main_self);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_check_detail_server:
            case R.id.btn_check_detail_self:
                // -1: no list position; the detail screen's remove-order event carries the order id.
                IntentContract.IntentToActivityOrderDetail(mContext, orderId, -1);
                break;
            case R.id.btn_back_main_server:
            case R.id.btn_back_main_self:
                // Set before leaving so OrderDetailActivity finishes instead of doing its local
                // refresh.
                IntentContract.flag_callBack_To_Main = true;
                backToScan();
                break;
        }
    }

    @Override
    public void finishToOperate() {
        super.finishToOperate();
        //返回到订单页面，供付款后进行刷新操作
        backToScan();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回
            backToScan();
            // Returning true consumes the back key, so the default finish is skipped and the
            // result code is always set.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void backToScan() {
        // This value is the one OrderDetailActivity.onActivityResult compares resultCode against.
        setResult(IntentContract.resultCode);
        finish();
    }

    @Override
    protected void onDestroy() {
        //付款成功后通知购物车刷新
        EventBus.getDefault().post(new BaseEvent(BaseEventType.Event_Shoppingcart_Refresh));
        BaseEvent removeEvent = new BaseEvent(BaseEventType.Event_RemoveOrder);
        removeEvent.data = orderId;
        // Unlike OrderDetailActivity's sticky post, a plain post reaches only subscribers
        // registered at this moment.
        EventBus.getDefault().post(removeEvent);
        super.onDestroy();
    }

    @Override
    public void unsubscribe() {

    }
}
