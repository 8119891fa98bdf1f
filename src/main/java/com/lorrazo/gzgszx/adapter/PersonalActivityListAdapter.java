/*
 * Lists the user's activity entries, showing each one's title, start and end time and a status
 * icon. setData stores the list and redraws, getCount returns 0 for a null list, and getView
 * reuses or inflates a row and fills it from the entry at that position.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.PersonalActivityInfo;

import java.util.ArrayList;

public class PersonalActivityListAdapter extends ContentAdapter {

    ArrayList<PersonalActivityInfo.ActivityItem> mDatas;
    /**
     * Status icons indexed by the entry's isuse value, where 0, 1 and 2 pick the first, second and
     * third mipmap.
     */
    private int[] iconDrawables = new int[] { R.mipmap.ico_daishenhe , R.mipmap.ico_shwnhetongguo , R.mipmap.ico_shwnheweiguo };
    public PersonalActivityListAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<PersonalActivityInfo.ActivityItem> itemsBeans) {
        mDatas = itemsBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas==null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) {
            convertView= View.inflate(mContext, R.layout.item_leakup_list,null);
        }
        // Child views are looked up on every bind because no holder is kept on the row.
        final PersonalActivityInfo.ActivityItem items=mDatas.get(position);

        TextView tv_act_title = convertView.findViewById(R.id.tv_act_title);
        TextView tv_start_date = convertView.findViewById(R.id.tv_start_date);
        TextView tv_end_date = convertView.findViewById(R.id.tv_end_date);
        ImageView iv_status = convertView.findViewById(R.id.iv_status);

        tv_act_title.setText(items.title);
        tv_start_date.setText(String.format(mContext.getResources().getString(R.string.activites_leak_up_data_start),items.starttime));
        tv_end_date.setText(String.format(mContext.getResources().getString(R.string.activites_leak_up_data_end),items.endtime));
        // Only values below the array length of 3 select an icon. A larger value skips the image
        // update.
        if(items.isuse<iconDrawables.length) {
            Drawable draw = mContext.getResources().getDrawable(iconDrawables[items.isuse]);
            // Bounds are set to the drawable's minimum width and height before the drawable goes
            // to the image view.
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            iv_status.setImageDrawable(draw);
        }

        return convertView;
    }
}
