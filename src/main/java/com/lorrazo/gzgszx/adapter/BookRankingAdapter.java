/*
 * Shows a ranked list of books with cover, name, author and publication date, and marks the top
 * three rows with rank images when more than one book is listed. Each row has two actions: one
 * asks the hosting BookRankingActivity to add the book to the cart by its goodsid, the other opens
 * BookDetailActivity with that goodsid as an extra. The list is set through setData, and the cart
 * action needs the context to be a BookRankingActivity.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.BookRankingInfo;
import com.lorrazo.gzgszx.view.community.BookRankingActivity;
import com.lorrazo.gzgszx.view.home.BookDetailActivity;

import java.util.ArrayList;

public class BookRankingAdapter extends ContentAdapter {
    private Context mContext;
    private ArrayList<BookRankingInfo.BookRankingItem> mDatas;

    public BookRankingAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(ArrayList<BookRankingInfo.BookRankingItem> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_book_ranking, null);
        }

        final BookRankingInfo.BookRankingItem item = mDatas.get(position);

        // The cover falls back to the placeholder mipmap.
        GlideLoader.load(mContext, (ImageView) convertView.findViewById(R.id.iv_bookpic), R.mipmap.saoma_morentu, item.cover);

        ((TextView) convertView.findViewById(R.id.tv_bookname)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.tv_writername)).setText("作者：" + item.writer);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText("出版日期：" + item.cbdate);

        // Listeners are rebuilt on every bind, so a recycled row acts on the book it now shows.
        convertView.findViewById(R.id.view_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BookRankingActivity) mContext).addShopCart(item.goodsid);
            }
        });
        convertView.findViewById(R.id.rl_book_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("goodsid", item.goodsid);
                mContext.startActivity(intent);
            }
        });
        View view_ranking = convertView.findViewById(R.id.view_ranking);
        // Positions 0, 1 and 2 get the three rank images and later positions are hidden, e.g. in
        // five rows positions 3 and 4 show no badge; with one book nothing is set, so the badge
        // keeps the visibility the layout or a recycled row left.
        if (mDatas.size() > 1) {
            switch (position) {
                case 0:
                    view_ranking.setBackgroundResource(R.mipmap.diyi);
                    view_ranking.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    view_ranking.setBackgroundResource(R.mipmap.dier);
                    view_ranking.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    view_ranking.setBackgroundResource(R.mipmap.disan);
                    view_ranking.setVisibility(View.VISIBLE);
                    break;
                default:
                    view_ranking.setVisibility(View.GONE);
                    break;
            }
        }

        return convertView;
    }
}
