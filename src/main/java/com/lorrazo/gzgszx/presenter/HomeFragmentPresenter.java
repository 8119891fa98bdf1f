/*
 * Turns taps on the home tab's five entries into launches of the activity list, discount list,
 * search, book service list and scan screens, and shows API errors in a message dialog.
 */
package com.lorrazo.gzgszx.presenter;

import android.content.Context;
import android.content.Intent;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.base.BaseCommonPresenter;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.scan.CommonScanActivity;
import com.lorrazo.gzgszx.view.home.ActivityListActivity;
import com.lorrazo.gzgszx.view.home.BookServiceListActivity;
import com.lorrazo.gzgszx.view.home.DiscountListActivity;
import com.lorrazo.gzgszx.view.home.SearchActivity;
import com.lorrazo.gzgszx.viewinterface.HomeFragmentContract;

/**
 * 首页Fragment逻辑.
 */

public class HomeFragmentPresenter extends BaseCommonPresenter<HomeFragmentContract.View> implements HomeFragmentContract.Presenter {
    /**
     * This private field hides the inherited context and is set to the same value in the
     * constructor, so both refer to one Context.
     */
    private Context context;

    public HomeFragmentPresenter(HomeFragmentContract.View view, Context context) {
        super(view, context);
        this.context = context;
    }

    @Override
    public void setOnClickBgId(int id) {
        // Any other id is ignored.
        switch (id) {
            case R.id.tv_activity://活动
                //活动
                Intent activityIntent = new Intent(context, ActivityListActivity.class);
                view.startViewActivity(activityIntent);
                break;
            case R.id.tv_coupon://优惠券
                //优惠券
                Intent discountIntent = new Intent(context, DiscountListActivity.class);
                view.startViewActivity(discountIntent);
                break;
            case R.id.tv_checkbook://查书
                //查书
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("flagActivity", "MainActivity");
                view.startViewActivity(intent);
                break;
            case R.id.tv_server://服务
                //服务
                Intent serverIntent = new Intent(context, BookServiceListActivity.class);
                view.startViewActivity(serverIntent);
                break;
            case R.id.tv_scan://扫码
                //扫码
                Intent scanIntent = new Intent(context, CommonScanActivity.class);
                // The scan screen gets ScanMode 256 and is started for a result with request code
                // 256, so the view's result handling must check for 256 to pick up the scan.
                scanIntent.putExtra("ScanMode", 256);
                view.startViewActivityForResult(scanIntent, 256);
                break;
        }

    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Code 0 shows the wrapped exception's message and any other code shows the server's
        // message, both in a dialog.
        if (apiBean.code == 0) {
            view.showMsgDialog("" + apiBean.error.getMessage());
        } else {
            view.showMsgDialog("" + apiBean.message);
        }
    }
}
