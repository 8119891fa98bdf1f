/*
 * Shows the order to be paid and collects the buyer's choices before the order is sent: pickup
 * method, home delivery with an address, a shopping bag, a coupon and invoice details. The
 * presenter loads the goods into `mGoods`. Its list fills the list view and its flags set up the
 * footer options. Choosing a bag, a coupon or freight changes `mGoods.pricetotal` and
 * `mGoods.oldpricetotal` in place, and the shown total is recomputed after each change. Address,
 * coupon and invoice screens return through `onActivityResult`, keyed by request code. A toolbar
 * button starts the customer-service chat, initialising its SDK first if needed.
 */
package com.lorrazo.gzgszx.view.pay;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.google.gson.Gson;
import com.m7.imkfsdk.chat.LoadingFragmentDialog;
import com.moor.imkf.GetPeersListener;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.InitListener;
import com.moor.imkf.model.entity.Peer;
import com.moor.imkf.utils.NetUtils;
import com.utils.GetJsonDataUtil;
import com.utils.LogUtil;
import com.utils.SoftwareManagerUtils;
import com.prirario.Utils;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.CRMApplication;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.OrderPayListAdapter;
import com.lorrazo.gzgszx.adapter.chat.widget.PeerDialog;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.lorrazo.gzgszx.bean.integral.AddressItem;
import com.lorrazo.gzgszx.bean.pay.FreightInfo;
import com.lorrazo.gzgszx.bean.pay.Goods;
import com.lorrazo.gzgszx.bean.selectaddress.JsonBean;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.pay.OrderPayPresenter;
import com.lorrazo.gzgszx.view.integral.AddOrRevicseAddressActivity;
import com.lorrazo.gzgszx.view.integral.AddressListActivity;
import com.lorrazo.gzgszx.viewinterface.pay.OrderPayContract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 订单支付界面
 */
public class OrderPayActivity extends NavigationBarActivity implements OrderPayContract.View {

    private SwipeView mSwipeView;
    private TextView mTv_total;//底部总计金额

    /**
     * Order content string from the launching intent; it is passed unchanged to the presenter's
     * `loadData` and submitted again as the "data" parameter.
     */
    private String data;//商品详情内容
    /**
     * Replaced by the coupon screen's result and reset to 0 on every load.
     */
    private int discountId = 0;//优惠券id，默认是无
    /**
     * 1 means self pickup and 2 means customer-service collection; `initDelivery` and the two
     * pickup rows write it.
     */
    private int delivery = 1;//收书方式，默认是直接取件
    /**
     * List footer inflated once in `initView`; every option view, checkbox and address field is
     * looked up from it.
     */
    private View footView;
    private OrderPayListAdapter mListAdapter;
    /**
     * Null until the first load; the bag, coupon and freight handlers change its totals in place,
     * so the shown total always reflects every current choice.
     */
    private Goods mGoods;
    /**
     * After a load this can point at the goods object's own list, not a separate copy.
     */
    private ArrayList<Goods.GoodsItem> mListData = new ArrayList<>();

    private LinearLayout ll_delivery_style;
    private TextView tv_add_address;
    private boolean isCheckdelivery = false;//是否选择送货上门，默认为false

    private CheckBox cb_self_getbook;
    private CheckBox cb_server_getbook;
    private CheckBox cb_delivery;//选择送货上门的CheckBox
    private CheckBox cb_bag;
    private TextView tv_bussiness_name;
    private TextView tv_bag_price;
    private TextView tv_freight;

    private boolean isCheckShopBag = false;//是否选择购物袋，默认为false
    private TextView tv_address;
    private String address = "";//选择送货地址
    /**
     * -1 means no address has been picked; cases 4 and 5 in `onActivityResult` write it.
     */
    private int addressId = -1;//选择送货地址的id
    private String invoice;//录入的发票信息
    private String taxnum = "";//发票税号
    /**
     * Set by the presenter through `setIsArrived`; it only blocks payment when home delivery is
     * selected.
     */
    private boolean isArrived = true;//地址是否达到选定区域


