/*
 * Binds a list of orders to rows. Each row shows the order number, a status label, a price
 * breakdown, action buttons and a nested list of that order's goods. getView reuses an OrderHolder
 * kept in the row's tag, fills it from the order at that position and rewires the buttons. Cancel
 * and delete go through showConfirmDialog. Check-code and the confirmed actions call back into
 * MyOrderActivity, so the context passed in must be that activity. Pay and goods taps open other
 * screens through IntentContract.
 */
package com.lorrazo.gzgszx.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirario.Utils;
import com.prirario.widget.GlideLoader;
import com.prirario.widget.StaticListView;
import com.widget.BaseTransparentDialog;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.account.MyOrder;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.account.MyOrderActivity;

import java.util.ArrayList;

public class MyOrderListAdapter extends ContentAdapter {
    private Context mContext;
    private ArrayList<MyOrder.OrderItem> mListData;
    /**
     * Position of the order most recently sent to payment, cancellation or deletion. It is set
     * when the pay button is tapped or when a cancel or delete is confirmed, and it is public so
     * other code can read it.
     */
    public int del_index;
    /**
     * Status labels are loaded once in the constructor, and an order's status value is used
     * directly as an index into this array.
     */
    public String[] orderStatus;

    public MyOrderListAdapter(Context context, ArrayList<MyOrder.OrderItem> listData) {
        super(context);
        this.mContext = context;
        this.mListData = listData;
        orderStatus = context.getResources().getStringArray(R.array.order_status);
    }

