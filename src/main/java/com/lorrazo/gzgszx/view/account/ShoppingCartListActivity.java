/*
 * Shopping cart screen that lists items in a swipe list, shows a total, and toggles through the
 * title-bar button between checkout mode (type 1) and delete mode (type 2). The presenter loads
 * pages of mPageSize items. loadListData either replaces the list on refresh or appends on
 * load-more, depending on isRemoreLoading. After a delete, refreshListData removes the items
 * gathered in the adapter's willDelList. refreshTotalPrice recomputes the sum as num times price
 * and switches between the list and the empty layout. EventBus events can empty the cart, and the
 * screen finishes on resume while IntentContract.flag_callBack_To_Main is set.
 */
package com.lorrazo.gzgszx.view.account;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.prirario.widget.SwipeView;
import com.widget.BaseTransparentDialog;
import com.widget.ZSwipeListView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.ShoppingCartListAdapter;
import com.lorrazo.gzgszx.bean.account.ShoppingCart;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.account.ShoppingCartListPresenter;
import com.lorrazo.gzgszx.viewinterface.account.ShoppingCartListContract;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 购物车
 * <p/>
 */
public class ShoppingCartListActivity extends NavigationBarActivity implements ShoppingCartListContract.View {
    /**
     * Bottom button whose label and colour follow the mode: checkout in mode 1, delete in mode 2.
     */
    private Button btn_pay_or_del;
    private TextView tv_total;

    private SwipeView mSwipeView;
    private ShoppingCartListAdapter mListAdapter;
    /**
     * The list the adapter shows; loadListData may replace this reference with the list from the
     * cart object, and later appends and removals act on that list.
     */
    private ArrayList<ShoppingCart.ShoppingCartItem> mListData = new ArrayList<ShoppingCart.ShoppingCartItem>();

    /**
     * Empty-cart layout, shown in place of the swipe list when no items remain.
     */
    private RelativeLayout rl_shopping_cart;

    /**
     * Select-all box, made visible only when entering delete mode.
     */
    private CheckBox cb_all;

    /**
     * Page size of 50; a page shorter than this means there are no further pages, which ends
     * load-more.
     */
    private int mPageSize = 50;
    private int mPage = 1;
    /**
     * True while a load-more request is pending, telling loadListData to append rather than
     * replace; pull-to-refresh resets it.
     */
    private boolean isRemoreLoading = false;

    /**
     * onBtnRightClick flips this before acting, so the first tap moves from 1 to 2 and enters
     * delete mode.
     */
    private int titlebarRightTextType = 1;//标题栏右侧文字类型：1-编辑；2-完成