    /**
     * The presenter is created before `initView` because `initView` installs a refresh listener
     * that calls it and then starts a refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        createPresenter(new OrderPayPresenter(this, this));
        initView();
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // Routes clicks on the pay button to `onClick` below.
        setOnClick(R.id.btn_pay);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_pay:
                // Address checks only apply when home delivery is ticked; pickup orders skip them.
                if (isCheckdelivery) {
                    if (!isArrived) {
                        showToast(getString(R.string.order_pay_mistake_address));
                        break;
                    }
                    // An empty address field means no address was loaded, because `loadAddress`
                    // clears this field before filling it.
                    if (tv_address != null && tv_address.getText().toString().trim().equals("")) {
                        showToast(getResources().getString(R.string.address_no_default));
                        break;
                    }
                }
                if (DataLoader.getInstance(mContext).getLoginInfo() == null) {//未登录时引导至登陆界面
                    IntentContract.IntentToLogin(mContext, "OrderPayActivity");
                } else {
                    // Nothing is sent before the first load has filled `mGoods`.
                    if (mGoods != null && footView != null) {
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("data", data);
                        // `iscardzk == 1` selects the discounted total, otherwise the original
                        // total; the same rule picks the total shown at the bottom.
                        paramsMap.put("pricetotal", mGoods.iscardzk == 1 ? mGoods.pricetotal : mGoods.oldpricetotal);//传入图书的总价格
                        paramsMap.put("discountid", discountId);
                        paramsMap.put("invoice", invoice);//发票抬头
                        paramsMap.put("delivery", delivery);//收书方式
                        // The address text is sent even when delivery is off, so it may be empty
                        // or a previously loaded address.
                        paramsMap.put("address", tv_address.getText().toString().trim());
                        paramsMap.put("needshoppingbag", isCheckShopBag ? 1 : 0);//是否需要购物袋，1表示需要，0表示不需要
                        paramsMap.put("needcourier", isCheckdelivery ? 1 : 0);//是否需要上门，1表示需要，0表示不需要
                        // Current freight, which is 0 unless a freight result was applied through
                        // `setFreightData`.
                        paramsMap.put("freight", freight);//运费
                        paramsMap.put("taxnumber", taxnum);//税号
                        ((OrderPayPresenter) presenter).orderSubmit(paramsMap);
                    }
                }
                break;
        }
    }

    /**
     * Wires the chat button, builds the footer and list, and starts the first load through a
     * refresh.
     */
    private void initView() {
        setRightImage(R.mipmap.nav_yijian, 0);
        findViewById(R.id.iv_right_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat needs a login; otherwise the user is sent to the login screen tagged with
                // this screen's name.
                if (DataLoader.getInstance(OrderPayActivity.this).getLoginInfo() == null) {//未登录时引导至登陆界面
                    IntentContract.IntentToLogin(OrderPayActivity.this, "OrderPayActivity");
                } else {
                    goToIMActivity();
                }
            }
        });
        // Read once here; every later refresh reloads with the same value.
        data = getIntent().getStringExtra("data");
        mTv_total = (TextView) findViewById(R.id.tv_total);
        footView = View.inflate(mContext, R.layout.listfoot_order_pay, null);
        ll_delivery_style = (LinearLayout) footView.findViewById(R.id.ll_delivery_style);//送货地址的布局
        tv_add_address = (TextView) footView.findViewById(R.id.tv_add_address);
        tv_address = (TextView) footView.findViewById(R.id.tv_address);
        // Both address views start hidden; `loadAddress` and the delivery toggle decide later
        // which one shows.
        ll_delivery_style.setVisibility(View.GONE);
        tv_add_address.setVisibility(View.GONE);
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        // The footer is added before `setAdapter`, which older Android versions require for list
        // footers.
        mSwipeView.getListView().addFooterView(footView);
        mListAdapter = new OrderPayListAdapter(mContext, mListData);
        mSwipeView.getListView().setAdapter(mListAdapter);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((OrderPayPresenter) presenter).loadData(data);
            }
        });
        // Shows the refresh indicator; the data itself arrives later through `loadData`.
        mSwipeView.startRefresh();
    }

    /**
     * 刷新ListView中的数据
     *
     * @param goods 数据源
     */
    public void refreshListData(Goods goods) {
        // The old rows are cleared first, so when the new goods list is null or empty the list
        // shows nothing.
        mListData.clear();
        if (goods.goodslist != null && goods.goodslist.size() > 0) {
            // The adapter then works on the goods object's own list.
            mListData = goods.goodslist;
        }
        mListAdapter.setData(mListData);
        /*刷新优惠计算的第一个总金额*/
        goods.firstTotalPrice = goods.pricetotal;
        goods.firstOldpricetotal = goods.oldpricetotal;
        // The shown total uses the same `iscardzk` rule as the submitted price.
        mTv_total.setText(String.format(mContext.getResources()
                .getString(R.string.my_order_pricetotal), goods.iscardzk == 1 ? goods.pricetotal : goods.oldpricetotal));
    }

    /**
     * 刷新ListView底部的数据
     *
     * @param goods 数据源
     */
    public void refreshListFootViewData(final Goods goods) {
        // Looks up the footer views and rebinds every option listener for the newly loaded goods;
        // it runs on each load.
        if (footView != null) {
            footView.findViewById(R.id.rl_taitou).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderPayActivity.this, InvoiceInputActivity.class);
                    intent.putExtra("invoice", invoice);
                    intent.putExtra("taxnum", taxnum);
                    // Request code 3 comes back to the invoice branch of `onActivityResult` with
                    // the new title and tax number.
                    startActivityForResult(intent, 3);
                }
            });
            tv_bussiness_name = (TextView) footView.findViewById(R.id.tv_bussiness_name);
            tv_bag_price = (TextView) footView.findViewById(R.id.tv_bag_price);
            tv_freight = (TextView) footView.findViewById(R.id.tv_freight);
            cb_self_getbook = (CheckBox) footView.findViewById(R.id.cb_self_getbook);//自取
            cb_server_getbook = (CheckBox) footView.findViewById(R.id.cb_server_getbook);//客服收书
            cb_delivery = (CheckBox) footView.findViewById(R.id.cb_delivery);
            cb_bag = (CheckBox) footView.findViewById(R.id.cb_bag);
            // Runs after the checkboxes are found, because `initDelivery` ticks them.
            initDelivery(goods.hid_delivery);
            ((TextView) footView.findViewById(R.id.tv_server_getbook_tip)).setText(
                    String.format(getResources().getString(R.string.scan_server_getbook_tip), goods.waitingtime));
            ((TextView) findViewById(R.id.tv_tip_coupon)).setText(getResources()
                    .getString(goods.isusable == 0 ? R.string.order_pay_unuserable : R.string.order_pay_userable));

            /*自取的条目的点击事件*/
            footView.findViewById(R.id.rl_self_getbook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The two pickup checkboxes act as a pair: ticking one unticks the other, and
                    // `delivery` follows the ticked one.
                    cb_self_getbook.setChecked(true);
                    cb_server_getbook.setChecked(false);
                    delivery = 1;
                }
            });
            /*客服收书的条目的点击事件*/
            footView.findViewById(R.id.rl_server_getbook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cb_self_getbook.setChecked(false);
                    cb_server_getbook.setChecked(true);
                    delivery = 2;
                }
            });
            /*送货上门的条目的点击事件*/
            footView.findViewById(R.id.rl_delivery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Home delivery is a toggle that is independent of the pickup pair.
                    isCheckdelivery = !isCheckdelivery;
                    cb_delivery.setChecked(isCheckdelivery);
                    // The address row only shows when delivery is on and the "add address" prompt
                    // is hidden, which means an address is loaded.
                    ll_delivery_style.setVisibility(isCheckdelivery && tv_add_address.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    // With a loaded address, freight is requested for it. Unticking, or having no
                    // address, clears the freight and takes it back out of the totals.
                    if (isCheckdelivery && tv_add_address.getVisibility() == View.GONE) {
                        address = tv_address.getText().toString().trim();
                        if (address != null && address.length() > 0) {
                            getFreight(address);
                        }
                    } else {
                        setFreightData("0");
                    }
                }
            });

            /*添加新地址的点击事件*/
            footView.findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderPayActivity.this, AddOrRevicseAddressActivity.class);
                    intent.putExtra("Activity_Flag", IntentContract.Activity_IntegralDetail);
                    // Request code 5 returns a newly created address and also switches home
                    // delivery on.
                    startViewActivityForResult(intent, 5);
                }
            });

            /*收货地址条目的点击事件*/
            footView.findViewById(R.id.ll_delivery_style).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrderPayActivity.this, AddressListActivity.class);
                    intent.putExtra("flagActivity", "OrderPayActivity");
                    // Request code 4 returns an address picked from the saved list.
                    startViewActivityForResult(intent, 4);
                }
            });
            footView.findViewById(R.id.rl_bag).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both totals move by the bag price, so the shown total stays right whichever
                    // one `iscardzk` picks. For example, totals of 90 and 100 with a bag of 2
                    // become 92 and 102, and unticking restores 90 and 100.
                    isCheckShopBag = !isCheckShopBag;
                    cb_bag.setChecked(isCheckShopBag);
                    if (mGoods != null) {
                        if (isCheckShopBag) {
                            mGoods.pricetotal += mGoods.shoppingbag;
                            mGoods.oldpricetotal += mGoods.shoppingbag;
                            tv_bag_price.setText(String.format(getString(R.string.my_order_bagprice), mGoods.shoppingbag));
                        } else {
                            mGoods.pricetotal -= mGoods.shoppingbag;
                            mGoods.oldpricetotal -= mGoods.shoppingbag;
                            tv_bag_price.setText("￥0.0");
                        }
                        mTv_total.setText(
                                String.format(getString(R.string.my_order_pricetotal), mGoods.iscardzk == 1 ? mGoods.pricetotal : mGoods.oldpricetotal));
                    }
                }
            });

            /*自取帮助的点击事件*/
            footView.findViewById(R.id.ll_self_getbook_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 1 of the title and type arrays is used together for the self-pickup
                    // help page, and index 2 below for the collection help page.
                    String title = IntentContract.typeTitle[1];
                    IntentContract.IntentoActivityWebView(OrderPayActivity.this, title, IntentContract.type[1]);
                }
            });

            /*客服收书帮助的点击事件*/
            footView.findViewById(R.id.ll_server_getbook_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = IntentContract.typeTitle[2];
                    IntentContract.IntentoActivityWebView(OrderPayActivity.this, title, IntentContract.type[2]);
                }
            });

            /*优惠券条目的点击事件*/
            footView.findViewById(R.id.rl_coupon_price).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataLoader.getInstance(mContext).getLoginInfo() == null) {//未登录时引导至登陆界面
                        IntentContract.IntentToLogin(mContext, "OrderPayActivity");
                    } else {
                        // When `isusable` is 0 the row does nothing for a logged-in user.
                        if (goods.isusable == 0) {//不能使用优惠券
                            return;
                        }
                        Intent intent = new Intent(OrderPayActivity.this, OrderCouponActivity.class);
                        // Sends the total from before any bag, freight or coupon, so the coupon
                        // screen judges eligibility on the goods alone.
                        intent.putExtra("totalprice", goods.firstTotalPrice);//传入默认的图书总价格
                        startViewActivityForResult(intent, 1);
                    }
                }
            });
        }

    }

    /**
     * Shows the pickup options allowed by `hid_delivery` and preselects one of them: 0 shows both
     * and picks self pickup, 1 shows only collection, and 2 shows only self pickup. The divider is
     * hidden when a single option remains.
     */
    private void initDelivery(int hid_delivery) {
        switch (hid_delivery) {
            case 0://显示“自取”和“客服收书”
                footView.findViewById(R.id.rl_self_getbook).setVisibility(View.VISIBLE);
                footView.findViewById(R.id.rl_server_getbook).setVisibility(View.VISIBLE);
                delivery = 1;
                cb_self_getbook.setChecked(true);
                cb_server_getbook.setChecked(false);
                break;
            case 1://只显示“客服收书”
                footView.findViewById(R.id.rl_self_getbook).setVisibility(View.GONE);
                footView.findViewById(R.id.rl_server_getbook).setVisibility(View.VISIBLE);
                delivery = 2;
                cb_self_getbook.setChecked(false);
                cb_server_getbook.setChecked(true);
                footView.findViewById(R.id.view_divider_devliery).setVisibility(View.GONE);
                break;
            case 2://只显示“自取”
                footView.findViewById(R.id.rl_self_getbook).setVisibility(View.VISIBLE);
                footView.findViewById(R.id.rl_server_getbook).setVisibility(View.GONE);
                delivery = 1;
                cb_self_getbook.setChecked(true);
                cb_server_getbook.setChecked(false);
                footView.findViewById(R.id.view_divider_devliery).setVisibility(View.GONE);
                break;
            // Any other value leaves visibility, the checkboxes and `delivery` unchanged.
            default:
                break;
        }
    }

    @Override
    public void loadData(Goods goods) {
        this.mGoods = goods;//保存网络访问时返回的数据结果
        // Fresh totals hold no bag, freight or coupon, so those choices start over.
        isCheckShopBag = false;
        isCheckdelivery = false;
        freight = 0;
        discountId = 0;
        refreshListData(mGoods);
        refreshListFootViewData(mGoods);
        // These resets come after `refreshListFootViewData` because that call assigns the checkbox
        // and price fields; on the first load they are still null before it.
        cb_bag.setChecked(false);
        cb_delivery.setChecked(false);
        tv_bag_price.setText("￥0.0");
        tv_freight.setText("￥0.0");
        ll_delivery_style.setVisibility(View.GONE);
        ((TextView) footView.findViewById(R.id.tv_coupon_price)).setText("选择 〉");
        // The coupon hint shows again because no coupon is applied to the fresh totals.
        findViewById(R.id.tv_tip_coupon).setVisibility(View.VISIBLE);
    }

    @Override
    public void loadAddress(AddressItem info) {
        if (footView != null) {
            ((TextView) footView.findViewById(R.id.tv_name)).setText("");
            ((TextView) footView.findViewById(R.id.tv_phone)).setText("");
            ((TextView) footView.findViewById(R.id.tv_address)).setText("");
            if (info.address == null || info.address.trim().equals("")) {
                tv_add_address.setVisibility(View.VISIBLE);
            } else {
                tv_add_address.setVisibility(View.GONE);
                ((TextView) footView.findViewById(R.id.tv_name)).setText(info.consignee);
                ((TextView) footView.findViewById(R.id.tv_phone)).setText(info.phone);
                ((TextView) footView.findViewById(R.id.tv_address)).setText(info.address);
            }
        }
    }

    @Override
    public void setRefresh(boolean isRefresh) {
        if (isRefresh) {
            mSwipeView.startRefresh();
        } else {
            mSwipeView.stopFreshing();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == IntentContract.resultCode) {
            switch (requestCode) {
                case 1://优惠券
                    // An earlier coupon is added back first, so choosing a second coupon replaces
                    // the first instead of stacking. For example, a total of 80 after a coupon of
                    // 10 returns to 90, and a new coupon of 15 then makes it 75.
                    if (mGoods.isUserCoupon) {
                        mGoods.pricetotal += mGoods.couponPrice;
                        mGoods.oldpricetotal += mGoods.couponPrice;//按照已经使用优惠券的情况，依次恢复成未使用优惠券之前的状态
                    }
                    // A missing id falls back to 0, the same as no coupon.
                    discountId = data.getIntExtra("discountId", 0);
                    if (footView != null) {
                        // A missing amount falls back to 0, and a missing card flag falls back to
                        // 1, which selects the discounted total.
                        float discountmoney = data.getFloatExtra("discountmoney", 0);
                        mGoods.iscardzk = data.getIntExtra("iscardzk", 1);//1表示能使用全场优惠卡，0表示不能使用全场优惠卡
                        TextView tv_coupon_price = (TextView) footView.findViewById(R.id.tv_coupon_price);
                        tv_coupon_price.setText("-￥" + discountmoney);
                        findViewById(R.id.tv_tip_coupon).setVisibility(View.GONE);//可用优惠券提示语消失
                        // Both totals drop by the coupon amount so either one can be shown.
                        mGoods.pricetotal -= discountmoney;//减去使用优惠券之后减少的价格
                        mGoods.oldpricetotal -= discountmoney;
                        if (mGoods.iscardzk == 1) {
                            mTv_total.setText(String.format(mContext.getResources().getString(R.string.my_order_pricetotal), mGoods.pricetotal));
                        } else if (mGoods.iscardzk == 0) {
                            mTv_total.setText(String.format(mContext.getResources().getString(R.string.my_order_pricetotal), mGoods.oldpricetotal));
                        }
                        // Remembered so that the next coupon result can undo this one.
                        mGoods.couponPrice = discountmoney;
                        mGoods.isUserCoupon = true;
                    }
                    break;
                case 2://完成支付的操作
                    // Request code 2 closes the screen once payment is done.
                    finish();
                    break;
                case 3://发票信息
                    // The returned title and tax number are both sent with the next submit. The
                    // invoice hint hides only when the title has visible text.
                    invoice = data.getStringExtra("invoice_bussiness");
                    taxnum = data.getStringExtra("taxnum");
                    if (!TextUtils.isEmpty(invoice.trim())) {
                        footView.findViewById(R.id.tv_tip_fapiao).setVisibility(View.INVISIBLE);
                    } else {
                        footView.findViewById(R.id.tv_tip_fapiao).setVisibility(View.VISIBLE);
                    }
                    tv_bussiness_name.setText(invoice);
                    break;
                case 4://选择地址返回的值
                    address = data.getStringExtra("Address");
                    addressId = data.getIntExtra("AddressId", -1);
                    ((OrderPayPresenter) presenter).getAddressForId(addressId, address);
                    // The address row shows only for a real id while a network is available; the
                    // presenter loads the address details for this id.
                    if (addressId != -1 && Utils.isInternetAvaiable(OrderPayActivity.this) && ll_delivery_style != null) {
                        ll_delivery_style.setVisibility(View.VISIBLE);
                    } else {
                        ll_delivery_style.setVisibility(View.GONE);
                    }
                    break;
                case 5://填写新的地址返回的值
                    address = data.getStringExtra("Address");
                    addressId = data.getIntExtra("AddressId", -1);
                    ((OrderPayPresenter) presenter).getAddressForId(addressId, address);
                    if (addressId != -1 && Utils.isInternetAvaiable(OrderPayActivity.this) && ll_delivery_style != null) {
                        ll_delivery_style.setVisibility(View.VISIBLE);
                    } else {
                        ll_delivery_style.setVisibility(View.GONE);
                    }
                    // A newly added address also ticks home delivery and forces the address row
                    // visible, overriding the check just above.
                    isCheckdelivery = true;
                    cb_delivery.setChecked(isCheckdelivery);
                    ll_delivery_style.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    //获得解析JSON数据的集合
    private ArrayList<JsonBean> jsonBean;

    @Override
    public void getFreight(String address) {
        // The province list is read and parsed from the asset file only once, then cached.
        if (jsonBean == null) {
            String JsonData = new GetJsonDataUtil().getJson(this, "province.json");
            jsonBean = parseData(JsonData);
        }
        // No freight is requested for an empty address, and the totals stay unchanged.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        String province = "";
        // The first entry whose name occurs anywhere in the address wins, in list order. If none
        // matches, nothing is requested.
        for (int i = 0; i < jsonBean.size(); i++) {
            if (address.contains(jsonBean.get(i).getName())) {
                province = jsonBean.get(i).getName();
                break;
            }
        }
        if (province.equals("")) {
            return;
        }
        // The current freight is taken out before the new request, so the amount that
        // `setFreightData` later adds replaces it instead of adding to it.
        if (mGoods != null) {
            mGoods.pricetotal -= freight;
            mGoods.oldpricetotal -= freight;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("province", province);
        // The province is put in front of the full address text.
        paramsMap.put("address", province + address);
        // Freight is priced on the original total from the load, without bag, coupon or freight.
        paramsMap.put("price", mGoods.firstOldpricetotal);
        ((OrderPayPresenter) presenter).getFreight(paramsMap);
    }

    /**
     * 运费
     */
    public float freight = 0;

    /**
     * Accepts either the string "0", meaning clear the freight, or a `FreightInfo` holding the new
     * amount. Any other value changes nothing.
     */
    @Override
    public void setFreightData(Object data) {
        // Clearing removes the current freight from both totals before resetting it. For example,
        // totals of 105 with a freight of 5 drop back to 100.
        if (data.equals("0")) {
            if (mGoods != null) {
                mGoods.pricetotal -= freight;
                mGoods.oldpricetotal -= freight;
                mTv_total.setText(String.format(mContext.getResources().getString(R.string.my_order_pricetotal), mGoods.iscardzk == 1 ? mGoods.pricetotal : mGoods.oldpricetotal));
            }
            freight = 0;
            tv_freight.setText("￥0.0");
        } else if (data instanceof FreightInfo) {
            // The new freight is added to both totals and kept, so a later clear or a new request
            // can remove it again.
            freight = ((FreightInfo) data).freight;
            if (mGoods != null) {
                mGoods.pricetotal += freight;
                mGoods.oldpricetotal += freight;
                mTv_total.setText(String.format(mContext.getResources().getString(R.string.my_order_pricetotal), mGoods.iscardzk == 1 ? mGoods.pricetotal : mGoods.oldpricetotal));
            }
            tv_freight.setText(String.format(mContext.getResources().getString(R.string.my_order_freight), freight));
        }
    }

    /**
     * 解析JSON数据
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        // Each array element is converted to a `JsonBean` with Gson. If anything fails, the
        // entries parsed so far are returned and a toast is shown, so invalid or empty input gives
        // a short or empty list.
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            // Province matching in `getFreight` then finds fewer names, or none at all.
            e.printStackTrace();
            showToast("解析数据失败");
        }
        return detail;
    }

    /**
     * The presenter reports through this whether the chosen address is inside the delivery area.
     */
    @Override
    public void setIsArrived(boolean isArrived) {
        this.isArrived = isArrived;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        if (event.type == BaseEventType.Event_No_Address) {
            setIsArrived(true);
            ll_delivery_style.setVisibility(View.GONE);
            setFreightData("0");
            loadAddress(new AddressItem());
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before `super.onDestroy`, while the activity is still alive.
        SoftwareManagerUtils.fixFocusedViewLeak(mContext.getApplication());
        super.onDestroy();
    }

    @Override
    public void unsubscribe() {
    }

    /**
     * Created on the first chat request and reused afterwards.
     */
    private LoadingFragmentDialog loadingDialog;

    /**
     * Below API 23 permissions are granted at install time, so the chat starts at once. On newer
     * versions `READ_PHONE_STATE` is checked at runtime first.
     */
    private void goToIMActivity() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingFragmentDialog();
        }
        if (Build.VERSION.SDK_INT < 23) {
            init();
        } else {
            if (ContextCompat.checkSelfPermission(
                    OrderPayActivity.this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                init();
            } else {
                // The result comes back through `onRequestPermissionsResult` under the same
                // request code.
                ActivityCompat.requestPermissions(OrderPayActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        4369);
            }
        }
    }

    /**
     * Stops with a toast when there is no data connection. Otherwise the loading dialog shows
     * while the customer-service SDK is checked or initialised.
     */
    private void init() {
        if (!NetUtils.hasDataConnection(OrderPayActivity.this)) {
            showToast(getString(R.string.network_disconnect));
        } else {
            loadingDialog.show(getFragmentManager(), "");
            // This shared flag records a successful SDK init, so the init only runs until it has
            // once succeeded.
            if (CRMApplication.isKFSDK) {
                loadingDialog.dismiss();
                this.getPeers();
            } else {
                // 客服SDK未初始化时异步初始化，成功后再获取技能组
                startKFService();
            }
        }
    }

    //进入聊天界面,获取技能组,根据结果判断下一步跳转
    private void getPeers() {
        // Picks the chat target from the number of skill groups: with more than one the user
        // chooses in a dialog, with exactly one the chat opens for it, and with none the chat
        // opens with an empty peer id.
        IMChatManager.getInstance().getPeers(new GetPeersListener() {
            @Override
            public void onSuccess(List<Peer> peers) {
                System.out.println("获取技能组成功");
                if (peers.size() > 1) {// 大于1时,跳转到技能组列表页面
                    PeerDialog dialog = new PeerDialog();
                    Bundle b = new Bundle();
                    // The whole list goes to the dialog so that it can offer every group.
                    b.putSerializable("Peers", (Serializable) peers);
                    b.putString("type", "init");
                    dialog.setArguments(b);
                    dialog.show(getFragmentManager(), "");
                } else if (peers.size() == 1) {// 等于1时直接进入聊天界面
                    IntentContract.IntentToChatActivity(OrderPayActivity.this, peers.get(0).getId());
                } else {// 等于0时进入聊天界面 但是不传peerId
                    IntentContract.IntentToChatActivity(OrderPayActivity.this, "");
                }
            }

            @Override
            public void onFailed() {
                System.out.println("获取技能组失败了");
            }
        });
    }

    /**
     * 在子线程中初始化客服SDK
     */
    private void startKFService() {
        // The SDK init runs on a new thread, and the listener below reports its outcome.
        new Thread() {
            @Override
            public void run() {
                // The listener is registered before `init` is called so that the outcome has a
                // receiver.
                IMChatManager.getInstance().setOnInitListener(new InitListener() {
                    @Override
                    public void oninitSuccess() {
                        // On success the flag is set so that later chat requests skip init and go
                        // straight to `getPeers`.
                        CRMApplication.isKFSDK = true;
                        loadingDialog.dismiss();
                        getPeers();
                        LogUtil.e("CRMApplication", "sdk初始化成功");
                    }

                    @Override
                    public void onInitFailed() {
                        CRMApplication.isKFSDK = false;
                        loadingDialog.dismiss();
                        Toast.makeText(OrderPayActivity.this, R.string.im_init_fail, Toast.LENGTH_SHORT).show();
                        LogUtil.e("CRMApplication", "sdk初始化失败, 请填写正确的accessid");
                    }
                });
                // 未登录时以设备号区分客户
                LoginUserInfo user = DataLoader.getInstance(OrderPayActivity.this).getLoginInfo();
                // Without a login, the hardware ID is used as both the customer name and the
                // customer id.
                IMChatManager.getInstance().init(CRMApplication.getInstance(), "com.lorrazo.ggcrmAction", CRMApplication.accessId,
                        user != null ? user.name : Utils.getHardwareID(OrderPayActivity.this), user != null ? user.id : Utils.getHardwareID(OrderPayActivity.this));
            }
        }.start();
    }

    /**
     * Only the chat permission code is handled. A grant reruns `goToIMActivity`, which now finds
     * the permission and starts the chat; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 4369:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToIMActivity();
                }
                break;
            default:
                break;
        }
    }

}
