/*
 * Shows one offline discount and lets the user claim its coupon, share it or add it to favorites.
 * onCreate reads discountId, and initHeadView places a header (banner, title, web view, coupon and
 * share buttons) in a SwipeView whose adapter has no rows, so only the header appears. Refreshing
 * calls initDiscountDetail. The detail, coupon and favorite requests all report to the one
 * mSubcriberListener, which branches on ApiType. The detail result fills mObj and mSharedObj, and
 * both must be set before sharing, favoriting or the claimed-coupon check can use them.
 */
package com.lorrazo.gzgszx.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.common.UmengSharedHandler;
import com.umeng.socialize.UMShareAPI;
import com.utils.DJOtherUtils;
import com.prirario.Utils;
import com.prirario.widget.GlideLoader;
import com.prirario.widget.SwipeView;
import com.widget.SharedboardWindow;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.home.DiscoundOfflineDetail;
import com.lorrazo.gzgszx.bean.home.DiscountCode;
import com.lorrazo.gzgszx.contract.IntentContract;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *优惠详情
 */
public class DiscountOfflineDetailActivity extends NavigationBarActivity {

    private View mHeadView;
    private ImageView ivBanner;
    private TextView tvDetail;
    private SwipeView mSwipeView;
    private Button mCoupon;    /*优惠券按钮*/
    private DiscoundOfflineDetail mObj;
    /**
     * Becomes true only after a successful GetDiscount result, and from then on it stops the
     * delayed re-enable in onClick.
     */
    private boolean mClaimed;
    /**
     * Read once from the launching intent and sent with every detail and coupon request.
     */
    private String discountId;