    /**
     * Confirmation dialog and its view, rebuilt on each showDelDialog call.
     */
    BaseTransparentDialog dialog = null;
    View view = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart_list);

        // The presenter gets this activity as its view and is registered with the base class; the
        // listeners below reach it through the presenter field.
        ShoppingCartListPresenter presenter = new ShoppingCartListPresenter(this,this);
        createPresenter(presenter);
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorFa;
    }


    @Override
    public void bindEvent() {
        super.bindEvent();
        setOnClick(R.id.btn_pay_or_del);
        setOnClick(R.id.cb_all);
    }

    @Override
    public void initUIView() {

        setRightText(getResources().getString(R.string.shoping_cart_titlebar_right_edit_text));//右侧按钮文字为编辑

        rl_shopping_cart = (RelativeLayout) mMainLayout.findViewById(R.id.rl_shopping_cart);
        btn_pay_or_del = (Button) mMainLayout.findViewById(R.id.btn_pay_or_del);//结账按钮
        tv_total = (TextView) mMainLayout.findViewById(R.id.tv_total);//合计
        cb_all = (CheckBox) mMainLayout.findViewById(R.id.cb_all);

        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        // The swipe view hosts a list built in code, so the adapter is attached through
        // getListView.
        ZSwipeListView listView = new ZSwipeListView(this);
        mSwipeView.setSelfListView(listView);

        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListAdapter != null) {
                    // Checking select-all copies every item into willDelList and marks it;
                    // unchecking empties willDelList and clears every mark. Clearing first keeps
                    // items from being added twice.
                    if (isChecked) {
                        mListAdapter.willDelList.clear();
                        for (int i = 0; i < mListData.size(); i++) {
                            mListAdapter.willDelList.add(mListData.get(i));
                            mListData.get(i).isCheck = true;
                        }
                    } else {
                        mListAdapter.willDelList.clear();

                        for (int i = 0; i < mListData.size(); i++) {
                            mListData.get(i).isCheck = false;
                        }
                    }

                    mListAdapter.notifyDataSetChanged();
                }
            }
        });

        mListAdapter = new ShoppingCartListAdapter(mContext, mListData);
        mSwipeView.getListView().setAdapter(mListAdapter);

        mSwipeView.setReLoadAble(true);

        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 and marks the next result as a replacement,
                // not an append.
                mPage = 1;
                isRemoreLoading = false;
                ((ShoppingCartListPresenter) presenter).loadData(mPage, mPageSize);
            }
        });
        //上拉加载
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page; for example, after the first page of 50 it
                // requests page 2 with size 50.
                mPage++;
                isRemoreLoading = true;
                ((ShoppingCartListPresenter) presenter).loadData(mPage, mPageSize);
            }
        });
        // Shows the refresh indicator on entry.
        setRefresh(true);
    }

    /**
     * 加载购物车数据列表
     *
     * @param cart
     */
    @Override
    public void loadListData(final ShoppingCart cart) {
        // The server total is shown first, then overwritten by refreshTotalPrice at the end of
        // this method.
        tv_total.setText(String.format(
                mContext.getResources().getString(R.string.shoping_cart_pricetotal),
                Float.valueOf(cart.totalprice)));//合计

        ArrayList<ShoppingCart.ShoppingCartItem> newslist = cart.goodslist;

        // A refresh replaces the data; if fewer than 50 items come back, for example 12, load-more
        // is turned off because no second page exists.
        if (!isRemoreLoading) {
            mListData = newslist;

            mSwipeView.stopFreshing();
            mListAdapter.setData(mListData);
            mSwipeView.setReLoadAble(true);

            if (mListData.size() < mPageSize) {
                mSwipeView.setReLoadAble(false);
                mSwipeView.ReLoadComplete();
            }
        } else {
            // Load-more appends; a short page, for example 20 of 50, marks loading complete.
            mListData.addAll(newslist);

            mListAdapter.setData(mListData);
            mSwipeView.stopReLoad();

            if (newslist.size() < mPageSize) {
                mSwipeView.ReLoadComplete();
            }
        }
        refreshTotalPrice();
    }

    /**
     * 刷新删除之后的购物车列表
     */
    @Override
    public void refreshListData(boolean isDel) {
        if (isDel) {
            if (mListAdapter != null && mListAdapter.willDelList != null && mListAdapter.willDelList.size() > 0) {
                // When the only item of a one-item cart is selected, it is removed by index and
                // the total is set to zero directly; otherwise each selected item is removed from
                // the list by equality.
                if (mListAdapter.willDelList.size() == 1 && mListData.size() == 1) {
                    mListData.remove(0);
                    tv_total.setText("￥0.00");
                } else {
                    for (ShoppingCart.ShoppingCartItem loopItem : mListAdapter.willDelList) {
                        mListData.remove(loopItem);
                    }
                    refreshTotalPrice();
                }
                // Emptying willDelList keeps deleted items from being sent again on the next
                // delete.
                mListAdapter.willDelList.clear();
            }
        }
        mListAdapter.setData(mListData);
        mSwipeView.stopFreshing();
        mSwipeView.ReLoadComplete();

        //当删除完后，看一下购物车还有没有数据了，如果没有则显示空布局
        if (mListData.size() == 0) {
            mSwipeView.setVisibility(View.GONE);
            rl_shopping_cart.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_pay).setVisibility(View.INVISIBLE);
        }

        refreshTotalPrice();
    }

    /**
     * 重新合计
     */
    public void refreshTotalPrice() {
        if (mListData != null) {
            float total_price = 0;
            for (ShoppingCart.ShoppingCartItem loopItem : mListData) {
                // Each item adds num × price; for example, 2 units at 12.5 add 25.0. The float sum
                // is then formatted into the total string.
                total_price += loopItem.num * loopItem.price;
            }
            tv_total.setText(String.format(
                    mContext.getResources().getString(R.string.shoping_cart_pricetotal),
                    total_price));//合计

            //看一下购物车里还有没有数据了，如果没有则显示空布局，并隐藏结算栏和标题栏右侧按钮
            if (mListData.size() > 0) {
                mSwipeView.setVisibility(View.VISIBLE);
                rl_shopping_cart.setVisibility(View.GONE);
            }else {
                mSwipeView.setVisibility(View.GONE);
                rl_shopping_cart.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_pay).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_right_text).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 开始刷新
     */
    @Override
    public void setRefresh(boolean isStart) {
        if (isStart)
            mSwipeView.startRefresh();
        else
            mSwipeView.stopFreshing();
    }

    @Override
    public void onBtnRightClick(View view) {
        // The mode flips before the branches run, so each branch sets up the mode being entered.
        titlebarRightTextType = (titlebarRightTextType == 1) ? 2 : 1;
        if (titlebarRightTextType == 1) {//编辑
            if (mListAdapter != null) {
                // The adapter's type mirrors the mode, and PayOrDelForType reads it.
                mListAdapter.type = titlebarRightTextType;
                mListAdapter.isOpenDel = true;
                mListAdapter.setData(mListData);

                // Returning to checkout mode drops any pending delete selection so it cannot carry
                // over to a later delete.
                mListAdapter.willDelList.clear();
                for (ShoppingCart.ShoppingCartItem loopItem : mListData) {
                    loopItem.isCheck=false;//重新编辑时，每一项都是未被选中状态
                }
                mListAdapter.notifyDataSetChanged();
            }
            setRightText(getResources().getString(R.string.shoping_cart_titlebar_right_edit_text));//右侧按钮文字为编辑
            btn_pay_or_del.setBackgroundResource(R.drawable.selector_depth_red);
            btn_pay_or_del.setText(getResources().getString(R.string.shoping_cart_bottom_checkout_text));
            cb_all.setVisibility(View.GONE);

        } else if (titlebarRightTextType == 2) {//完成
            if (mListAdapter != null) {
                mListAdapter.type = titlebarRightTextType;
                mListAdapter.isOpenDel = false;
                mListAdapter.setData(mListData);
            }
            setRightText(getResources().getString(R.string.shoping_cart_titlebar_right_finish_text));//右侧按钮文字为完成
            btn_pay_or_del.setBackgroundResource(R.drawable.selector_depth_yellow);
            btn_pay_or_del.setText(getResources().getString(R.string.shoping_cart_bottom_del_text));
            // If select-all was checked, unchecking it fires its listener, which empties
            // willDelList and clears every item's mark.
            cb_all.setChecked(false);//进入删除界面，取消全选勾选
            cb_all.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_pay_or_del://结账或者删除
                PayOrDelForType();
                break;
        }
    }

    /**
     * 根据当前类型执行底部按钮的操作，1支付2删除
     */
    private void PayOrDelForType() {
        // An empty cart only prompts the user to add items; otherwise the adapter's mode picks
        // checkout or delete.
        if (mListData.size() == 0) {
            Toast.makeText(mContext, R.string.shoping_cart_list_add, Toast.LENGTH_SHORT).show();
        } else if (mListAdapter.type == 1) {
            pay();
        } else if (mListAdapter.type == 2) {
            // Delete with nothing selected shows a prompt instead of the confirmation dialog.
            if (mListAdapter != null && mListAdapter.willDelList != null && mListAdapter.willDelList.size() <= 0) {
                Toast.makeText(mContext, R.string.shoping_cart_list_del, Toast.LENGTH_SHORT).show();
            } else {
                showDelDialog();
            }
        }
    }

    /**
     * 点击结账
     */
    private void pay() {
        // Checkout sends every item in the list, not only checked ones, as goodsid_num pairs, each
        // followed by a comma; for example, goods 7 with 2 units and goods 9 with 1 unit give
        // "7_2,9_1,".
        String cart_ids = "";
        for (int i=0;i<mListData.size();i++) {
            cart_ids += (mListData.get(i).goodsid+"_"+mListData.get(i).num + ",");
        }

        IntentContract.IntentToActivityOrderPay(mContext, cart_ids);
    }

    /**
     * 点击删除
     */
    private void del() {
        // Joins the selected cart item ids with commas. A single id stays bare; several get a
        // trailing comma that is then trimmed, so ids 3 and 5 give "3,5".
        String cart_ids = "";
        if (mListAdapter.willDelList != null && mListAdapter.willDelList.size() > 0) {
            if (mListAdapter.willDelList.size() == 1) {
                cart_ids = mListAdapter.willDelList.get(0).id;
            } else {
                for (ShoppingCart.ShoppingCartItem item : mListAdapter.willDelList) {
                    cart_ids += (item.id + ",");
                }
            }
            String lastStr = cart_ids.substring(cart_ids.length() - 1);
            if (lastStr.equals(",")) {
                cart_ids = cart_ids.substring(0, cart_ids.length() - 1);
            }
        }

        // Nothing is sent to the presenter when no id was collected.
        if (!TextUtils.isEmpty(cart_ids)) {
            delShoppingCartItem(cart_ids);
        }
    }


    public void delShoppingCartItem(String cart_ids) {
        ((ShoppingCartListPresenter)presenter).delItemData(cart_ids);
    }
    public void showDelDialog() {

            // A fresh view and dialog are built on each call; touches outside do not cancel it, so
            // only the two buttons close it.
            view = View.inflate(mContext, R.layout.dialog_comfirm_info, null);
            ((TextView)view.findViewById(R.id.tv_tip)).setText(R.string.shoping_cart_del_text);
            view.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // del runs before dismiss, so the request is built while willDelList still
                    // holds the selection.
                    del();
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog = new BaseTransparentDialog(mContext   , R.style.common_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(view);
            dialog.show();
    }

    @Override
    public void onEventMainThread(BaseEvent evt) {
        super.onEventMainThread(evt);

        switch ((BaseEventType) evt.type) {
            // A full cart refresh empties the local list and total and shows the empty layout. For
            // a logged-in user it also posts a sticky cart-count event, so a subscriber that
            // registers later still receives it.
            case Event_Shoppingcart_Refresh:
                mListData.clear();
                mListAdapter.setData(mListData);
                tv_total.setText("￥0.00");
                //当删除完后，看一下购物车还有没有数据了，如果没有则显示空布局
                if (mListData.size() == 0) {
                    mSwipeView.setVisibility(View.GONE);
                    rl_shopping_cart.setVisibility(View.VISIBLE);
                }

                if (DataLoader.getInstance(mContext).getLoginInfo() != null) {
                    EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_ShoppingCartNum));//刷新右上角定位元素
                }
                break;

            case Event_Refresh_ShoppingCartList://购物车操作时不需要再获取列表数据

                // Clears the list and switches to the empty layout, hiding the pay bar and the
                // title-bar button.
                mListData.clear();

                mSwipeView.setVisibility(View.GONE);
                rl_shopping_cart.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_pay).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_right_text).setVisibility(View.INVISIBLE);
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The static flag is shared across screens; while it is true, this screen closes each time
        // it resumes.
        if(IntentContract.flag_callBack_To_Main) {
            this.finish();
        }
    }

    @Override
    public void stopLoad() {
        // Ends the load-more indicator and marks loading complete.
        mSwipeView.stopReLoad();
        mSwipeView.ReLoadComplete();
    }
    @Override
    public void unsubscribe() {

    }

}
