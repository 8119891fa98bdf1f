/*
 * Shows book search results, each row with a cover, name, author, publication date, shelf number
 * and formatted price. The select view adds the book to the cart through the SearchActivity's
 * presenter, cast to SearchPresenter, and tapping the row opens BookDetailActivity with the
 * goodsid. Rows reuse an inflated view through a holder kept in its tag. The context must be a
 * SearchActivity whose presenter is a SearchPresenter.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.CheckBookInfo;
import com.lorrazo.gzgszx.presenter.home.SearchPresenter;
import com.lorrazo.gzgszx.view.home.BookDetailActivity;
import com.lorrazo.gzgszx.view.home.SearchActivity;

import java.util.ArrayList;

public class CheckBookListAdapter extends BaseAdapter {

    private ArrayList<CheckBookInfo.CheckBookItem> mListData;
    private Context mContext;

    public CheckBookListAdapter(Context context, ArrayList<CheckBookInfo.CheckBookItem> list) {
        this.mContext = context;
        this.mListData = list;
    }

    public void setData(ArrayList<CheckBookInfo.CheckBookItem> datas) {
        mListData = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows.
        return (mListData == null || mListData.size() == 0) ? 0 : mListData.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CheckBookHolder holder;
        // A new row is inflated and its holder stored in the tag; a recycled row reuses that
        // holder.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_check_book, null);
            holder = new CheckBookHolder(view);
            view.setTag(holder);
        } else {
            holder = (CheckBookHolder) view.getTag();
        }

        final CheckBookInfo.CheckBookItem item = mListData.get(position);

        // The cover falls back to the placeholder mipmap.
        GlideLoader.load(mContext, holder.iv_bookpic, R.mipmap.saoma_morentu, item.cover);

        holder.tv_bookname.setText(item.name);
        holder.tv_writername.setText("作者：" + item.writer);
        holder.tv_publish_date.setText("出版日期：" + item.cbdate);
        holder.tv_shelf_mark.setText("书架号：" + item.bookrack);
        // The search_price resource is the String.format pattern, so its format specifier has to
        // suit the type of the price field, or format throws.
        holder.tv_bookprice.setText(String.format(mContext.getResources().getString(R.string.search_price), item.price));
        // Listeners are rebuilt on every bind, so a recycled row acts on the book it now shows.
        holder.view_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchPresenter) ((SearchActivity) mContext).presenter).addShopCart(item.goodsid);
            }
        });

        // Tapping the row opens the detail screen with goodsid as the extra.
        holder.rl_check_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("goodsid", item.goodsid);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    class CheckBookHolder {
        View view_select;
        //书的图片
        ImageView iv_bookpic;
        //书的名字
        TextView tv_bookname;
        //作者
        TextView tv_writername;
        //出版日期
        TextView tv_publish_date;
        //书架号
        TextView tv_shelf_mark;
        //书的价格
        TextView tv_bookprice;

        RelativeLayout rl_check_book;

        /**
         * Looks up the row's child views once; the casts assume the layout gives these ids these
         * widget types.
         */
        public CheckBookHolder(View view) {
            view_select = view.findViewById(R.id.view_select);
            iv_bookpic = (ImageView) view.findViewById(R.id.iv_bookpic);
            tv_bookname = (TextView) view.findViewById(R.id.tv_bookname);
            tv_writername = (TextView) view.findViewById(R.id.tv_writername);
            tv_publish_date = (TextView) view.findViewById(R.id.tv_publish_date);
            tv_shelf_mark = (TextView) view.findViewById(R.id.tv_shelf_mark);
            tv_bookprice = (TextView) view.findViewById(R.id.tv_bookprice);
            rl_check_book = (RelativeLayout) view.findViewById(R.id.rl_check_book);
        }
    }
}
