/*
 * Binds activity list rows, reusing each row's views through an ActivityHolder kept in the row's
 * tag. Every bind attaches a click handler on the praise count that calls praise for that row's
 * item. praise flips the item's praise state and count in place, refreshes the list, then asks the
 * hosting ActivityListActivity's presenter to send the change. Without a login, praise opens the
 * login screen instead and changes nothing.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.DataLoader;
import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.ActivityList;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.home.ActivityListActivity;

import java.util.ArrayList;

/**
 * 活动列表：封面、名称、时间、地点、免费/收费、点赞数（点击点赞或取消）
 */
public class ActivityListAdapter extends ContentAdapter {

    private ArrayList<ActivityList.ItemsBean> mListData;

    public ActivityListAdapter(Context context, ArrayList<ActivityList.ItemsBean> list) {
        super(context);
        mListData = list;
    }

    public void setData(ArrayList<ActivityList.ItemsBean> datas) {
        mListData = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityHolder holder;
        // A new row inflates and caches its views once; recycled rows reuse the cached holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listcell_activity, null);
            holder = new ActivityHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ActivityHolder) convertView.getTag();
        }
        final ActivityList.ItemsBean item = mListData.get(position);
        if (item == null) {
            return convertView;
        }
        GlideLoader.load(mContext, holder.iv_activity, item.cover);
        holder.tv_title.setText(item.name);
        holder.tv_time.setText(mContext.getString(R.string.activity_list_time) + item.time);
        holder.tv_address.setText(mContext.getString(R.string.activity_list_address) + item.address);
        // needmoney 0 shows the free label; any other value shows the paid label.
        holder.tv_isfree.setText(item.needmoney == 0 ? R.string.activity_list_free : R.string.activity_list_paid);
        holder.tv_dianzan.setText("" + item.praisenum);
        Drawable drawable = mContext.getResources().getDrawable(item.ispraise == 0 ? R.mipmap.ico_dianzan : R.mipmap.ico_dianzan_p);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.tv_dianzan.setCompoundDrawables(drawable, null, null, null);
        // A fresh listener on each bind makes a recycled row act on its current item, not on the
        // one it showed before.
        holder.tv_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(item);
            }
        });
        return convertView;
    }

    /**
     * 点赞或取消：先改本行的数字和图标，再请求服务器
     */
    private void praise(ActivityList.ItemsBean item) {
        if (DataLoader.getInstance(mContext).getLoginInfo() == null) {
            IntentContract.IntentToLogin(mContext, "ActivityListActivity");
            return;
        }
        // Toggle example: ispraise 0 with praisenum 5 becomes 1 with 6, and tapping again returns
        // it to 0 with 5.
        if (item.ispraise == 0) {
            item.ispraise = 1;
            item.praisenum = item.praisenum + 1;
        } else {
            item.ispraise = 0;
            item.praisenum = item.praisenum - 1;
        }
        // Redrawing before the request makes the new count and icon show at once.
        notifyDataSetChanged();
        // In any other host only the local state changes and no request is sent.
        if (mContext instanceof ActivityListActivity) {
            ((ActivityListActivity) mContext).mPersenter.activityPraiseOrUnPraise(item.id);
        }
    }

    class ActivityHolder {
        ImageView iv_activity;
        TextView tv_title;
        TextView tv_time;
        TextView tv_address;
        TextView tv_isfree;
        TextView tv_dianzan;

        public ActivityHolder(View view) {
            iv_activity = (ImageView) view.findViewById(R.id.iv_activity);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_isfree = (TextView) view.findViewById(R.id.tv_isfree);
            tv_dianzan = (TextView) view.findViewById(R.id.tv_dianzan);
        }
    }
}
