/*
 * Lays point-shop items out as a grid built from list rows, with several items side by side in
 * each row. getCount turns the item count into a row count. getView fills a row's children from
 * consecutive items and hides children that fall past the end of the list. Tapping an item opens
 * its details through IntentContract with the item's id. The holder kept in the tag has no fields,
 * so the children are looked up on every bind.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.integral.IntegralShop;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.ArrayList;

public class IntegralListAdapter extends ContentAdapter {
    private Context mContext;
    /**
     * Items per row. The constructor always overwrites the default of 2, and the value must not be
     * zero because getCount divides by it.
     */
    private int column = 2;
    private ArrayList<IntegralShop.IntegralShopItem> mListData;

    public IntegralListAdapter(Context context, int column, ArrayList<IntegralShop.IntegralShopItem> data) {
        super(context);
        this.mContext = context;
        this.column = column;
        this.mListData = data;
    }

    public void setData(ArrayList<IntegralShop.IntegralShopItem> data) {
        this.mListData = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        // one row per `column` items, rounded up
        int num = 0;
        if (mListData != null && mListData.size() != 0) {
            // For example, 5 items with column 2 give 5/2 = 2 full rows, and the remainder of 1
            // adds one more row, for 3 in all.
            num = mListData.size() / column;
            if (mListData.size() % column > 0) {
                num += 1;
            }
        }
        return num;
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
    public View getView(final int postion, View convertView, ViewGroup viewGroup) {
        IntegralHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_integral, null);
            holder = new IntegralHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (IntegralHolder) convertView.getTag();
        }

        // The inflated root is cast to LinearLayout, and its direct children are the item cells.
        LinearLayout v = (LinearLayout) convertView;

        for (int i = 0; i < v.getChildCount(); i++) {

            // The first child shows item column*position and every later child shows
            // column*position+1. With column 2 and position 2, the children show items 4 and 5.
            int index = i == 0 ? column * postion : column * postion + 1;
            View child = v.getChildAt(i);
            // Cells past the last item become invisible, which keeps their space, and disabled.
            // With 5 items, row 2 maps its second child to index 5, so that child is hidden.
            if (index <= mListData.size() - 1) {
                child.setVisibility(View.VISIBLE);
                child.setEnabled(true);
                // The item is final so the click listener set below opens this item's details.
                final IntegralShop.IntegralShopItem integralShopItem = mListData.get(index);
                TextView tv_changedcount = (TextView) child.findViewById(R.id.tv_changedcount);
                tv_changedcount.setText(integralShopItem.changedcount);
                TextView tv_title = (TextView) child.findViewById(R.id.tv_title);
                tv_title.setText(integralShopItem.title);
                TextView tv_jifen = (TextView) child.findViewById(R.id.tv_jifen);
                tv_jifen.setText(integralShopItem.score + "积分");
                TextView tv_surplus = (TextView) child.findViewById(R.id.tv_surplus);
                tv_surplus.setText(integralShopItem.surplus);
                TextView tv_market_price = (TextView) child.findViewById(R.id.tv_market_price);
                tv_market_price.setText(String.format(mContext.getResources().getString(R.string.jifen_list_item_market_price), Float.valueOf(integralShopItem.market_price)));
                ImageView iv_product_Icon = (ImageView) child.findViewById(R.id.iv_product_Icon);
                GlideLoader.load(mContext, iv_product_Icon, integralShopItem.img);
                View ll_jifen_item = child.findViewById(R.id.ll_jifen_item);
                ll_jifen_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentContract.IntentIntegralDetails(mContext, integralShopItem.id);
                    }
                });
            } else {
                child.setVisibility(View.INVISIBLE);
                child.setEnabled(false);
            }
        }

        return convertView;
    }

    class IntegralHolder {

        public IntegralHolder(View view) {
        }
    }
}
