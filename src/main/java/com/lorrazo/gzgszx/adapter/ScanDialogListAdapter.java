/*
 * Backs a dialog list of scanned books, where each row shows cover, name, author, publish date,
 * ISBN and price, along with a quantity field and a tick toggle. Tapping a row's tick area adds
 * the item to the public willAddList or removes it, flips its isCheck flag, and redraws so the
 * tick icon follows. Quantity edits go straight into item.num through the minus and plus buttons
 * or the keyboard Done action. The index field holds the row whose quantity field was last
 * touched, so focus can return to that field after a redraw.
 */
package com.lorrazo.gzgszx.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirario.Utils;
import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.scan.ScanGoodInfo;

import java.util.ArrayList;

public class ScanDialogListAdapter extends ContentAdapter {

    private Context mContext;
    private ArrayList<ScanGoodInfo> mListData;
    /**
     * Public list of ticked items, kept paired with each item's isCheck flag by the tick handler.
     */
    public ArrayList<ScanGoodInfo> willAddList = new ArrayList<>();

    /**
     * Position of the quantity field last touched. A value of -1 means none, so no field gets
     * focus on bind.
     */
    private int index = -1;

    public ScanDialogListAdapter(Context context, ArrayList<ScanGoodInfo> list) {
        super(context);
        this.mContext = context;
        this.mListData = list;
    }

    public void setData(ArrayList<ScanGoodInfo> data) {
        this.mListData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (null == mListData || 0 == mListData.size()) ? 0 : mListData.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null) {
            convertView= View.inflate(mContext, R.layout.item_dialog_commonscan_list,null);
        }

        ImageView iv_bookpic = convertView.findViewById(R.id.iv_bookpic);
        TextView tv_bookname = convertView.findViewById(R.id.tv_bookname);
        TextView tv_writer = convertView.findViewById(R.id.tv_writer);
        TextView tv_publish_date = convertView.findViewById(R.id.tv_publish_date);
        TextView tv_code = convertView.findViewById(R.id.tv_code);
        TextView tv_bookprice = convertView.findViewById(R.id.tv_bookprice);
        View view_select = convertView.findViewById(R.id.view_select);
        View view_default = convertView.findViewById(R.id.view_default);
        EditText et_count = convertView.findViewById(R.id.et_count);

        final ScanGoodInfo item = mListData.get(position);

        // Listeners are set again on every bind so they capture this row's item and et_count,
        // since a recycled view may have served another position before.
        et_count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String count = et_count.getText().toString().trim();
                    // For example, "123456" is cut to "1234" and stored as 1234. An entry of
                    // exactly five characters such as "12345" is cut the same way, to "1234",
                    // and stored.
                    if (count.length() >= 5) {
                        count = count.substring(0, 4);
                    }
                    // An empty field counts as 1. Any other text goes to Integer.valueOf, which
                    // throws NumberFormatException if the text is not a whole number.
                    int countint=0;
                    if (count.equals("")) {
                        countint = 1;
                    } else {
                        countint = Integer.valueOf(count);
                    }
                    // After the cut above, the length is at most four, so this branch runs for
                    // every entry. A parsed 0, or a negative such as -5, is stored as 1, and 100
                    // is stored as 100.
                    if (count.length() < 5) {
                        if (countint <= 1) {
                            item.num = 1;
                        }
                        if (countint > 1) {//当道输100时 countint = 100   数量大于1 按实际算
                            item.num = countint;
                        }

                        // The field is rewritten with the stored value so it shows what was kept.
                        // The soft keyboard is then hidden and the action is reported as handled.
                        et_count.setText(item.num + "");
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_count.getWindowToken(), 0);
                        handled = true;
                    }
                }
                return handled;
            }
        });

        // Returning false lets the EditText still process the touch. Only the release records this
        // position in index.
        et_count.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    index = position;
                }
                return false;
            }
        });

        // Focus is cleared first because the row view may be recycled. It is given back only when
        // this position is the one last touched, so after notifyDataSetChanged the field being
        // edited stays focused.
        et_count.clearFocus();

        if(index != -1 && index == position){
            et_count.requestFocus();
        }

        et_count.setSelection(et_count.getText().length());

        view_select.setBackgroundResource(item.isCheck? R.mipmap.liebiao_morengou_p:R.mipmap.liebiao_morengou);
        // The cast requires mContext to be an Activity. The 10 dp corner radius is converted to
        // pixels for the current screen.
        GlideLoader.loadRoundImage((Activity)mContext, iv_bookpic, R.mipmap.saoma_morentu, item.cover, Utils.dipToPixels(mContext,10));

        tv_bookname.setText(item.name);
        tv_writer.setText("作者："+item.writer);
        tv_publish_date.setText(String.format(mContext.getString(R.string.shoping_cart_list_publish_date), item.cbdate));
        tv_code.setText(String.format(mContext.getString(R.string.shoping_cart_list_code), item.isbn));
        et_count.setText("" + item.num);
        tv_bookprice.setText(String.format(mContext.getResources().getString(R.string.shoping_cart_list_book_price), item.price));
        // The item is added or removed depending on its current isCheck, so the list and the flag
        // stay paired. notifyDataSetChanged then redraws the tick icon from isCheck.
        view_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.isCheck){
                    willAddList.remove(item);
                    item.isCheck = false;
                }else{
                    willAddList.add(item);
                    item.isCheck = true;
                }
                notifyDataSetChanged();
            }
        });

        // The decrease stops at 1. A tap at num 1 leaves it at 1 and only rewrites the field.
        convertView.findViewById(R.id.tv_count_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.num>1)
                    item.num--;
                et_count.setText(""+item.num);

            }
        });
        convertView.findViewById(R.id.tv_count_add).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                    // The increase has no upper limit, unlike the keyboard path, which keeps at
                    // most four digits. Tapping plus at 9999 gives 10000.
                    item.num++;
                et_count.setText(""+item.num);
            }
        });
        return convertView;
    }
}
