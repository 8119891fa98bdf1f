/*
 * Shows the enrollment details of an activity. The ActivityDetail passed as the "data" extra is
 * used only for its id; loadData fetches the full detail again, and initData fills the screen from
 * it. The filled views show the applicant list, the total cost, the pay or enrollment time, the
 * logged-in user's phone, the activity time and the floor name. onCreate runs initView before
 * loadData because loadData needs the object read from the intent. Without that extra nothing is
 * requested, and the views keep their layout defaults.
 */
package com.lorrazo.gzgszx.view.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.prirario.widget.StaticListView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.ContentAdapter;
import com.lorrazo.gzgszx.bean.home.ActivityDetail;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AcitvityEnrollInfoActivity extends NavigationBarActivity {

    private StaticListView mListview;
    private LinearLayout mLl_money;
    private LinearLayout mLl_phone;
    private LinearLayout mLl_pay_time;
    private TextView mTv_money;
    private TextView mTv_phone;
    private TextView mTv_pay_time;
    private TextView mTv_activity_time;
    private TextView mTv_floor;

    private ActivityDetail mDetailObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_info);
        setNavbarTitle(getResources().getString(R.string.activity_enroll_title));
        initView();
        loadData();
    }

    private void initView()
    {
        // Must be read before loadData, which sends a request only when this is non-null.
        mDetailObj = (ActivityDetail) getIntent().getSerializableExtra("data");
        mListview = (StaticListView) mMainLayout.findViewById(R.id.listview);
        mLl_money = (LinearLayout) mMainLayout.findViewById(R.id.ll_money);
        mLl_phone = (LinearLayout) mMainLayout.findViewById(R.id.ll_phone);
        mLl_pay_time = (LinearLayout) mMainLayout.findViewById(R.id.ll_pay_time);
        mTv_money = (TextView) mMainLayout.findViewById(R.id.tv_money);
        mTv_phone = (TextView) mMainLayout.findViewById(R.id.tv_phone);
        mTv_pay_time = (TextView) mMainLayout.findViewById(R.id.tv_pay_time);
        mTv_activity_time = (TextView) mMainLayout.findViewById(R.id.tv_activity_time);
        mTv_floor = (TextView) mMainLayout.findViewById(R.id.tv_floor);
    }


    public void initData() {
        // When applys is null the whole fill is skipped, leaving every view at its layout default.
        if (mDetailObj.applys != null) {
            mListview.setAdapter(new EnrollInfoAdapter(mContext, mDetailObj.applys));
            // For a paid activity the label reads as payment time and the total is price times the
            // number of applicants. BigDecimal works from each double's decimal form, so 0.1 with
            // 3 applicants shows "0.3元" rather than 0.30000000000000004.
            if (mDetailObj.money != 0.0) {
                ((TextView) findViewById(R.id.tv_pay_time_unit)).setText("支付时间：");
                mTv_money.setText(BigDecimal.valueOf(mDetailObj.money)
                        .multiply(BigDecimal.valueOf(mDetailObj.applys.size())).toPlainString() + "元");
            } else {
                ((TextView) findViewById(R.id.tv_pay_time_unit)).setText("报名时间：");
                // A free activity shows a fixed zero amount, and its time label reads as
                // enrollment time.
                mTv_money.setText("0.0元");
            }
            // An empty create_time hides both the time row and its divider v1_pay_time.
            if (!mDetailObj.create_time.equals("")) {
                mTv_pay_time.setText(mDetailObj.create_time);
            } else {
                mLl_pay_time.setVisibility(View.GONE);
                findViewById(R.id.v1_pay_time).setVisibility(View.GONE);
            }
            // The phone shown is the logged-in user's own number, not an applicant's; the row and
            // its divider are hidden when there is no login or the number is empty.
            if (DataLoader.getInstance(mContext).getLoginInfo() != null
                    && !DataLoader.getInstance(mContext).getLoginInfo().mobile.equals("")) {
                mTv_phone.setText(DataLoader.getInstance(mContext).getLoginInfo().mobile);
            } else {
                mLl_phone.setVisibility(View.GONE);
                findViewById(R.id.v1_phone).setVisibility(View.GONE);
            }

            mTv_activity_time.setText(mDetailObj.time);
            mTv_floor.setText(mDetailObj.floorname);
        }
    }

    /**
     * 加载活动详情
     */
    public void loadData() {
        if (mDetailObj != null) {
            if (mSubscriber != null) mSubscriber.unsubscribe();
            mSubscriber = new ProgressSubscriber<ActivityDetail>(new SubscriberOnNextListener<ActivityDetail>() {
                @Override
                public void onApiResult(ActivityDetail apiBean, ApiType apiType, Object tag) {
                    // Replaces the object passed in the intent with the fetched one before the
                    // views are filled.
                    mDetailObj = apiBean;
                    initData();
                }

                @Override
                public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                    if (apiBean.code == 0) {
                        showToast(apiBean.error.getMessage());
                    } else {
                        showToast(apiBean.message);
                    }
                }
            }, mContext, false, ApiType.ActivityDetail, null);

            DataLoader.getInstance(mContext).LoadActivityDeatilData(mSubscriber, mDetailObj.id);
        }
    }


    /**
     * Supplies one row per applicant with name and phone, reading each row directly from mListData
     * by position.
     */
    private class EnrollInfoAdapter extends ContentAdapter {
        private ArrayList<ActivityDetail.Applys> mListData;

        public EnrollInfoAdapter(Context context, ArrayList<ActivityDetail.Applys> listData) {
            super(context);
            mListData = listData;
        }

        @Override
        public int getCount() {
            // Both a null list and an empty list give zero rows.
            if (mListData != null && mListData.size() != 0) {
                return mListData.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            EnrollInfoHolder holder;
            // Inflates a new row only when there is no view to reuse, and stores its holder in the
            // tag so reused rows skip the view lookups.
            if (convertView == null) {
                convertView = View.inflate(AcitvityEnrollInfoActivity.this.mContext, R.layout.item_activity_enroll_info, null);
                holder = new EnrollInfoHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EnrollInfoHolder) convertView.getTag();
            }

            ActivityDetail.Applys applys = mListData.get(postion);

            holder.tv_item_name.setText(applys.name);
            holder.tv_item_phone.setText(applys.phone);

            return convertView;
        }

        class EnrollInfoHolder {
            TextView tv_item_name;
            TextView tv_item_phone;

            public EnrollInfoHolder(View itemView) {
                tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
                tv_item_phone = (TextView) itemView.findViewById(R.id.tv_item_phone);
            }

        }
    }
}