    /**
     * Replaces the backing list and redraws. A null list is accepted and gives zero rows through
     * getCount.
     */
    public void setData(ArrayList<MyOrder.OrderItem> datas) {
        mListData = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mListData == null || mListData.size() == 0) {
            return 0;
        } else {
            return mListData.size();
        }

    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The row is inflated and its holder built only when no recycled view is given. A recycled
        // row carries its holder in the tag and may still show another order, so every field below
        // is set again on each call.
        OrderHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_fragment_my_order, null);
            holder = new OrderHolder(view);
            view.setTag(holder);
        } else {
            holder = (OrderHolder) view.getTag();
        }

        final MyOrder.OrderItem orderItem = mListData.get(position);
        // Each label here fills a string-resource template with one order field.
        holder.tv_order_num.setText(String.format(mContext.getResources().getString(R.string.my_order_ordernum), orderItem.ordernum));

        // A status of -1 clears the label. Any other value indexes orderStatus, so it must lie within
        // that array.
        if (orderItem.status != -1) {
            holder.tv_status.setText(orderStatus[orderItem.status]);
        } else {
            holder.tv_status.setText("");
        }
        holder.tv_goods_num.setText(String.format(mContext.getResources().getString(R.string.my_order_goodnum), orderItem.totalnum));
        holder.tv_total_price.setText(String.format(mContext.getResources().getString(R.string.my_order_pricetotal), orderItem.goodsprice));
        holder.tv_discountprice.setText(String.format(mContext.getResources().getString(R.string.my_order_pricetotal), orderItem.pricetotal));

        // Each optional charge row (zhejin, coupon, freight, bag) is hidden together with its
        // divider when the amount is below 0.05. For example, 0.04 or any negative value hides the
        // row and 0.05 shows it. Deductions get a "-" prefix and additions a "+". Both branches
        // set visibility because the row may be recycled.
        if (orderItem.zhejin < 0.05f) {
            holder.ll_zhejin_price.setVisibility(View.GONE);
            holder.view_divider_zhejin_price.setVisibility(View.GONE);
        } else {
            holder.ll_zhejin_price.setVisibility(View.VISIBLE);
            holder.view_divider_zhejin_price.setVisibility(View.VISIBLE);
            holder.tv_zhejin_price.setText("-" + String.format(mContext.getResources().getString(R.string.my_order_couponprice), orderItem.zhejin));
        }

        if (orderItem.discount < 0.05f) {
            holder.ll_coupon_price.setVisibility(View.GONE);
            holder.view_divider_coupon_price.setVisibility(View.GONE);
        } else {
            holder.ll_coupon_price.setVisibility(View.VISIBLE);
            holder.view_divider_coupon_price.setVisibility(View.VISIBLE);
            holder.tv_coupon_price.setText("-" + String.format(mContext.getResources().getString(R.string.my_order_couponprice), orderItem.discount));
        }


        if (orderItem.freight < 0.05f) {
            holder.ll_freight.setVisibility(View.GONE);
            holder.view_divider_freight.setVisibility(View.GONE);
        } else {
            holder.ll_freight.setVisibility(View.VISIBLE);
            holder.view_divider_freight.setVisibility(View.VISIBLE);
            holder.tv_freight.setText("+" + String.format(mContext.getResources().getString(R.string.my_order_freight), orderItem.freight));
        }


        if (orderItem.shoppingbag < 0.05f) {
            holder.ll_shoppingbag.setVisibility(View.GONE);
            holder.view_divider_shoppingbag.setVisibility(View.GONE);
        } else {
            holder.ll_shoppingbag.setVisibility(View.VISIBLE);
            holder.view_divider_shoppingbag.setVisibility(View.VISIBLE);
            holder.tv_shoppingbag.setText("+" + String.format(mContext.getResources().getString(R.string.my_order_bagprice), orderItem.shoppingbag));
        }

        // Buttons depend only on status. For any status other than 0, 1 or 2, including -1,
        // visibility stays as the holder last had it.
        holder.showBtnForStatus(orderItem.status);
        // The nested adapter's setData does not notify by itself, so the notifyDataSetChanged
        // right after it is what redraws the goods list for this order.
        holder.listAdapter.setData(mListData.get(position).data);
        holder.listAdapter.notifyDataSetChanged();

        // Listeners are replaced on every bind so a recycled row acts on its new position.
        // Check-code, cancel and delete read mListData at click time, so after setData they use
        // whatever list is current. The cast requires the context to be MyOrderActivity.
        holder.btn_check_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyOrderActivity) mContext).getCodeForOrderid(mListData.get(position).id);
            }
        });

        holder.btn_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(mContext.getResources().getString(R.string.my_order_confirm_cancel), 0, position);
            }
        });

        holder.btn_del_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(mContext.getResources().getString(R.string.my_order_confirm_del), 1, position);
            }
        });

        // Unlike the other buttons, pay uses the orderItem captured at bind time. It records the
        // position in del_index first, then passes the order's total, id, delivery value and order
        // number to the payment screen.
        holder.btn_go_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                del_index = position;
                IntentContract.IntentToActivityOrderPayStyle(mContext, orderItem.pricetotal, orderItem.id, orderItem.delivery, orderItem.ordernum);
            }
        });
        // Sets the outer position the nested list uses when a goods cell is tapped. The holder and
        // its adapter are reused across positions, so this must run on every bind.
        holder.listAdapter.setPositionIndex(position);
        return view;
    }

    /**
     * Adapter for one order's goods. It reads the outer mContext and mListData, and detail_index
     * records which outer order it currently shows.
     */
    class ListViewAdapter extends ContentAdapter {
        ArrayList<MyOrder.OrderItem.DataItem> datas;
        int detail_index;

        public ListViewAdapter(Context context) {
            super(context);
        }

        public void setPositionIndex(int positionIndex) {
            detail_index = positionIndex;
        }

        public void setData(ArrayList<MyOrder.OrderItem.DataItem> list) {
            this.datas = list;
        }

        @Override
        public int getCount() {
            if (datas == null || datas.size() == 0) {
                return 0;
            } else {
                return datas.size();
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // There is no holder here, so a recycled cell's views are looked up again with
            // findViewById on each bind.
            if (view == null) {
                view = View.inflate(mContext, R.layout.listcell_my_order, null);
            }
            MyOrder.OrderItem.DataItem item = datas.get(position);

            // Loads the cover with rounded corners of 7dp converted to pixels and shows a default
            // image until the cover arrives. The cast requires the context to be an Activity.
            GlideLoader.loadRoundImage((Activity) mContext, (ImageView) view.findViewById(R.id.iv_bookpic), R.mipmap.saoma_morentu, item.cover, Utils.dipToPixels(mContext, 7));

            ((TextView) view.findViewById(R.id.tv_bookname)).setText(item.name);
            ((TextView) view.findViewById(R.id.tv_writername)).setText("作者：" + item.writer);
            ((TextView) view.findViewById(R.id.tv_bookprice)).setText(String.format(mContext.getResources().getString(R.string.my_order_price), item.price));
            ((TextView) view.findViewById(R.id.tv_bookcount)).setText("x" + item.num);
            // Tapping any goods cell opens the detail of the whole order. The order id is read
            // from the outer list with detail_index at click time, and the index is passed along
            // too.
            view.findViewById(R.id.ll_cell_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentContract.IntentToActivityOrderDetail(mContext, mListData.get(detail_index).id, detail_index);
                }
            });
            return view;
        }
    }

    /**
     * Caches the row's child views so findViewById runs only when the row is first inflated. Each
     * holder also owns the nested goods list and its adapter, both created once per row.
     */
    class OrderHolder {
        TextView tv_order_num;
        TextView tv_status;
        TextView tv_goods_num;
        TextView tv_discountprice;
        TextView tv_total_price;
        TextView tv_zhejin_price;
        TextView tv_coupon_price;
        TextView tv_freight;
        TextView tv_shoppingbag;

        Button btn_del_order;
        Button btn_cancel_order;
        Button btn_check_code;
        Button btn_go_pay;

        View view_divider_zhejin_price;
        View view_divider_coupon_price;
        View view_divider_freight;
        View view_divider_shoppingbag;

        LinearLayout ll_zhejin_price;
        LinearLayout ll_coupon_price;
        LinearLayout ll_freight;
        LinearLayout ll_shoppingbag;


        StaticListView listView;
        ListViewAdapter listAdapter;


        public OrderHolder(View view) {
            tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            tv_discountprice = (TextView) view.findViewById(R.id.tv_sumprice);
            tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
            tv_zhejin_price = (TextView) view.findViewById(R.id.tv_zhejin_price);
            tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
            tv_freight = (TextView) view.findViewById(R.id.tv_freight);
            tv_shoppingbag = (TextView) view.findViewById(R.id.tv_shoppingbag);

            btn_del_order = (Button) view.findViewById(R.id.btn_del_order);
            btn_cancel_order = (Button) view.findViewById(R.id.btn_cancel_order);
            btn_check_code = (Button) view.findViewById(R.id.btn_check_code);
            btn_go_pay = (Button) view.findViewById(R.id.btn_go_pay);

            view_divider_zhejin_price = view.findViewById(R.id.view_divider_zhejin_price);
            view_divider_coupon_price = view.findViewById(R.id.view_divider_coupon_price);
            view_divider_freight = view.findViewById(R.id.view_divider_freight);
            view_divider_shoppingbag = view.findViewById(R.id.view_divider_shoppingbag);

            ll_zhejin_price = (LinearLayout) view.findViewById(R.id.ll_zhejin_price);
            ll_coupon_price = (LinearLayout) view.findViewById(R.id.ll_coupon_price);
            ll_freight = (LinearLayout) view.findViewById(R.id.ll_freight);
            ll_shoppingbag = (LinearLayout) view.findViewById(R.id.ll_shoppingbag);


            listView = (StaticListView) view.findViewById(R.id.listView);
            listAdapter = new ListViewAdapter(mContext);
            listView.setAdapter(listAdapter);
        }

        /**
         * Status 0 offers cancel and pay, 1 offers only check-code, and 2 offers check-code and
         * delete. Each handled case sets all four buttons, so nothing from a recycled row carries
         * over.
         */
        public void showBtnForStatus(int status) {
            switch (status) {
                case 0:
                    //待付款
                    btn_check_code.setVisibility(View.GONE);
                    btn_del_order.setVisibility(View.GONE);
                    btn_cancel_order.setVisibility(View.VISIBLE);
                    btn_go_pay.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    //已付款
                    btn_check_code.setVisibility(View.VISIBLE);
                    btn_del_order.setVisibility(View.GONE);
                    btn_cancel_order.setVisibility(View.GONE);
                    btn_go_pay.setVisibility(View.GONE);
                    break;
                case 2:
                    //已完成
                    btn_check_code.setVisibility(View.VISIBLE);
                    btn_del_order.setVisibility(View.VISIBLE);
                    btn_cancel_order.setVisibility(View.GONE);
                    btn_go_pay.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows a yes/no dialog with the given tip. On yes, type 0 cancels and type 1 deletes the
     * order at position: each records position in del_index and passes that order's id to
     * MyOrderActivity. Any other type only closes the dialog, and both buttons dismiss it.
     */
    private void showConfirmDialog(String content_tip, final int type, final int position) {
        final BaseTransparentDialog confirmdialog = new BaseTransparentDialog(mContext, R.style.common_dialog);
        View view = View.inflate(mContext, R.layout.dialog_comfirm_info, null);
        ((TextView) view.findViewById(R.id.tv_tip)).setText(content_tip);
        view.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    case 0:
                        //cancel_order
                        del_index = position;
                        ((MyOrderActivity) mContext).cancelOrderForOrderid(mListData.get(position).id);
                        break;
                    case 1:
                        //delete order
                        del_index = position;
                        ((MyOrderActivity) mContext).delOrderForOrderid(mListData.get(position).id);
                        break;
                    default:
                        break;
                }
                confirmdialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmdialog.dismiss();
            }
        });
        confirmdialog.setView(view);
        confirmdialog.show();
    }

}
