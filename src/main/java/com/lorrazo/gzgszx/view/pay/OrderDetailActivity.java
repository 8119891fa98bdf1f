/*
 * Shows one order's details as a swipe-to-refresh list of its goods. A header carries the order
 * number and status, and a footer carries the price breakdown, times, invoice and a whole-order
 * refund button; the pickup and after-sales controls change with the status. initView installs a
 * refresh listener that asks the presenter for initOrderDetailData(orderId), and the presenter
 * answers through loadOrderDetailData, which fills the adapter and then calls
 * initListFootViewData. Cancel and refund requests go to the presenter, and refund results come
 * back through refreshGoodsStatus, which patches refund flags in place instead of reloading.
 * Paying opens OrderPayStyleActivity, and onActivityResult treats the payment as successful only
 * when the static IntentContract flag is set.
 */
package com.lorrazo.gzgszx.view.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.prirario.Utils;
import com.prirario.widget.SwipeView;
import com.widget.BaseTransparentDialog;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.OrderDetailListAdapter;
import com.lorrazo.gzgszx.bean.pay.OrderDetail;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.pay.OrderDetailPresenter;
import com.lorrazo.gzgszx.viewinterface.pay.OrderDetailContract;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OrderDetailActivity extends NavigationBarActivity implements OrderDetailContract.View {

    /**
     * Used by the refresh listener, the cancel confirmation and the remove-order event; initView
     * overwrites it with getStringExtra, which yields null when the caller sent no "orderId".
     */
    private String orderId = "";
    /**
     * The list handed to the adapter; loadOrderDetailData swaps in the server's goodslist, so
     * refreshGoodsStatus edits the same item objects the adapter renders.
     */
    private ArrayList<OrderDetail.OrderDetailGoodItem> mListData = new ArrayList<>();
    private OrderDetailListAdapter mListAdapter;
    private SwipeView mSwipeView;
    View headView, footView;
    private TextView tv_apply_service, tv_acquired_tip, tv_freetime, tv_freetime_tip;
    private LinearLayout ll_cancel_or_pay;
    /**
     * Last loaded detail; it stays null until the first load, which is why the pay button and
     * refreshGoodsStatus check it.
     */
    private OrderDetail orderDetail = null;
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Reset on entry so a flag left over from an earlier payment flow is not read by
        // onActivityResult as a payment started from this screen.
        IntentContract.isPaySusccess_from_OrderDetailActivity = false;//重置标记
        initView();
        createPresenter(new OrderDetailPresenter(this, this));
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        setOnClick(R.id.tv_apply_service);
        setOnClick(R.id.btn_cancel_order);
        setOnClick(R.id.btn_go_pay);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_apply_service:
                //售后服务
                String title = IntentContract.typeTitle[5];
                IntentContract.IntentoActivityWebView(OrderDetailActivity.this, title, IntentContract.type[5]);
                break;
            case R.id.btn_cancel_order:
                //取消订单
                showConfirmDialog(getResources().getString(R.string.my_order_confirm_cancel), 0);
                break;
            case R.id.btn_go_pay:
                if (orderDetail != null) {
                    Intent intent = new Intent(OrderDetailActivity.this, OrderPayStyleActivity.class);
                    // Discounts below 0.05 count as none, the same threshold the footer uses to
                    // hide the coupon row; e.g. pricetotal 30.0 with discount 5.0 passes 25.0,
                    // while discount 0.01 passes 30.0.
                    if (orderDetail.discount < 0.05) {
                        intent.putExtra("totalprice", orderDetail.pricetotal);
                    } else {
                        intent.putExtra("totalprice", orderDetail.pricetotal - orderDetail.discount);
                    }
                    intent.putExtra("orderId", orderDetail.id);
                    // Delivery is sent as a string.
                    intent.putExtra("delivery", "" + orderDetail.delivery);
                    intent.putExtra("ordernum", orderDetail.ordernum);
                    // Request code 1 is what onActivityResult checks to recognise a return from
                    // the payment screen.
                    startViewActivityForResult(intent, 1);
                }
                break;
        }
    }

    private void initView() {
        // Defaults to -1 when the caller gives no list position.
        position = getIntent().getIntExtra("position", -1);
        orderId = getIntent().getStringExtra("orderId");
        ll_cancel_or_pay = (LinearLayout) mMainLayout.findViewById(R.id.ll_cancel_or_pay);
        tv_apply_service = (TextView) mMainLayout.findViewById(R.id.tv_apply_service);
        tv_acquired_tip = (TextView) mMainLayout.findViewById(R.id.tv_acquired_tip);
        tv_freetime = (TextView) mMainLayout.findViewById(R.id.tv_freetime);
        tv_freetime_tip = (TextView) mMainLayout.findViewById(R.id.tv_freetime_tip);

        headView = View.inflate(mContext, R.layout.listheader_order_detail, null);
        footView = View.inflate(mContext, R.layout.listfoot_order_detail, null);
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        // Header and footer are added before setAdapter, which older ListView versions require.
        mSwipeView.getListView().addHeaderView(headView);
        mSwipeView.getListView().addFooterView(footView);
        // The adapter starts over the empty list; data arrives through setData in
        // loadOrderDetailData.
        mListAdapter = new OrderDetailListAdapter(mContext, mListData);
        mSwipeView.getListView().setAdapter(mListAdapter);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((OrderDetailPresenter) presenter).initOrderDetailData(orderId);
            }
        });
        // Starts the first load.
        mSwipeView.startRefresh();
    }

    @Override
    public void loadOrderDetailData(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
        // Clearing first means an order whose goodslist is null or empty shows no goods rather
        // than those from the previous load.
        mListData.clear();
        if (orderDetail.goodslist != null && orderDetail.goodslist.size() > 0) {
            mListData = orderDetail.goodslist;
            for (OrderDetail.OrderDetailGoodItem to : mListData) {
                // Each item carries the order's status because the adapter is given only the items
                // and the discount.
                to.status = orderDetail.status;//传Status给adapter
            }
        }
        mListAdapter.setData(mListData, orderDetail.discount);
        mSwipeView.ReLoadComplete();
        mSwipeView.stopFreshing();
        // Header and footer are refilled on every load, since they read fields of this detail.
        initListFootViewData(orderDetail);
    }

    @Override
    public void setRefresh(boolean refresh) {
        if (refresh) {
            mSwipeView.startRefresh();
        } else {
            mSwipeView.stopFreshing();
        }
    }

    @Override
    public void localRefreshData() {
        // Sticky so the order list still receives it even if it subscribes after this screen
        // finishes. It names the order, so each tab removes that order only if it lists it.
        BaseEvent mEvent = new BaseEvent(BaseEventType.Event_RemoveOrder);
        mEvent.data = orderId;
        EventBus.getDefault().postSticky(mEvent);
        // Finishing right after posting relies on the event being sticky, as noted above.
        finish();
    }

    private TextView tv_order_num, tv_order_status, tv_good_num, tv_discount_price, tv_freight, tv_shoppingbag, tv_pay_time, tv_order_time, tv_invoice, tv_total_price, tv_return_all_good, tv_taxnum;
    public String orderStatus[];

    public void initListFootViewData(final OrderDetail orderDetail) {
        if (headView != null) {
            tv_order_num = (TextView) headView.findViewById(R.id.tv_order_num);
            tv_order_status = (TextView) headView.findViewById(R.id.tv_order_status);
            tv_order_num.setText(String.format(getResources().getString(R.string.order_detail_ordernum), orderDetail.ordernum));
            // A status of -1 leaves the status text untouched; any other value indexes
            // R.array.order_status directly, so status 2 shows the third entry.
            if (orderDetail.status != -1) {
                orderStatus = mContext.getResources().getStringArray(R.array.order_status);
                tv_order_status.setText(orderStatus[orderDetail.status]);
            }
        }
        if (footView != null) {
            tv_good_num = (TextView) footView.findViewById(R.id.tv_good_num);
            tv_discount_price = (TextView) footView.findViewById(R.id.tv_pricetotal);

            tv_total_price = (TextView) footView.findViewById(R.id.tv_total_price);
            tv_freight = (TextView) footView.findViewById(R.id.tv_freight);
            tv_shoppingbag = (TextView) footView.findViewById(R.id.tv_shoppingbag);
            tv_pay_time = (TextView) footView.findViewById(R.id.tv_pay_time);
            tv_order_time = (TextView) footView.findViewById(R.id.tv_order_time);
            tv_invoice = (TextView) footView.findViewById(R.id.tv_invoice);
            tv_taxnum = (TextView) footView.findViewById(R.id.tv_taxnum);
            tv_return_all_good = (TextView) footView.findViewById(R.id.tv_return_all_good);
            // The whole-order return button is shown only for status 2, the state
            // setFreeTimeToGetBook treats as picked up.
            tv_return_all_good.setVisibility(orderDetail.status == 2 ? View.VISIBLE : View.GONE);
            setRefundBtnStatusByRefund(tv_return_all_good, orderDetail.refund);

            tv_return_all_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this call's orderDetail parameter, and each load
                    // installs a new listener, so a click always acts on the latest load.
                    if (orderDetail != null) {
                        if (orderDetail.havetjsp) {
                            showUnReturnGoodsDialog();//显示特价商品不可退货的提示弹框
                        } else {
                            orderRefund("order", orderDetail.id);
                        }
                    }
                }
            });

            // tv_total_price shows goodsprice, while tv_discount_price, bound to tv_pricetotal,
            // shows pricetotal.
            tv_total_price.setText(String.format(getResources().getString(R.string.order_detail_goodsprice), orderDetail.goodsprice));
            tv_discount_price.setText(String.format(getResources().getString(R.string.order_detail_pricetotal), orderDetail.pricetotal));
            tv_pay_time.setText(orderDetail.paydate);
            tv_order_time.setText(orderDetail.orderdate);

            tv_good_num.setText(String.format(getResources().getString(R.string.order_detail_goodnum), orderDetail.totalnum));

            //纳税人识别号
            if (orderDetail.taxnumber != null) {
                // An empty or null tax number leaves whatever text the view already holds,
                // including a value from an earlier load.
                if (!TextUtils.isEmpty(orderDetail.taxnumber)) {
                    tv_taxnum.setText(orderDetail.taxnumber);
                }
            }
            if (orderDetail.status == 0) {
                //待付款状态下，不显示付款时间
                footView.findViewById(R.id.rl_pay_time).setVisibility(View.GONE);
                footView.findViewById(R.id.v1_divider_pay_time).setVisibility(View.GONE);
            }

            //金额为0时，不显示对应的金额行
            if (orderDetail.zhejin < 0.05) {
                // Below 0.05 counts as zero rather than testing doubles for equality; e.g. zhejin
                // 0.04 hides the row, while 0.05 shows it with a leading "-".
                footView.findViewById(R.id.ll_zhejin_price).setVisibility(View.GONE);
                footView.findViewById(R.id.view_divider_zhejin_price).setVisibility(View.GONE);
            } else {
                footView.findViewById(R.id.ll_zhejin_price).setVisibility(View.VISIBLE);
                footView.findViewById(R.id.view_divider_zhejin_price).setVisibility(View.VISIBLE);
                ((TextView) footView.findViewById(R.id.tv_zhejin_price)).setText("-" + String.format(getResources().getString(R.string.order_detail_zhejinprice), orderDetail.zhejin));
            }
            // The coupon row uses the same threshold as the pay button, so the amount shown here
            // matches what was subtracted from the price passed to the payment screen.
            if (orderDetail.discount < 0.05) {
                footView.findViewById(R.id.ll_coupon_price).setVisibility(View.GONE);
                footView.findViewById(R.id.view_divider_coupon_price).setVisibility(View.GONE);
            } else {
                footView.findViewById(R.id.ll_coupon_price).setVisibility(View.VISIBLE);
                footView.findViewById(R.id.view_divider_coupon_price).setVisibility(View.VISIBLE);
                ((TextView) footView.findViewById(R.id.tv_coupon_price)).setText("-" + String.format(getResources().getString(R.string.order_detail_couponprice), orderDetail.discount));
            }
            // Freight and the shopping bag are shown with "+", while zhejin and the coupon are
            // shown with "-".
            if (orderDetail.freight < 0.05) {
                footView.findViewById(R.id.ll_freight).setVisibility(View.GONE);
                footView.findViewById(R.id.view_divider_freight).setVisibility(View.GONE);
            } else {
                footView.findViewById(R.id.ll_freight).setVisibility(View.VISIBLE);
                footView.findViewById(R.id.view_divider_freight).setVisibility(View.VISIBLE);
                tv_freight.setText("+" + String.format(getResources().getString(R.string.order_detail_freight), orderDetail.freight));
            }
            if (orderDetail.shoppingbag < 0.05) {
                footView.findViewById(R.id.ll_shoppingbag).setVisibility(View.GONE);
                footView.findViewById(R.id.view_divider_shoppingbag).setVisibility(View.GONE);
            } else {
                footView.findViewById(R.id.ll_shoppingbag).setVisibility(View.VISIBLE);
                footView.findViewById(R.id.view_divider_shoppingbag).setVisibility(View.VISIBLE);
                tv_shoppingbag.setText("+" + String.format(getResources().getString(R.string.order_detail_shoppingbag), orderDetail.shoppingbag));
            }

            // Its views live in the main layout rather than the footer, but they are refreshed
            // here so they follow each load.
            setFreeTimeToGetBook(orderDetail);
            tv_invoice.setText(orderDetail.invoice);
        }
    }

    /**
     * Sets the main-layout controls by status: 0 shows the cancel/pay bar, 1 shows a pickup
     * countdown or tip, and 2 shows after-sales; any other status leaves every visibility as it
     * was.
     */
    private void setFreeTimeToGetBook(OrderDetail orderDetail) {
        if (orderDetail.status == 0) {
            tv_freetime.setVisibility(View.GONE);
            tv_freetime_tip.setVisibility(View.GONE);
            tv_acquired_tip.setVisibility(View.GONE);
            tv_apply_service.setVisibility(View.GONE);
            ll_cancel_or_pay.setVisibility(View.VISIBLE);
        } else if (orderDetail.status == 1) {
            // The waiting time minus this value gives the minutes left; e.g. waitingtime 30 and
            // min 12 give 18.
            long min = Utils.getDateToMin(orderDetail.paydate, orderDetail.serverdate, 0);
            long remain_time = orderDetail.waitingtime - min;
            // A negative remainder or ispack == 1 hides the countdown, and the acquired tip then
            // appears only for delivery 2.
            if (remain_time < 0 || orderDetail.ispack == 1) {
                tv_freetime.setVisibility(View.GONE);
                tv_freetime_tip.setVisibility(View.GONE);
                //送货单记录有“快递”时
                if (orderDetail.delivery == 2) {
                    tv_acquired_tip.setVisibility(View.VISIBLE);
                } else {
                    tv_acquired_tip.setVisibility(View.GONE);
                }
            } else {
                // This branch sets the countdown text but changes visibility only for delivery 1,
                // so other delivery values keep the layout's visibility.
                tv_freetime.setText(String.format(getResources().getString(R.string.order_detail_min), remain_time));
                tv_acquired_tip.setVisibility(View.GONE);

                //送货单记录有“自取”时
                if (orderDetail.delivery == 1) {
                    tv_freetime_tip.setVisibility(View.GONE);//隐藏文字
                    tv_freetime.setVisibility(View.GONE);
                }
            }
            // Status 1 always hides after-sales and the cancel/pay bar, whichever branch ran
            // above.
            tv_apply_service.setVisibility(View.GONE);
            ll_cancel_or_pay.setVisibility(View.GONE);
        } else if (orderDetail.status == 2) {//已提货状态
            tv_freetime.setVisibility(View.GONE);
            tv_freetime_tip.setVisibility(View.GONE);
            tv_acquired_tip.setVisibility(View.GONE);
            tv_apply_service.setVisibility(View.VISIBLE);
            ll_cancel_or_pay.setVisibility(View.GONE);
        }
    }

    /**
     * 取消订单提示框
     */
    private void showConfirmDialog(String content_tip, final int type) {
        // A new dialog and view are built on each call, so the click handlers capture this call's
        // type.
        final BaseTransparentDialog confirmdialog = new BaseTransparentDialog(mContext, R.style.common_dialog);
        View view = View.inflate(mContext, R.layout.dialog_comfirm_info, null);
        ((TextView) view.findViewById(R.id.tv_tip)).setText(content_tip);
        view.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0://取消订单
                        ((OrderDetailPresenter) presenter).cancelOrder(orderId);
                        break;
                }
                // Any type other than 0 just closes the dialog.
                confirmdialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmdialog.dismiss();
            }
        });
        confirmdialog.setView(view);
        confirmdialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // IntentContract.resultCode is what OrderPayOkActivity.backToScan sets, so only a return
        // through that screen gets past this check.
        if (resultCode == IntentContract.resultCode) {
            //付款成功返回标识
            if (IntentContract.isPaySusccess_from_OrderDetailActivity) {
                if (requestCode == 1) {//付款后返回
                    // OrderPayOkActivity sets this flag from its back-to-main buttons; in that
                    // case the screen closes without posting the remove-order event itself.
                    if (IntentContract.flag_callBack_To_Main) {//扫一扫的返回
                        finish();
                    } else {
                        // 本地刷新
                        localRefreshData();
                    }
                }
                // The flag is reset for any result carrying the matching result code, whatever the
                // request code.
                IntentContract.isPaySusccess_from_OrderDetailActivity = false;//重置标记
            }
        }
    }

    /**
     * The presenter's outcome returns through refreshGoodsStatus.
     */
    public void orderRefund(String type, String idbyType) {
        ((OrderDetailPresenter) presenter).orderRefund(type, idbyType);
    }

    /**
     * 设置订单/单本商品退货成功后的刷新
     */
    @Override
    public void refreshGoodsStatus(String type, String idbyType) {
        if (orderDetail != null) {
            // A whole-order return marks the order and every item as returned, which disables the
            // button through setRefundBtnStatusByRefund.
            if (TextUtils.equals(type, "order")) {
                //单个订单申请退货
                orderDetail.refund = 1;//订单refund=1
                for (OrderDetail.OrderDetailGoodItem it : mListData) {
                    //设置每本商品refund=1
                    it.refund = 1;
                }
                setRefundBtnStatusByRefund(tv_return_all_good, orderDetail.refund);
                mListAdapter.setData(mListData, orderDetail.discount);
            } else if (TextUtils.equals(type, "goods")) {
                //单个商品申请退货,刷新退货状态
                if (mListData.size() == 1) {
                    orderDetail.refund = 1;
                    mListData.get(0).refund = 1;
                }
                // Marks the item whose itemid matches, then derives the order flag: it becomes 0
                // if any item is still 0, otherwise 1; e.g. item flags [1,0,1] give 0, and [1,1,1]
                // give 1.
                if (mListData.size() > 1) {
                    //先设置退货状态
                    for (OrderDetail.OrderDetailGoodItem it : mListData) {
                        if (idbyType.equals(it.itemid)) {
                            it.refund = 1;
                            break;
                        }
                    }
                    //设置订单退货状态
                    for (OrderDetail.OrderDetailGoodItem it : mListData) {
                        if (it.refund == 0) {
                            /**订单中的商品有一个refund==0时，即为订单可退货**/
                            orderDetail.refund = 0;
                            break;
                        } else {
                            /**订单中的商品refund都为1时，订单为全部退货完成**/
                            orderDetail.refund = 1;
                        }
                    }
                }
                setRefundBtnStatusByRefund(tv_return_all_good, orderDetail.refund);
                mListAdapter.setData(mListData, orderDetail.discount);
            }
        }
    }

    /**
     * Refund 0 and any unknown value leave the button active with the red "return all" text; 1 and
     * 2 grey it out and disable it, differing only in their text.
     */
    public void setRefundBtnStatusByRefund(TextView tv_return_good, int refund) {
        switch (refund) {
            case 0://可退款
                tv_return_good.setBackgroundResource(R.drawable.selector_depth_grey);
                tv_return_good.setTextColor(Color.parseColor("#E6212A"));
                tv_return_good.setClickable(true);
                tv_return_good.setEnabled(true);
                tv_return_good.setText(getString(R.string.order_detail_refund_good_all));
                break;
            case 1://部分退款或全部退款
                tv_return_good.setBackgroundResource(R.drawable.bg_depth_grey_n);
                tv_return_good.setTextColor(Color.parseColor("#C2C2C2"));
                tv_return_good.setClickable(false);
                tv_return_good.setEnabled(false);
                tv_return_good.setText(getString(R.string.order_detail_refund_even));
                break;
            case 2://已全部退款
                tv_return_good.setBackgroundResource(R.drawable.bg_depth_grey_n);
                tv_return_good.setTextColor(Color.parseColor("#C2C2C2"));
                tv_return_good.setClickable(false);
                tv_return_good.setEnabled(false);
                tv_return_good.setText(getString(R.string.order_detail_refund_finish));
                break;
            default://默认为可退
                tv_return_good.setBackgroundResource(R.drawable.selector_depth_grey);
                tv_return_good.setTextColor(Color.parseColor("#E6212A"));
                tv_return_good.setClickable(true);
                tv_return_good.setEnabled(true);
                tv_return_good.setText(getString(R.string.order_detail_refund_good_all));
                break;
        }
    }

    /**
     * The tip view is inflated once and reused, while a new dialog is built around it on each
     * call.
     */
    View unReturnView;
    BaseTransparentDialog unReturndialog;

    /**
     * 显示特价商品不可退货的提示弹框
     **/
    public void showUnReturnGoodsDialog() {
        if (unReturnView == null) {
            unReturnView = View.inflate(mContext, R.layout.dialog_discount_good_tip, null);
        } else {
            // On reuse the view is still attached to the previous dialog, and Android throws when
            // a view that already has a parent is added again.
            Utils.removeParent(unReturnView);
        }
        // The listener reads the field, which is reassigned just below before any click can occur,
        // so it dismisses the dialog currently shown.
        unReturnView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unReturndialog.dismiss();
            }
        });
        unReturndialog = new BaseTransparentDialog(mContext, R.style.common_dialog);
        // Only the confirm button closes the tip.
        unReturndialog.setCanceledOnTouchOutside(false);
        unReturndialog.setView(unReturnView);
        unReturndialog.show();
    }

    @Override
    public void unsubscribe() {

    }
}
