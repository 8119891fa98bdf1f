/*
 * Shows discount items as coupon cards, choosing the card's content by item type and its
 * background and stamp by item status. The list comes from the constructor or from setData, which
 * redraws the list. getView reuses rows through a holder kept in the view tag, so each inflated
 * row looks up its seven child views once. getItem returns null, so callers must read items from
 * their own list by position.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.account.Discount;

import java.util.ArrayList;

public class CouponListAdapter extends ContentAdapter {

    private Context mContext;
    private ArrayList<Discount.DiscountItem> mListData;

    public CouponListAdapter(Context context, ArrayList<Discount.DiscountItem> data) {
        super(context);
        this.mContext = context;
        this.mListData = data;
    }

    public void setData(ArrayList<Discount.DiscountItem> data) {
        this.mListData = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return mListData != null && mListData.size()!=0 ? mListData.size() : 0;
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
    public View getView(int postion, View rowView, ViewGroup viewGroup) {
        // The holder is created together with a new row and stored in its tag, and a recycled row
        // hands back that same holder.
        CouponHolder holder = null;
        if (rowView == null) {
            rowView = View.inflate(mContext, R.layout.item_fragment_coupon, null);
            holder = new CouponHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (CouponHolder) rowView.getTag();
        }
        Discount.DiscountItem discountItem = mListData.get(postion);
        // Type 1 hides the amount and the currency symbol, shows the name in red, uses
        // classifyname as the range line and puts the formatted code in the time line. Type 0
        // shows the amount, a minimum-spend line (range 100 gives 满100元可用) and the start-to-end
        // dates. Any other type leaves these views as the recycled row had them.
        if (discountItem.type ==1) {
            holder.tv_money.setVisibility(View.INVISIBLE);
            holder.tv_symbol.setVisibility(View.INVISIBLE);
            holder.tv_detail.setTextColor(mContext.getResources().getColor(R.color.colorRed));
            holder.tv_range.setText(discountItem.classifyname);
            holder.tv_time.setText(String.format(mContext.getString(R.string.book_change_num), discountItem.code));
        } else if (discountItem.type==0){
            holder.tv_money.setVisibility(View.VISIBLE);
            holder.tv_symbol.setVisibility(View.VISIBLE);
            holder.tv_detail.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
            holder.tv_range.setText("满" + discountItem.range + "元可用");
            holder.tv_time.setText(discountItem.startdate + " - " + discountItem.enddate);
            holder.tv_money.setText(discountItem.money + "");
        }
        holder.tv_detail.setText(discountItem.name);
        // Status 0 gets the plain background with the stamp hidden. Statuses 1 and 2 get ico_bg_1
        // for type 0 or ico_bg_2 otherwise, and each shows its own stamp image. Other statuses
        // change neither the background nor the stamp.
        switch (discountItem.status){
            case 0:
                holder.rl_offset_much.setBackgroundResource(R.mipmap.ico_bg);
                holder.iv_isTime.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.rl_offset_much.setBackgroundResource(discountItem.type==0?R.mipmap.ico_bg_1:R.mipmap.ico_bg_2);
                holder.iv_isTime.setVisibility(View.VISIBLE);
                holder.iv_isTime.setImageResource(R.mipmap.ico_yishiyong);
                break;
            case 2:
                holder.rl_offset_much.setBackgroundResource(discountItem.type==0?R.mipmap.ico_bg_1:R.mipmap.ico_bg_2);
                holder.iv_isTime.setVisibility(View.VISIBLE);
                holder.iv_isTime.setImageResource(R.mipmap.ico_yiguoqi);
                break;
        }
        return rowView;
    }

    /**
     * Holds the card's child views for one inflated row.
     */
    class CouponHolder{
         RelativeLayout rl_offset_much;
         TextView tv_money;
         TextView tv_symbol;
         TextView tv_detail;
         TextView tv_range;
         TextView tv_time;
         ImageView iv_isTime;
        public CouponHolder(View view) {
            rl_offset_much = (RelativeLayout) view.findViewById(R.id.rl_offset_much);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_symbol = (TextView) view.findViewById(R.id.tv_symbol);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_range = (TextView) view.findViewById(R.id.tv_range);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            iv_isTime = (ImageView) view.findViewById(R.id.iv_isTime);
        }
    }

}
