/*
 * Drives the shopping cart list, where each row is a swipe item with a book cover, name, author,
 * price, a quantity field and a delete panel pulled out from the right. The base swipe adapter
 * gets the row layout from generateView and the swipe view id from getSwipeLayoutResourceId, and
 * it calls fillValues to bind a position. Quantity edits change item.num and then call
 * refreshTotalPrice on the hosting ShoppingCartListActivity, so mContext must be that activity.
 * Ticked items in selection mode and items whose delete panel is tapped both go into the public
 * willDelList before showDelDialog is called.
 */
package com.lorrazo.gzgszx.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirario.Utils;
import com.prirario.widget.GlideLoader;
import com.prirario.widget.swipe.BaseSwipeAdapter;
import com.prirario.widget.swipe.DragEdge;
import com.prirario.widget.swipe.ShowMode;
import com.prirario.widget.swipe.ZSwipeItem;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.account.ShoppingCart;
import com.lorrazo.gzgszx.view.account.ShoppingCartListActivity;

import java.util.ArrayList;

public class ShoppingCartListAdapter extends BaseSwipeAdapter {

    private Context mContext;
    private ArrayList<ShoppingCart.ShoppingCartItem> mListData;
    public ArrayList<ShoppingCart.ShoppingCartItem> willDelList = new ArrayList<>();
    /**
     * type = 1 表示正常状态
     * 其他值表示选择状态
     */
    public int type = 1;

    /**
     * When true, each bind sets the delete panel to 50 dp wide. When false, the width is set to 0.
     */
    public boolean isOpenDel = true;

    /**
     * Position of the quantity field last touched, or -1 for none. fillValues gives focus back to
     * that row's field.
     */
    private int index = -1;

    public ShoppingCartListAdapter(Context context, ArrayList<ShoppingCart.ShoppingCartItem> list) {
        this.mContext = context;
        this.mListData = list;
    }

    public void setData(ArrayList<ShoppingCart.ShoppingCartItem> data) {
        this.mListData = data;
        closeAllExcept();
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
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View convertView = View.inflate(mContext, R.layout.item_activity_shopping_cart, null);
        return convertView;
    }

    /**
     * There is one cell type, 0, for every position, so all rows share one layout.
     */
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
        // Rows alternate background shades: even positions such as 0 and 2 get rgb(46,46,46), and
        // odd ones such as 1 and 3 get rgb(51,51,51).
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.rgb(46, 46, 46));
        } else {
            convertView.setBackgroundColor(Color.rgb(51, 51, 51));
        }

        ImageView iv_bookpic = convertView.findViewById(R.id.iv_bookpic);
        TextView tv_bookname = convertView.findViewById(R.id.tv_bookname);
        TextView tv_writer = convertView.findViewById(R.id.tv_writer);
        TextView tv_bookprice = convertView.findViewById(R.id.tv_bookprice);
        View view_default = convertView.findViewById(R.id.view_default);
        View view_select = convertView.findViewById(R.id.view_select);
        EditText et_count = convertView.findViewById(R.id.et_count);

        final ShoppingCart.ShoppingCartItem item = mListData.get(position);

        // This adds a total refresh to the scan dialog's handling. After the new num is shown, the
        // activity recomputes the total price, and then the keyboard is hidden.
        et_count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String count = et_count.getText().toString().trim();
                    // This follows the same rule as the scan dialog. "123456" and "12345" become
                    // 1234, and an empty field or any value of 1 or less becomes 1.
                    if (count.length() >= 5) {
                        count = count.substring(0, 4);
                    }
                    int countint=0;
                    if (count.equals("")) {
                        countint = 1;
                    } else {
                        countint = Integer.valueOf(count);
                    }
                    if (count.length() < 5) {
                        if (countint <= 1) {
                            item.num = 1;
                        }
                        if (countint > 1) {//当道输100时 countint = 100   数量大于1 按实际算
                            item.num = countint;
                        }

                        et_count.setText(item.num + "");
                        ((ShoppingCartListActivity)mContext).refreshTotalPrice();
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_count.getWindowToken(), 0);
                        handled = true;
                    }
                }
                return handled;
            }
        });

        et_count.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    index = position;
                }
                return false;
            }
        });

        // Focus is cleared, then requested only on the last-touched position. Because rows are
        // rebound and recycled, this keeps the field being edited focused after a redraw.
        et_count.clearFocus();

        if(index != -1 && index == position){
            et_count.requestFocus();
        }

        et_count.setSelection(et_count.getText().length());

        ZSwipeItem swipeItem = convertView.findViewById(R.id.swipe_item);
        // Any value other than 1 shows the tick area, so rows can be ticked for deletion.
        view_default.setVisibility(type == 1? View.GONE: View.VISIBLE);

        view_select.setBackgroundResource(item.isCheck? R.mipmap.liebiao_morengou_p:R.mipmap.liebiao_morengou);
        GlideLoader.loadRoundImage((Activity)mContext, iv_bookpic, R.mipmap.saoma_morentu, item.cover, Utils.dipToPixels(mContext,10));

        tv_bookname.setText(item.name);
        tv_writer.setText("作者："+item.writer);
        et_count.setText("" + item.num);
        tv_bookprice.setText(String.format(mContext.getResources().getString(R.string.shoping_cart_list_book_price), item.price));
        // Toggling keeps willDelList and isCheck paired, adding on tick and removing on untick.
        // The redraw that follows makes the tick icon match isCheck.
        view_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.isCheck){
                    willDelList.remove(item);
                    item.isCheck = false;
                }else{
                    willDelList.add(item);
                    item.isCheck = true;
                }
                notifyDataSetChanged();
            }
        });

        // The decrease stops at 1. Both buttons call refreshTotalPrice after changing num, so the
        // total follows the quantity.
        convertView.findViewById(R.id.tv_count_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.num>1)
                    item.num--;
                et_count.setText(""+item.num);
                ((ShoppingCartListActivity)mContext).refreshTotalPrice();
            }
        });
        convertView.findViewById(R.id.tv_count_add).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                    item.num++;
                et_count.setText(""+item.num);
                ((ShoppingCartListActivity)mContext).refreshTotalPrice();
            }
        });

        // The delete panel is pulled out from the right edge of the row.
        swipeItem.setShowMode(ShowMode.PullOut);
        swipeItem.setDragEdge(DragEdge.Right);

        LinearLayout deleteLayout = (LinearLayout) convertView.findViewById(R.id.ll_del);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) deleteLayout.getLayoutParams();
        // With isOpenDel false the panel gets width 0, and otherwise 50 dp converted to pixels.
        // The new params are applied, and each bind leaves the panel with visibility GONE.
        if(isOpenDel){
            layoutParams.width = Utils.dipToPixels(mContext,50);
        }else{
            layoutParams.width = 0;
        }
        deleteLayout.setLayoutParams(layoutParams);
        deleteLayout.setVisibility(View.GONE);

        // The add is unconditional, so a row already ticked in selection mode ends up in
        // willDelList twice. showDelDialog is then called on the activity.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                willDelList.add(item);
                ((ShoppingCartListActivity)mContext).showDelDialog();
            }
        });
    }
}
