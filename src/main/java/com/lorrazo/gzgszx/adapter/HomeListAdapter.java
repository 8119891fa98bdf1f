/*
 * Renders the home screen as a vertical list whose rows each hold a grid. Row 0 shows up to two
 * activity or discount cards in two columns with no title bar. Row 1 shows up to three service
 * tiles under a titled bar, and every later row shows a single-column list of bookshop cells. The
 * outer adapter picks the column count, spacing, bottom margin, title and 'more' target from the
 * row position. It then hands that row's object list and a cell type to a nested grid adapter that
 * is reused with each recycled row view. The grid adapter caps its count by type and picks a
 * layout and binding per type, and taps open detail screens through IntentContract.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirario.Utils;
import com.prirario.widget.GlideLoader;
import com.prirario.widget.StaticGridView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.cell.BookshopCell;
import com.lorrazo.gzgszx.bean.home.Home;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.home.BookServiceListActivity;
import com.lorrazo.gzgszx.view.home.BookStoreListActivity;

import java.util.ArrayList;

public class HomeListAdapter extends ContentAdapter {

    private Context mContext;
    /**
     * Holds one inner list per outer row; the index of each inner list (0, 1, or 2 and later)
     * decides how that row is drawn.
     */
    private ArrayList<ArrayList<Object>> mListData;

    public HomeListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Keeps the caller's list by reference and redraws, so the list should be in place before rows
     * render.
     */
    public void setData(ArrayList<ArrayList<Object>> datas) {
        mListData = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null data gives zero rows, so the list can be attached before setData is called.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row view builds its grid and grid adapter once and keeps them in a ViewHolder tag;
        // recycled rows reuse both, so later calls only rebind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listcell_home, null);
            viewHolder.gridView = convertView.findViewById(R.id.gridView);
            // Horizontal spacing is the same for every row type, so it is set once per created
            // view rather than on each bind.
            viewHolder.gridView.setHorizontalSpacing(Utils.dipToPixels(mContext, 15));
            viewHolder.gridAdapter = new GridViewAdapter(mContext);
            viewHolder.gridView.setAdapter(viewHolder.gridAdapter);

            viewHolder.titleBar = convertView.findViewById(R.id.layout_title_bar);
            viewHolder.tvTitle = convertView.findViewById(R.id.tv_type_title);
            viewHolder.btnMore = convertView.findViewById(R.id.btn_more);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility, vertical spacing and bottom margin are reset first because a recycled row
        // may come from a position that changed them; a view reused from row 0 would otherwise
        // keep its title bar hidden.
        viewHolder.titleBar.setVisibility(View.VISIBLE);
        viewHolder.gridView.setVerticalSpacing(0); // 默认
        // The cast expects the grid's parent in listcell_home to be a LinearLayout; the params are
        // edited in place and reapplied after the position branches.
        LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) viewHolder.gridView.getLayoutParams();
        gridParams.bottomMargin = Utils.dipToPixels(mContext, 15); // 默认

        // Row 0 drops the title bar and uses a 10dp bottom margin instead of the 15dp default.
        if (position == 0) {
            viewHolder.titleBar.setVisibility(View.GONE);
            viewHolder.gridView.setNumColumns(2);
            viewHolder.gridAdapter.setData(GridViewAdapter.type_1, mListData.get(position));
            gridParams.bottomMargin = Utils.dipToPixels(mContext, 10);
        } else if (position == 1) {
            viewHolder.tvTitle.setText(mContext.getString(R.string.home_bookshop_service));
            viewHolder.gridView.setNumColumns(3);
            viewHolder.gridAdapter.setData(GridViewAdapter.type_2, mListData.get(position));
            viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, BookServiceListActivity.class));
                }
            });
        } else {
            viewHolder.tvTitle.setText(mContext.getString(R.string.home_bookshop));
            viewHolder.gridView.setNumColumns(1);
            // Bookshop rows stack vertically, so they need 15dp vertical spacing where the other
            // rows use 0.
            viewHolder.gridView.setVerticalSpacing(Utils.dipToPixels(mContext, 15));
            viewHolder.gridAdapter.setData(GridViewAdapter.type_3, mListData.get(position));
            viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, BookStoreListActivity.class));
                }
            });
        }

        // Reapplying the edited params makes the new bottom margin take effect on the view.
        viewHolder.gridView.setLayoutParams(gridParams);
        // The grid adapter's setData does not notify by itself, so this call is what redraws the
        // grid with the new type and list.
        viewHolder.gridAdapter.notifyDataSetChanged();
        return convertView;
    }

    class ViewHolder {
        private View titleBar;
        private TextView tvTitle;
        private View btnMore;

        private StaticGridView gridView;
        private GridViewAdapter gridAdapter;
    }

    /**
     * A non-static inner class so it can use the outer mContext; each row view owns one instance,
     * which is rebound through setData whenever the row is reused.
     */
    class GridViewAdapter extends ContentAdapter {
        public static final int type_1 = 1;
        public static final int type_2 = 2;
        public static final int type_3 = 3;

        ArrayList<Object> datas;
        int cellType;

        public GridViewAdapter(Context context) {
            super(context);
        }

        /**
         * Only stores the values; callers must call notifyDataSetChanged afterwards.
         */
        public void setData(int cellType, ArrayList<Object> datas) {
            this.datas = datas;
            this.cellType = cellType;
        }

        @Override
        public int getCount() {
            // The count is capped per type: type_1 shows at most 2 items, type_2 at most 3, and
            // type_3 shows all of them, so a list of 5 gives 2, 3 or 5. A null list or an unknown
            // type gives 0.
            int size = 0;
            switch (cellType) {
                case type_1:
                    if (datas != null) {
                        if (datas.size() == 0) {
                            size = 0;
                        } else if (datas.size() > 2) {
                            size = 2;
                        } else {
                            size = datas.size();
                        }
                    }
                    break;
                case type_2:
                    if (datas != null) {
                        if (datas.size() == 0) {
                            size = 0;
                        } else if (datas.size() > 3) {
                            size = 3;
                        } else {
                            size = datas.size();
                        }
                    }
                    break;
                case type_3:
                    size = datas == null ? 0 : datas.size();
                    break;
            }
            return size;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String picurl = "";
            // Reads by position from the stored list; the count caps keep positions within the
            // first two or three entries for the capped types.
            final Object object = datas.get(position);
            switch (cellType) {
                case type_1:
                    if (convertView == null) {
                        convertView = View.inflate(mContext, getCellLayoutId(cellType), null);
                    }

                    String title = "";
                    String desc = "";
                    // Activity and Preferential objects share one card layout and differ only in
                    // their text, recommendation label and tap target.
                    if (object instanceof Home.Activity) {
                        Home.Activity activity = (Home.Activity) object;
                        picurl = activity.picurl;
                        title = activity.title;
                        desc = mContext.getString(R.string.home_activity_recommend);
                    } else if (object instanceof Home.Preferential) {
                        Home.Preferential preferential = (Home.Preferential) object;
                        picurl = preferential.picurl;
                        title = preferential.title;
                        ((TextView) convertView.findViewById(R.id.tv_title)).setText(title);
                        desc = mContext.getString(R.string.home_discont_recommend);
                    }
                    // When the object is neither type, picurl stays empty and the texts stay
                    // blank.
                    GlideLoader.load(mContext, (ImageView) convertView.findViewById(R.id.imageView), picurl);
                    ((TextView) convertView.findViewById(R.id.tv_title)).setText(desc);
                    ((TextView) convertView.findViewById(R.id.tv_desc)).setText(title);
                    // The listener captures the bound object and is replaced on every bind, so a
                    // recycled card opens the item it currently shows.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (object instanceof Home.Activity) {
                                Home.Activity act = (Home.Activity) object;
                                IntentContract.IntentToActivityDetails(mContext, act.id, act.title);
                            } else if (object instanceof Home.Preferential) {
                                IntentContract.IntentToDiscountsDetails(mContext, ((Home.Preferential) object).id);
                            }
                        }
                    });
                    break;
                case type_2:
                    if (convertView == null) {
                        convertView = View.inflate(mContext, getCellLayoutId(cellType), null);
                    }

                    // Objects that are not Shopservice keep an empty picurl and get no new
                    // listener.
                    if (object instanceof Home.Shopservice) {
                        picurl = ((Home.Shopservice) object).picurl;
                        final String id = ((Home.Shopservice) object).id;
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentContract.IntentBookshopService(mContext, id);
                            }
                        });
                    }
                    GlideLoader.load(mContext, (ImageView) convertView.findViewById(R.id.imageView), picurl);
                    break;
                case type_3:
                    // A recycled view is reused only when its tag is a BookshopCell; otherwise a
                    // new cell and view are created.
                    if (convertView == null || !(convertView.getTag() instanceof BookshopCell)) {
                        BookshopCell bookshopCell = new BookshopCell(mContext, getCellLayoutId(cellType));
                        convertView = bookshopCell.getView();
                    }

                    // The cell is read back from the view's tag, so this binding depends on the
                    // view from BookshopCell.getView carrying its cell as its tag.
                    BookshopCell bookshopCell = (BookshopCell) convertView.getTag();
                    if (object instanceof Home.Bookshop) {
                        Home.Bookshop bookshop = (Home.Bookshop) object;
                        bookshopCell.setData(position, bookshop);

                        final String id2 = bookshop.id;
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Errors while opening the details screen are caught and printed,
                                // so a tap does not crash the list.
                                try {
                                    IntentContract.IntentBookshopDetails(mContext, id2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
            }
            return convertView;
        }

        /**
         * An unknown type falls back to the type_1 layout.
         */
        private int getCellLayoutId(int type) {
            int id = R.layout.item_home_typ1;
            switch (type) {
                case type_1:
                    id = R.layout.item_home_typ1;
                    break;
                case type_2:
                    id = R.layout.item_home_typ2;
                    break;
                case type_3:
                    id = R.layout.item_home_typ3;
                    break;
            }
            return id;
        }
    }

}
