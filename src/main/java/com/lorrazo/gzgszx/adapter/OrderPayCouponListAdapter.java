/*
 * Shows the discount coupons offered when paying, one row per item with amount, minimum spend,
 * name and validity period. getView reuses a CouponHolder kept in the row's tag and overwrites all
 * four texts on each bind, so recycled rows show no stale text. setData swaps the list and
 * redraws, and a null list gives zero rows.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.pay.GoodsDiscount;

import java.util.ArrayList;

public class OrderPayCouponListAdapter extends ContentAdapter {
    private Context mContext;
    private ArrayList<GoodsDiscount.GoodsDiscountItem> mListData;

    public OrderPayCouponListAdapter(Context context, ArrayList<GoodsDiscount.GoodsDiscountItem> listData) {
        super(context);
        this.mContext = context;
        this.mListData = listData;

    }

    public void setData(ArrayList<GoodsDiscount.GoodsDiscountItem> datas) {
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
    public View getView(final int postion, View view, ViewGroup viewGroup) {
        CouponHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_activity_order_coupon, null);
            holder = new CouponHolder(view);
            view.setTag(holder);
        } else {
            holder = (CouponHolder) view.getTag();
        }
        GoodsDiscount.GoodsDiscountItem discountItem = mListData.get(postion);
        // Appending "" turns the numeric amount into text. The range sits inside a fixed phrase
        // saying the coupon applies once spending reaches that many yuan.
        holder.tv_money.setText(discountItem.money + "");
        holder.tv_range.setText("满" + discountItem.range + "元可用");
        holder.tv_detail.setText(discountItem.name);
        // The validity period is the start and end dates joined by " - ", shown exactly as the
        // bean holds them.
        holder.tv_time.setText(discountItem.startdate + " - " + discountItem.enddate);

        return view;
    }

    /**
     * Child views are looked up once, when the row is first inflated.
     */
    class CouponHolder {
        RelativeLayout rl_offset_much;
        TextView tv_money;
        TextView tv_detail;
        TextView tv_range;
        TextView tv_time;

        public CouponHolder(View view) {
            rl_offset_much = (RelativeLayout) view.findViewById(R.id.rl_offset_much);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_range = (TextView) view.findViewById(R.id.tv_range);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
