/*
 * Shows a set of shopper entries loaded once through DataLoader; each entry has a name, a picture
 * loaded with Glide into a zoomable view, and a list of stores. The first entry is shown when the
 * load returns a non-empty list. Tapping the title opens a full-screen popup list of all entries,
 * and choosing one shows its picture and stores. mShoppers is used at every step, so showFloor,
 * initStores and the popup adapter work only after a successful load. Each store chip opens the
 * bookshop details screen with that store's id.
 */
package com.lorrazo.gzgszx.view.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.DataLoader;
import com.prirario.Utils;
import com.prirario.widget.ZoomImageView;
import com.widget.FlowLayout;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.ContentAdapter;
import com.lorrazo.gzgszx.bean.home.Shopper;
import com.lorrazo.gzgszx.bean.home.Shoppers;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.ArrayList;
import java.util.List;

public class ShoppersActivity extends NavigationBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppers);
        loadData();
    }

    /**
     * Kept as a field so that the list and background click handlers can dismiss the popup they
     * belong to.
     */
    PopupWindow mPopWindow;

    private void loadData() {
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object o, ApiType type, Object requestTag) {
                // Other result types are ignored, and a null or empty list leaves the screen
                // without a title or picture.
                if (o instanceof Shoppers) {
                    Shoppers listData = (Shoppers) o;
                    mShoppers = listData.items;
                    if (mShoppers != null && mShoppers.size() > 0) {
                        showFloor(0);
                        initStores(0);
                    }

                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType type, Object requestTag) {
                // Closes the dialog with id 1000 before reporting. A code of 0 uses the
                // exception's message and other codes use the server message; appending an empty
                // string turns a null message into the text null.
                removeDialog(1000);
                if (apiBean.code == 0) {
                    showMsgDialog(apiBean.error.getMessage() + "");
                } else {
                    showMsgDialog(apiBean.message + "");
                }
            }
        }, this, false, ApiType.Browse_Shoppers, null);
        DataLoader.getInstance(this).LoadShoppersData(mSubscriber);
    }

    private void showFloor(int floor) {
        ZoomImageView imageView = (ZoomImageView) findViewById(R.id.imageView);
        imageView.scaleMid();
        // floor is an index into mShoppers, so it must be below the list's size.
        Shopper shopper = mShoppers.get(floor);
        TextView titleTV = (TextView) findViewById(R.id.textView_title);
        // Each call sets a new title listener that replaces the last one.
        titleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(v);
            }
        });
        titleTV.setText(shopper.name);
        loadImage(shopper.img);
        // A newly shown entry always starts with the closed arrow.
        setArrowView(true);
    }

    private void setArrowView(boolean isClose) {
        TextView titleTV = (TextView) findViewById(R.id.textView_title);
        Drawable d;
        if (isClose) {
            d = getResources().getDrawable(R.mipmap.nav_xiala);
        } else {
            d = getResources().getDrawable(R.mipmap.nav_xiala_p);
        }
        // Fixed bounds of 35 by 35 pixels are set because setCompoundDrawables draws with the
        // drawable's bounds.
        d.setBounds(0, 0, 35, 35);
        titleTV.setCompoundDrawables(null, null, d, null);
    }

    private void loadImage(String url) {
        final TextView loadTV = (TextView) findViewById(R.id.tv_load_tip);
        final ZoomImageView imageView = (ZoomImageView) findViewById(R.id.imageView);
        // Each load makes a new listener, which replaces the loading text set just before the
        // request.
        mRequestListener = new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                loadTV.setText(getString(R.string.shopper_load_fail));
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                imageView.setImageDrawable(resource);
                loadTV.setText("");
                // Returning false keeps Glide's own handling, so Glide also puts the image on the
                // target.
                return false;
            }
        };
        loadTV.setText(getString(R.string.shopper_loading));
        Glide.with(this).load(url).listener(mRequestListener).into(imageView);
    }

    List<Shopper> mShoppers;

    private void showPopWindow(View v) {
        BaseAdapter popAdapter = new ContentAdapter(this) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused, and only a missing row is inflated.
                if (convertView == null) {
                    convertView = View.inflate(ShoppersActivity.this, R.layout.listcell_shoppers_floor, null);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.textView);
                Shopper shopper = mShoppers.get(position);
                // A null entry leaves whatever name the reused row showed last.
                if (shopper != null) {
                    textView.setText(shopper.name);
                }
                return convertView;
            }

            @Override
            public int getCount() {
                return mShoppers == null ? 0 : mShoppers.size();
            }
        };
        LinearLayout view = (LinearLayout) View.inflate(this, R.layout.shoppers_pop_layout, null);
        ListView popListView = (ListView) view.findViewById(R.id.listView);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row shows that entry's picture and stores and then closes the popup,
                // whose dismiss listener resets the arrow.
                showFloor(position);
                initStores(position);
                mPopWindow.dismiss();
            }
        });
        // Tapping the popup's background outside the list also closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        popListView.setAdapter(popAdapter);
        // A full-size, focusable popup; the transparent background and outside touch let a touch
        // outside it close it.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setFocusable(true);
        // 设置背景
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 设置允许在外点击消失
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrowView(true);
            }
        });
        // The open arrow is set before showing, and every way of dismissing restores the closed
        // one.
        setArrowView(false);
        mPopWindow.showAsDropDown(v);
    }

    /**
     * fl is reused by initStores, and mRequestListener is replaced on every loadImage.
     */
    FlowLayout fl;
    RequestListener mRequestListener;

    public void initStores(int floor) {
        // Each call rebuilds the store chips for the chosen entry and clears the previous ones.
        final ArrayList<Shopper.StoresItem> mDatas = mShoppers.get(floor).stores;
        fl = (FlowLayout) findViewById(R.id.flowLayout);
        fl.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            final TextView tv = new TextView(this);
            tv.setText(mDatas.get(i).name);
            tv.setTextColor(Color.parseColor("#6F000000"));
            tv.setTextSize(16);
            int padding = Utils.dipToPixels(this, 5);
            tv.setPadding(padding, padding, padding, padding);
            tv.setGravity(Gravity.CENTER);

            // Chips use a light background with 6dp rounded corners that turns grey while pressed;
            // the empty state set goes last so that it acts as the default.
            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setColor(getResources().getColor(R.color.colorF0));
            normalDrawable.setCornerRadius(Utils.dipToPixels(this, 6));
            //设置按下的图片
            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.setColor(getResources().getColor(R.color.colorGrey));
            pressedDrawable.setCornerRadius(Utils.dipToPixels(this, 6));
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            stateListDrawable.addState(new int[]{}, normalDrawable);
            tv.setBackgroundDrawable(stateListDrawable);
            tv.setClickable(true);
            // pos and mDatas are final so that the click handler opens the details of the store at
            // this chip's index.
            final int pos = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentContract.IntentBookshopDetails(ShoppersActivity.this, mDatas.get(pos).id);
                }
            });
            fl.addView(tv);
        }

    }

}
