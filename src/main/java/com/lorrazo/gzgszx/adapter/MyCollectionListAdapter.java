/*
 * Shows favorite items as swipeable rows on BaseSwipeAdapter. generateView inflates a row, and
 * fillValues binds the image, name, type label and date, then sets the swipe item to pull out from
 * the right edge. A click on the revealed panel stores the row position in index and asks the
 * hosting MyCollectionActivity to delete the favorite by id, so the context must be that activity.
 * setData closes open swipe rows before redrawing.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.prirario.widget.swipe.BaseSwipeAdapter;
import com.prirario.widget.swipe.DragEdge;
import com.prirario.widget.swipe.ShowMode;
import com.prirario.widget.swipe.ZSwipeItem;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.account.Favorite;
import com.lorrazo.gzgszx.view.account.MyCollectionActivity;

import java.util.ArrayList;

public class MyCollectionListAdapter extends BaseSwipeAdapter {

    private Context mContext;
    private ArrayList<Favorite.FavoriteItem> mListData;
    /**
     * Position of the last row whose delete panel was tapped, 0 until a tap happens.
     */
    public int index=0;

    public MyCollectionListAdapter(Context context, ArrayList<Favorite.FavoriteItem> data){
        this.mContext=context;
        this.mListData=data;
    }
    public void setData(ArrayList<Favorite.FavoriteItem> data) {
        this.mListData = data;
        // Open rows are closed first so that no row stays swiped open over different data after
        // the refresh.
        closeAllExcept();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mListData!=null && mListData.size()!=0?mListData.size():0;
    }

    @Override
    public Object getItem(int i) {
        // The position itself is returned as the item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // This must match the id of the ZSwipeItem in the row layout, which fillValues also looks
        // up.
        return R.id.swipe_item; // 填写SwipeItem根布局的ID
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_activity_mycollection, null);
        return view;
    }

    @Override
    public int getCellType(int position) {
        return 0;
    }

    @Override
    public int getCellCount() {
        return 1;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Even positions get rgb(46,46,46) and odd ones rgb(51,51,51), which gives alternating
        // stripes.
        if(position%2==0){
            convertView.setBackgroundColor(Color.rgb(46,46,46));
        } else{
            convertView.setBackgroundColor(Color.rgb(51,51,51));
        }
        ImageView iv_goodpic=(ImageView) convertView.findViewById(R.id.iv_goodpic);
        TextView tv_detail=(TextView) convertView.findViewById(R.id.tv_detail);
        TextView tv_type=(TextView) convertView.findViewById(R.id.tv_type);
        TextView tv_favdate=(TextView) convertView.findViewById(R.id.tv_favdate);
        final Favorite.FavoriteItem favoriteItem = mListData.get(position);

        GlideLoader.load(mContext,iv_goodpic,R.mipmap.zixu_morentu,favoriteItem.picurl);
        tv_detail.setText(favoriteItem.name);
        tv_type.setText(favoriteItem.getTypeNameForType(favoriteItem.type));
        tv_favdate.setText(favoriteItem.favdate);

        ZSwipeItem swipe_item=(ZSwipeItem)convertView.findViewById(R.id.swipe_item);

        //拖动方式
        swipe_item.setShowMode(ShowMode.PullOut);
        //拖动出现位置
        swipe_item.setDragEdge(DragEdge.Right);


        LinearLayout ll=(LinearLayout)convertView.findViewById(R.id.ll);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is stored before delFavItem is called.
                index=position;
                ((MyCollectionActivity)mContext).delFavItem(favoriteItem.id);
            }
        });

    }
}