    private SubscriberOnNextListener  mSubcriberListener;
    private Button btnShared;
    /** 分享内容 **/
    private JSONObject mSharedObj;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_offline_detail);
        if(getIntent()!=null){
            discountId= getIntent().getExtras().getString("discountId");
        }
        initView();
        // The listener is built before the refresh starts, so any request made from the refresh
        // callback carries a non-null listener.
        initSubcribleListenner();
        mSwipeView.startRefresh();
    }

    private void initView() {
        findViewById(R.id.btn_right_text).setVisibility(View.VISIBLE);
        findViewById(R.id.ico_right).setBackgroundResource(R.mipmap.nav_sandian);
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);

        initHeadView();
    }
    /*
    * 初始化头布局
    * */
    private void initHeadView() {
        mHeadView = View.inflate(mContext, R.layout.activity_discount_offline_detail_head, null);
        mCoupon = (Button) mHeadView.findViewById(R.id.btn_get_coupon);
        mCoupon.setOnClickListener(this);
        mWebView = (WebView) mHeadView.findViewById(R.id.webviewContainer);
        tvDetail = (TextView) mHeadView.findViewById(R.id.detail_h1);
        ivBanner = (ImageView) mHeadView.findViewById(R.id.bannerImg);
        btnShared= (Button) mHeadView.findViewById(R.id.btn_shared_friend);

        // This adapter reports zero rows, so the list shows nothing but the header added below,
        // and pull-to-refresh still works on it.
        mSwipeView.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return 0; }
            @Override public Object getItem(int i) { return null; }
            @Override public long getItemId(int i) { return 0; }
            @Override public View getView(int i, View view, ViewGroup viewGroup) { return null; }
        });
        mSwipeView.getListView().addHeaderView(mHeadView);
        // Every pull-to-refresh calls the detail request again, which rebuilds mObj and mSharedObj
        // from the new result.
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDiscountDetail();
            }
        });
    }
    /**
     * 优惠详情
     */
    private void initDiscountDetail() {
            // The request is tagged DiscountOfflineDetail, and onApiResult and onApiError both
            // branch on that same tag.
            mSubscriber=new ProgressSubscriber(mSubcriberListener,this,true, ApiType.DiscountOfflineDetail,null);
            DataLoader.getInstance(this).LoadDiscountOfflineDetailData(mSubscriber,discountId);
    }
    @Override
    public void onClick(final View view) {
        switch (view.getId()){
            case R.id.btn_get_coupon:
                // A logged-in user is sent to the claim request unless the last detail result says
                // the code is already held. A user who is not logged in is sent to login with
                // request code 1, which onActivityResult checks.
                if(DataLoader.getInstance(this).getLoginInfo()!=null){//已登陆
                    if(mObj!=null&&mObj.userhavecode){
                        showMsgDialog("优惠卷已领取过，请勿重复领取！");
                    }else{
                        mSubscriber = new ProgressSubscriber(mSubcriberListener, this, true, ApiType.GetDiscount, null);
                        DataLoader.getInstance(this).GetDiscountCodeData(mSubscriber, discountId, 1);
                    }
                }else{//未登陆
                    IntentContract.IntentToLogin(DiscountOfflineDetailActivity.this, 1, "DiscountDetailActivity");
                }
                // The button is disabled for 500 ms on every path, so rapid repeat taps are
                // swallowed. It is re-enabled only if no claim has succeeded by then, so after a
                // success it stays disabled.
                view.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mClaimed) {
                            view.setClickable(true);
                        }
                    }
                }, 500);
                break;
        }
    }

    /**
     * 请求网络数据回调接口
     */
    private void initSubcribleListenner(){
        mSubcriberListener=new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object object, ApiType type, Object tag) {
                // Every result, including coupon and favorite results, ends the refresh spinner
                // and reveals the header.
                mSwipeView.stopFreshing();
                mHeadView.setVisibility(View.VISIBLE);
                switch (type) {
                    case DiscountOfflineDetail:
                        if (object instanceof DiscoundOfflineDetail) {
                            mObj = (DiscoundOfflineDetail) object;
                            setNavbarTitle(mObj.name);
                            setNavbarColor(getResources().getColor(R.color.colorF0));
                            // The banner height is half the screen width, for example 1080 px wide
                            // gives 540 px tall.
                            int screentWidth= getWindowManager().getDefaultDisplay().getWidth();
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(screentWidth/2f));
                            ivBanner.setLayoutParams(params);
                            GlideLoader.load(DiscountOfflineDetailActivity.this,ivBanner,mObj.img);
                            tvDetail.setText(mObj.name);
                            mHeadView.findViewById(R.id.ll_two_button).setVisibility(View.VISIBLE);

                            if(mObj!=null){
                                // The asset text is used as a format string with the detail
                                // content as its only argument. The result loads with a null base
                                // URL.
                                String html = String.format(Utils.getFromAssets(mContext, "webImageFormat.js"), mObj.content.toString());
                                mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                            }

                            // Once a code is held, the coupon button turns gray and the share
                            // button gets a 30 dp left margin.
                            if (mObj.userhavecode) {//已领取
                                mCoupon.setText("已领取");
                                mCoupon.setBackgroundResource(R.drawable.shape_gray_background_radius);

                                LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) btnShared.getLayoutParams();
                                layoutParams.leftMargin= Utils.dipToPixels(DiscountOfflineDetailActivity.this,30);
                                btnShared.setLayoutParams(layoutParams);
                            }
                            // The share object is rebuilt after each detail result, so it always
                            // matches the newest mObj.
                            initSharedObj();
                        }
                        break;
                    case GetDiscount://领取优惠码
                        if (object instanceof DiscountCode) {
                            mCoupon.setText("已领取");
                            mCoupon.setBackgroundResource(R.drawable.shape_gray_background_radius);
                            // Setting the flag here keeps the pending 500 ms runnable from
                            // re-enabling the button.
                            mClaimed = true;
                            mCoupon.setClickable(false);
                            showMsgDialog("领取成功，请在我的优惠中查看");
                            if(mObj!=null){
                                // Updating the cached flag makes a later tap show the
                                // already-claimed dialog until a refresh replaces mObj.
                                mObj.userhavecode=true;
                            }
                        }
                        break;
                    case UserFavadd://加入收藏
                        if (object instanceof BaseBean) {
                            showToast("收藏成功");
                        }
                        break;
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType fromType, Object tag) {
                mSwipeView.stopFreshing();
                // A failed detail request hides the header. A failed coupon or favorite request
                // leaves it.
                if (fromType == ApiType.DiscountOfflineDetail) {
                    mHeadView.setVisibility(View.GONE);
                }
                // A code of 0 shows the message of the attached error, and any other code shows
                // the server message.
                if (apiBean.code==0) {
                    showMsgDialog(""+apiBean.error.getMessage());
                }else {
                    showMsgDialog(""+apiBean.message);
                }
            }
        };
    }
    /**
     *分享对话框
     */
    public void umengSharedPopWindow() {
        // The popup opens only after a detail result has built mSharedObj.
        if(mSharedObj != null) {
            final SharedboardWindow mPopWindow = UmengSharedHandler.getInstance().umengSharedBoard(mSharedObj,
                    DiscountOfflineDetailActivity.this);
            mPopWindow.setOnUserFavaddClickListener(
                    new SharedboardWindow.OnUserFavaddClickListener() {
                        @Override
                        public void onUserFavaddClickListener(int index) {
                            // Favorites use the discount id with type "preferential". The popup is
                            // dismissed whether or not the request was sent.
                            if(mObj!=null){
                                mSubscriber=new ProgressSubscriber(mSubcriberListener,DiscountOfflineDetailActivity.this,true,ApiType.UserFavadd, null);
                                DataLoader.getInstance(DiscountOfflineDetailActivity.this).userFavadd(mSubscriber,mObj.id,"preferential");
                            }
                            mPopWindow.dismiss();

                        }
                    }
            );
            mPopWindow.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
            // The window behind the popup is dimmed to half opacity while it is shown.
            DJOtherUtils.getInstance().backgroundAlpha(this, 0.5f);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the share SDK first, so its callbacks run for every request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Code 1 matches the login launch in onClick. A successful login reloads the details
            // so that userhavecode reflects the new user.
            case 1:{
                if(resultCode== Activity.RESULT_OK){//登录成功刷新界面
                    initDiscountDetail();
                }
            }break;
        }
    }

    @Override
    public void onBtnRightClick(View v) {
        umengSharedPopWindow();
    }

    /**
     * 分享拼装Object
     */
    private void initSharedObj(){
        mSharedObj=new JSONObject();
        try {
            if(mObj!=null){
                // putOpt skips null names and values, so missing fields are simply absent from the
                // share object.
                mSharedObj.putOpt("name", mObj.name);
                mSharedObj.putOpt("img", mObj.img);
                mSharedObj.putOpt("link", mObj.shareurl);
                mSharedObj.putOpt ("content",mObj.content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getThemeColor() {
        // This is the same color the detail result applies to the navigation bar.
        return R.color.colorF0;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (mWebView!=null){
            // The page is blanked and the history cleared before the view is detached and
            // destroyed. Setting the field to null makes later null checks skip the released view.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
