/*
 * Lists delivery addresses and sends each row action back to the hosting AddressListActivity:
 * setting a default, deleting, editing and choosing an address. getView fills a row from an
 * AddressItem, shows the default checkbox checked with one label when isdefault is 1 and unchecked
 * with another label otherwise, and attaches four click listeners that capture that item and its
 * position. Every listener casts the context to AddressListActivity, so the adapter must be
 * created with one; the list is replaced only through setData.
 */
package com.lorrazo.gzgszx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.integral.AddressItem;
import com.lorrazo.gzgszx.view.integral.AddressListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AddressItem> mListData;

    public AddressListAdapter(Context context, ArrayList<AddressItem> listdata) {
        this.mContext = context;
        this.mListData = listdata;
    }

    public void setData(ArrayList<AddressItem> datas) {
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
        // Returns the boxed position, not the AddressItem.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        OrderPayHolder holder;
        // A new row is inflated and its holder stored in the tag; a recycled row reuses that
        // holder instead of finding its views again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_activity_addresslist, null);
            holder = new OrderPayHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderPayHolder) convertView.getTag();
        }

        // Listeners are set again on every bind, so a recycled row's buttons act on the item it
        // now shows, not the one it showed before.
        final AddressItem addressItem = mListData.get(position);
        //姓名
        holder.tv_name.setText(addressItem.consignee);
        //手机号码
        holder.tv_phone.setText(addressItem.phone);
        //地址
        holder.tv_address.setText(addressItem.address);

        // Only isdefault 1 counts as default; any other value, e.g. 0, shows the box unchecked
        // with the set-default label.
        holder.cb_default.setChecked(addressItem.isdefault == 1 ? true : false);
        String str = addressItem.isdefault == 1 ? mContext.getResources().getString(R.string.address_default_text) : mContext.getResources().getString(R.string.address_set_default_text);
        holder.cb_default.setText(str);
        //设置默认地址
        holder.rl_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is marked default locally before the activity is called, and its id,
                // consignee, phone, address and isdefault (now "1") are sent as strings; the other
                // items' flags are left as they are here.
                addressItem.isdefault = 1;
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("id",  "" + addressItem.id);
                paramMap.put("consignee", addressItem.consignee);
                paramMap.put("phone", addressItem.phone);
                paramMap.put("address", addressItem.address);
                paramMap.put("isdefault", "" + addressItem.isdefault);
                ((AddressListActivity) mContext).reviseAddressToDefault(paramMap, 1);
            }
        });
        //删除地址
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddressListActivity) mContext).delAddressForId(addressItem.id, 2);
            }
        });
        //编辑地址
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            // Editing passes the row position as well as the address id; the trailing numbers here
            // and in the delete call are passed to the activity unchanged.
            @Override
            public void onClick(View view) {
                ((AddressListActivity) mContext).editAddressForId(position, addressItem.id, 1);
            }
        });

        // Tapping the row body passes the address id and address text to the activity's
        // setActivityResultDataForId.
        holder.ll_addresslist_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddressListActivity) mContext).setActivityResultDataForId(addressItem.id, addressItem.address);
            }
        });
        return convertView;
    }

    class OrderPayHolder {
        LinearLayout ll_addresslist_item;
        RelativeLayout rl_default;
        //姓名
        TextView tv_name;
        //手机号码
        TextView tv_phone;
        //地址
        TextView tv_address;
        //删除地址
        TextView tv_del;
        //编辑地址
        TextView tv_edit;
        //默认选择框
        CheckBox cb_default;

        /**
         * Looks up the row's child views once; the casts assume the layout gives these ids these
         * widget types.
         */
        public OrderPayHolder(View view) {
            ll_addresslist_item = (LinearLayout) view.findViewById(R.id.ll_addresslist_item);
            rl_default = (RelativeLayout) view.findViewById(R.id.rl_default);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_del = (TextView) view.findViewById(R.id.tv_del);
            tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            cb_default = (CheckBox) view.findViewById(R.id.cb_default);
        }
    }
}
