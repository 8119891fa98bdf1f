/*
 * Lists exchange records of point-shop items, each with an image, title, point cost, market price,
 * creation time and a status button. Rows are recycled through a holder kept in the view tag. Only
 * status 1 gives the button its red look and makes a click act: the click asks the hosting
 * ExchangeNoteActivity to show a confirm dialog for the record's id and row position. The context
 * passed in must therefore be that activity.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.integral.IntegralNote;
import com.lorrazo.gzgszx.view.integral.ExchangeNoteActivity;

import java.util.ArrayList;

public class ExchangeListAdapter extends ContentAdapter {
    private Context mContext;
    private ArrayList<IntegralNote.IntegralNoteItem> mListData;

    public ExchangeListAdapter(Context context, ArrayList<IntegralNote.IntegralNoteItem> data) {
        super(context);
        this.mContext = context;
        this.mListData = data;
    }

    public void setData(ArrayList<IntegralNote.IntegralNoteItem> data) {
        this.mListData = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list and an empty list both mean zero rows.
        return mListData != null && mListData.size() != 0 ? mListData.size() : 0;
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
        ExchangerHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_activity_exchangenote, null);
            holder = new ExchangerHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExchangerHolder) convertView.getTag();
        }
        // The item is final so the listener created during this bind can reach it. Every bind
        // replaces the listener, so a recycled button always acts on the item it currently shows.
        final IntegralNote.IntegralNoteItem integralNoteItem = mListData.get(postion);
        GlideLoader.load(mContext, holder.iv_img, integralNoteItem.img);
        holder.tv_title.setText(integralNoteItem.title);
        holder.tv_score.setText(integralNoteItem.score + "积分");
        // market_price goes through Float.valueOf so the format string receives a Float.
        holder.tv_market_price.setText(String.format(mContext.getResources().getString(R.string.exchange_item_price), Float.valueOf(integralNoteItem.market_price)));
        holder.tv_create_time.setText(integralNoteItem.create_time);
        // status is used directly as an index into str_status, so it must lie within that array's
        // bounds.
        holder.btn_status.setText(IntegralNote.str_status[integralNoteItem.status]);
        // Status 1 gets red text on the red selector background, and every other status gets grey
        // text on a grey-stroked background.
        holder.btn_status.setTextColor(integralNoteItem.status != 1 ? mContext.getResources().getColor(R.color.colorGrey) : mContext.getResources().getColor(R.color.colorRed));
        holder.btn_status.setBackgroundResource(integralNoteItem.status != 1 ? R.drawable.grey_stroke_white_rect_bg : R.drawable.selector_depth_red_stroke);
        holder.btn_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For any other status the listener stays attached but does nothing.
                if (integralNoteItem.status == 1)
                    ((ExchangeNoteActivity) mContext).showConfirmDialog(integralNoteItem.id, postion);

            }
        });
        return convertView;
    }

    class ExchangerHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_score;
        TextView tv_market_price;
        TextView tv_create_time;
        Button btn_status;

        public ExchangerHolder(View view) {
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_market_price = (TextView) view.findViewById(R.id.tv_market_price);
            tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
            btn_status = (Button) view.findViewById(R.id.btn_status);
        }
    }
}
