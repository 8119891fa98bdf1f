/*
 * Shows a list of activities, each row with a cover image loaded through GlideLoader, a name, and
 * a time and a place line each built from a string resource label. The list comes from the
 * constructor or is swapped later by setData, which redraws the list. getView reads rows by
 * position from that list and reuses inflated rows through a holder kept in the view's tag.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.account.Activites;

import java.util.ArrayList;

public class ActivitesListAdapter extends ContentAdapter {

    private Context mContext;
    private ArrayList<Activites.ActivitesItem> mListData;

    public ActivitesListAdapter(Context context,ArrayList<Activites.ActivitesItem> list) {
        super(context);
        this.mContext=context;
        this.mListData=list;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear on the next redraw.
     */
    public void setData(ArrayList<Activites.ActivitesItem> datas) {
        mListData=datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows, so getView is not asked for a position in a null
        // list.
        return (mListData!=null&&mListData.size()!=0)?mListData.size():0;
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
    public View getView(int postion, View view, ViewGroup viewGroup) {
        ActivitesHolder holder;
        // A new row is inflated and its child views are looked up once; a recycled row gets its
        // holder back from the tag, so the lookups are not repeated while scrolling.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_fragment_activites,null);
            holder=new ActivitesHolder(view);
            view.setTag(holder);
        }else{
            holder= (ActivitesHolder) view.getTag();
        }

        // Each time and place line below is the label resource followed directly by the item's
        // value, with no separator added in code.
        final Activites.ActivitesItem activitesItem = mListData.get(postion);
        //活动详情图片
        GlideLoader.load(mContext, holder.iv_cover, activitesItem.cover);
        //活动详情
        holder.tv_detail.setText(activitesItem.name);
        //活动时间
        holder.tv_time_detail.setText(mContext.getResources().getString(R.string.promotion_activites_time)+activitesItem.time);
        //活动地点
        holder.tv_place_detail.setText(mContext.getResources().getString(R.string.promotion_activites_place)+activitesItem.address);
        return view;
    }

    class ActivitesHolder {
        //活动详情图片
        ImageView iv_cover;
        //活动详情
        TextView tv_detail;
        //活动时间
        TextView tv_time_detail;
        //活动地点
        TextView tv_place_detail;

        /**
         * Looks up the four child views of the inflated row once; the casts assume the layout
         * gives these ids these widget types.
         */
        public ActivitesHolder(View view) {
            iv_cover= (ImageView) view.findViewById(R.id.iv_cover);
            tv_detail= (TextView) view.findViewById(R.id.tv_detail);
            tv_time_detail= (TextView) view.findViewById(R.id.tv_time_detail);
            tv_place_detail= (TextView) view.findViewById(R.id.tv_place_detail);
        }
    }
}
