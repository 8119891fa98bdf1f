/*
 * Shows one submitted activity read-only. It reads the "id" extra, fetches the record through
 * DataLoader.LeakUpDetail, and setData fills the text views. Rows for an empty company, an empty
 * position or a free activity are hidden. setStatusPic shows a status image picked by the record's
 * isuse value.
 */
package com.lorrazo.gzgszx.view.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.home.PersionalActivityDetail;

public class ActivitiesLeakUpDetailActivity extends NavigationBarActivity {

    private ImageView iv_status;
    private TextView tv_sponsor,tv_bussiness,tv_job,tv_phone,tv_actvity_title,tv_money,tv_introduce,tv_start_date,tv_end_date;

    private String activities_Id;

    /**
     * Indexed by the isuse value, so only 0, 1 and 2 have an image.
     */
    private int[] statusDrawables = {R.mipmap.huodong_daishenhe,R.mipmap.huodong_shwnhetongguo,R.mipmap.huodong_shwnheweiguo};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acitivties_leakup_detail);
        initView();
    }

    private void initView(){
        setNavbarTitle(getResources().getString(R.string.activites_leak_up_detail_title));
        iv_status=(ImageView)findViewById(R.id.iv_status);
        tv_sponsor=(TextView)findViewById(R.id.tv_sponsor);
        tv_bussiness=(TextView)findViewById(R.id.tv_bussiness);
        tv_job=(TextView)findViewById(R.id.tv_job);
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        tv_actvity_title=(TextView)findViewById(R.id.tv_actvity_title);
        tv_money=(TextView)findViewById(R.id.tv_money);
        tv_introduce=(TextView)findViewById(R.id.tv_introduce);
        tv_start_date=(TextView)findViewById(R.id.tv_start_date);
        tv_end_date=(TextView)findViewById(R.id.tv_end_date);

        activities_Id=getIntent().getStringExtra("id");

        // With no id, or an id of "0", no request is made and the layout keeps its empty views.
        if(activities_Id!=null&&!activities_Id.equals("0")){
            getLeakUpDetail();
        }

    }

    private void getLeakUpDetail(){
        // Cancels any earlier request held in the inherited subscriber so only the latest result
        // reaches setData.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object data, ApiType type, Object tag) {
                if (type == ApiType.LeakUpDetail) {
                    // The result is cast straight to PersionalActivityDetail; this runs only for
                    // LeakUpDetail results.
                    setData((PersionalActivityDetail) data);
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType type, Object tag) {
                // Code 0 shows the message of the attached error, code 210 shows the
                // login_no_effect string, and other codes show the server's message in a dialog.
                if(apiBean.code==0){
                    showToast(apiBean.error.getMessage());
                }else{
                    switch (apiBean.code){
                        case 210:
                            showToast(mContext.getResources().getString(R.string.login_no_effect));
                            break;
                        default:
                            showMsgDialog(""+apiBean.message);
                            break;
                    }
                }
            }
        }, mContext, false, ApiType.LeakUpDetail, null);

        DataLoader.getInstance(mContext).LeakUpDetail(mSubscriber, activities_Id);
    }

    private void setData(PersionalActivityDetail info){
        tv_sponsor.setText(info.sponsor);
        tv_phone.setText(info.mobile);
        tv_actvity_title.setText(info.name);
        tv_introduce.setText(info.content);
        tv_start_date.setText(info.startime);
        tv_end_date.setText(info.endtime);

        // A blank company hides both its row and its divider view, so no empty line is left
        // between rows.
        if(info.company.trim().equals("")){
            findViewById(R.id.ll_bussiness).setVisibility(View.GONE);
            findViewById(R.id.v_bussiness).setVisibility(View.GONE);
        }else{
            tv_bussiness.setText(info.company);
        }

        if(info.position.trim().equals("")){
            findViewById(R.id.ll_job).setVisibility(View.GONE);
            findViewById(R.id.v_job).setVisibility(View.GONE);
        }else{
            tv_job.setText(info.position);
        }

        // needmoney 0 hides the money row. Otherwise paymoney is parsed as an integer and put into
        // the format string, so "50" is shown as 50.
        if(info.needmoney==0){
            findViewById(R.id.ll_money).setVisibility(View.GONE);
        }else{
            tv_money.setText(""+String.format(getResources().getString(R.string.activites_leak_up_detail_money),Integer.valueOf(info.paymoney)));
        }

        setStatusPic(info.isuse);
    }

    /**
     * status is used directly as the array index, and the image view is made visible only once a
     * record has loaded.
     */
    private void setStatusPic(int status){
        Drawable draw = getResources().getDrawable(statusDrawables[status]);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        iv_status.setImageDrawable(draw);
        iv_status.setVisibility(View.VISIBLE);
    }
}
