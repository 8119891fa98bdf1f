/*
 * Lists the goods of one order with cover, name, writer, price and quantity, plus a return button
 * for each item. setData supplies both the items and an order-level discount. Only when that
 * discount is exactly zero does the button appear, and then only for items with status 2. The
 * button's look and enabled state come from setRefundBtnStatusByRefund, and taps call back into
 * OrderDetailActivity.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.pay.OrderDetail;
import com.lorrazo.gzgszx.view.pay.OrderDetailActivity;

import java.util.ArrayList;

public class OrderDetailListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<OrderDetail.OrderDetailGoodItem> mListData;
    /**
     * Order-level value set together with the items. It is compared exactly with 0, so 0.0f
     * enables returns and any other value, even 0.01, hides the button.
     */
    private float discount;

    public OrderDetailListAdapter(Context context, ArrayList<OrderDetail.OrderDetailGoodItem> listData) {
        this.mContext = context;
        this.mListData = listData;
    }

    public void setData(ArrayList<OrderDetail.OrderDetailGoodItem> datas, float discount) {
        mListData = datas;
        this.discount = discount;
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
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_activity_order_detail, null);
        }
        final OrderDetail.OrderDetailGoodItem orderGoodItem = mListData.get(i);
        if (orderGoodItem != null) {
            GlideLoader.load(mContext, (ImageView) view.findViewById(R.id.iv_bookpic), R.mipmap.saoma_morentu, orderGoodItem.cover);

            ((TextView) view.findViewById(R.id.tv_bookname)).setText(orderGoodItem.name);
            ((TextView) view.findViewById(R.id.tv_writername)).setText("作者：" + orderGoodItem.writer);
            ((TextView) view.findViewById(R.id.tv_bookprice)).setText(String.format(mContext.getResources().getString(R.string.my_order_price), orderGoodItem.price));
            ((TextView) view.findViewById(R.id.tv_bookcount)).setText("x" + orderGoodItem.num);

            TextView tv_return_good = (TextView) view.findViewById(R.id.tv_return_good);
            if (discount == 0) {
                tv_return_good.setVisibility(orderGoodItem.status == 2 ? View.VISIBLE : View.GONE);
                // The text must be cleared first. setRefundBtnStatusByRefund changes nothing when
                // the text already reads refund-finished, so a recycled view that last showed a
                // finished item would otherwise keep that look here.
                tv_return_good.setText("");
                setRefundBtnStatusByRefund(tv_return_good, orderGoodItem.refund);
                tv_return_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Items with tjsp set get a dialog instead of a refund request. Otherwise
                        // a "goods" refund for this itemid is requested, but only when the context
                        // is an OrderDetailActivity.
                        if (orderGoodItem.tjsp) {
                            ((OrderDetailActivity) mContext).showUnReturnGoodsDialog();
                        } else {
                            if (mContext instanceof OrderDetailActivity) {
                                ((OrderDetailActivity) mContext).orderRefund("goods", orderGoodItem.itemid);
                            }
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the row layout.
                tv_return_good.setVisibility(View.INVISIBLE);
            }

        }
        return view;
    }

    /**
     * Styles the return button from refund. A value of 0 or any unknown value gives an enabled red
     * return-goods button, 1 a disabled grey in-review button, and 2 a disabled grey finished
     * button. Once the text equals the finished label nothing changes, so callers must reset the
     * text to reach another state.
     */
    public void setRefundBtnStatusByRefund(TextView tv_return_good, int refund) {
        if (!tv_return_good.getText().toString().equals(mContext.getString(R.string.order_detail_refund_finish))) {
            switch (refund) {
                case 0://正常状态
                    tv_return_good.setBackgroundResource(R.drawable.selector_depth_grey);
                    tv_return_good.setTextColor(Color.parseColor("#E6212A"));
                    tv_return_good.setClickable(true);
                    tv_return_good.setEnabled(true);
                    tv_return_good.setText(mContext.getString(R.string.order_detail_refund_good));
                    break;

                case 1://审核中
                    tv_return_good.setBackgroundResource(R.drawable.bg_depth_grey_n);
                    tv_return_good.setTextColor(Color.parseColor("#C2C2C2"));
                    tv_return_good.setClickable(false);
                    tv_return_good.setEnabled(false);
                    tv_return_good.setText(mContext.getString(R.string.order_detail_refund_even));
                    break;

                case 2://已完成
                    tv_return_good.setBackgroundResource(R.drawable.bg_depth_grey_n);
                    tv_return_good.setTextColor(Color.parseColor("#C2C2C2"));
                    tv_return_good.setClickable(false);
                    tv_return_good.setEnabled(false);
                    tv_return_good.setText(mContext.getString(R.string.order_detail_refund_finish));
                    break;

                default:
                    tv_return_good.setBackgroundResource(R.drawable.selector_depth_grey);
                    tv_return_good.setTextColor(Color.parseColor("#E6212A"));
                    tv_return_good.setClickable(true);
                    tv_return_good.setEnabled(true);
                    tv_return_good.setText(mContext.getString(R.string.order_detail_refund_good));
                    break;
            }
        }
    }
}
