/*
 * Shows each goods item of an order as a row with cover, name, author, unit price, quantity and
 * line total, reading from the list passed to the constructor or to setData. setData swaps the
 * list and triggers a redraw, getCount reports its size, and getView inflates or reuses a row and
 * fills it from the item at that position. Each inflated row carries an OrderPayHolder in its tag,
 * so the child views are looked up once per row view instead of on every bind.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.pay.Goods;

import java.util.ArrayList;

public class OrderPayListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Goods.GoodsItem> mListData;

    public OrderPayListAdapter(Context context, ArrayList<Goods.GoodsItem> list) {
        this.mContext = context;
        this.mListData = list;
    }

    /**
     * Replaces the list reference without copying it and redraws. A null list is allowed because
     * getCount then reports 0.
     */
    public void setData(ArrayList<Goods.GoodsItem> data){
        this.mListData = data;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return (null == mListData || 0 == mListData.size()) ? 0 : mListData.size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View itemView;
        OrderPayHolder holder ;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is stored as the tag. Otherwise the tag is read back, which depends on every row
        // view having been built by this branch.
        if(convertView == null){

           itemView = View.inflate(mContext, R.layout.item_activity_order_pay, null);
            holder = new OrderPayHolder(itemView);

           itemView.setTag(holder);
        }else{
            itemView = convertView;
            holder= (OrderPayHolder) convertView.getTag();
        }

        Goods.GoodsItem item = mListData.get(position);
        GlideLoader.load(mContext, holder.iv_bookpic, R.mipmap.saoma_morentu, item.cover);
        holder.tv_bookname.setText(item.name);
        holder.tv_writername.setText("作者："+item.writer);
        holder.tv_bookprice.setText(String.format(mContext.getResources().getString(R.string.my_order_price),item.price));
        // The quantity feeds two views: tv_bookcount shows it as "x3" for num 3, and tv_goods_num
        // passes it through the my_order_goodnum format string.
        holder.tv_bookcount.setText("x"+item.num);

        holder.tv_goods_num.setText(String.format(mContext.getResources().getString(R.string.my_order_goodnum),item.num));
        holder.tv_sumprice.setText(String.format(mContext.getResources().getString(R.string.my_order_pricetotal),item.sumprice));

        return itemView;
    }

    class OrderPayHolder {
        ImageView iv_bookpic;
        TextView tv_bookname;
        TextView tv_writername;
        TextView tv_bookprice;
        TextView tv_bookcount;
        TextView tv_goods_num;
        TextView tv_sumprice;

        public OrderPayHolder(View convertView) {
            iv_bookpic = convertView.findViewById(R.id.iv_bookpic);
            tv_bookname = convertView.findViewById(R.id.tv_bookname);
            tv_writername = convertView.findViewById(R.id.tv_writername);
            tv_bookprice = convertView.findViewById(R.id.tv_bookprice);
            tv_bookcount = convertView.findViewById(R.id.tv_bookcount);
            tv_goods_num = convertView.findViewById(R.id.tv_goods_num);
            tv_sumprice = convertView.findViewById(R.id.tv_sumprice);
        }
    }
}
