/*
 * Shows one coupon's detail and lets the user claim it, share it or add it to favourites. The
 * coupon id comes from the launching intent's "discountId" extra, and a header view is the only
 * content of the SwipeView; each pull-to-refresh calls initDiscountDetail. The detail, claim and
 * favourite requests all report to the one listener built in initSubcribleListenner, which
 * branches on ApiType to fill the header, mark the coupon claimed or show a toast. mSharedObj is
 * built only after a detail result, so sharing does nothing before then.
 */
package com.lorrazo.gzgszx.view.home;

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
import android.widget.Toast;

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
import com.lorrazo.gzgszx.bean.home.DiscoundDetail;
import com.lorrazo.gzgszx.bean.home.DiscountCode;
import com.lorrazo.gzgszx.contract.IntentContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券详情
 */
public class DiscountDetailActivity extends NavigationBarActivity {
    private Button btnShared;
    /**
     * Latest detail result; null until the first DiscountDetail response, and its userhavecode
     * flag decides whether a claim request is sent.
     */
    private DiscoundDetail mObj;  //优惠券实体
    /**
     * Share data handed to the share board; rebuilt on every detail result.
     */
    private JSONObject mSharedObj; //友盟分享数据
    private ImageView ivBanner;
    private TextView tvDetail;
    private TextView tvTime;
    private TextView tvTimeEnd;
    private TextView tvRange;
    private WebView mWebView;
    private View mHeadView;  //列表头布局
    private SwipeView mSwipeView;
    private String discountId;
    private SubscriberOnNextListener mSubcriberListener;
    private Button mCoupon;
    /**
     * Set only by a successful claim; stops the delayed click re-enable from making the claim
     * button usable again.
     */
    private boolean mClaimed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_detail);
        if (getIntent() != null) {
            // The same id is used for the detail, claim and login-return reload requests.
            discountId = getIntent().getExtras().getString("discountId");
        }
        initView();
        initSubcribleListenner();
    }

    private void initView() {
        findViewById(R.id.btn_right_text).setVisibility(View.VISIBLE);
        findViewById(R.id.ico_right).setBackgroundResource(R.mipmap.nav_sandian);
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        initHeadView();
    }

    private void initHeadView() {
        mHeadView = View.inflate(mContext, R.layout.activity_discount_detail_head, null);
        mCoupon = (Button) mHeadView.findViewById(R.id.btn_get_coupon);
        mCoupon.setOnClickListener(this);
        mWebView = (WebView) mHeadView.findViewById(R.id.webviewContainer);
        tvDetail = (TextView) mHeadView.findViewById(R.id.detail_h1);
        tvTime = (TextView) mHeadView.findViewById(R.id.h3_time);
        tvTimeEnd = (TextView) mHeadView.findViewById(R.id.h3_time_end);
        tvRange = (TextView) mHeadView.findViewById(R.id.h3_range);
        ivBanner = (ImageView) mHeadView.findViewById(R.id.bannerImg);
        btnShared = (Button) mHeadView.findViewById(R.id.btn_shared_friend);

        // The adapter reports zero rows, so mHeadView added below is all the list shows and the
        // SwipeView supplies pull-to-refresh around it.
        mSwipeView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });
        mSwipeView.getListView().addHeaderView(mHeadView);
        mSwipeView.startRefresh();
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDiscountDetail();
            }
        });
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorF0;
    }

    private void initDiscountDetail() {
        // Each request replaces mSubscriber from the base class; the result reaches
        // mSubcriberListener tagged DiscountDetail.
        mSubscriber = new ProgressSubscriber<DiscoundDetail>(mSubcriberListener, this, true, ApiType.DiscountDetail, null);
        DataLoader.getInstance(this).LoadDiscountDetailData(mSubscriber, discountId);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_get_coupon: //领取
                // A logged-out user goes to login with request code 1; onActivityResult then
                // reloads the detail so userhavecode reflects that user.
                if (DataLoader.getInstance(this).getLoginInfo() != null) {
                    // A loaded detail with userhavecode true only shows a message; if the detail
                    // has not loaded yet, the claim request is still sent.
                    if (mObj != null && mObj.userhavecode) {
                        showMsgDialog("优惠券已领取过，请勿重复领取！");
                    } else {
                        mSubscriber = new ProgressSubscriber<DiscountCode>(mSubcriberListener, this, true, ApiType.GetDiscount, null);
                        DataLoader.getInstance(this).GetDiscountCodeData(mSubscriber, discountId, 0);
                    }
                } else {
                    IntentContract.IntentToLogin(this, 1, "DiscountDetailActivity");
                }

                //快速点击
                view.setClickable(false);
                // The button is disabled for 500 ms whichever branch ran. The delayed task
                // re-enables it only while mClaimed is false. A claim result arriving after the
                // delay disables the button itself.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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

    @Override
    public void onBtnRightClick(View v) {
        umengSharedPopWindow();
    }

    private void initSubcribleListenner() {
        mSubcriberListener = new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object obj, ApiType apiType, Object tag) {
                // Every result stops the spinner and shows the header again, undoing the hide done
                // after a failed detail load.
                mSwipeView.stopFreshing();
                mHeadView.setVisibility(View.VISIBLE);
                switch (apiType) {
                    case DiscountDetail:
                        if (obj instanceof DiscoundDetail) {
                            mObj = (DiscoundDetail) obj;
                            setNavbarTitle(mObj.name);
                            setNavbarColor(getResources().getColor(R.color.colorF0));

                            //设置banner图高宽
                            int screentWidth = getWindowManager().getDefaultDisplay().getWidth();
                            // Banner height is half the screen width, e.g. a 1080 px wide screen
                            // gives a 540 px tall banner.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screentWidth / 2f));
                            ivBanner.setLayoutParams(params);

                            GlideLoader.load(DiscountDetailActivity.this, ivBanner, mObj.img);
                            tvDetail.setText(mObj.name);
                            tvTime.setText(mObj.startdate);
                            tvTimeEnd.setText(mObj.enddate);
                            tvRange.setText(mObj.range);
                            // havecode picks between the two-button row and the one-button row;
                            // the one-button row gives the share button a 30 dp left margin.
                            if (mObj.havecode) {
                                findViewById(R.id.ll_two_button).setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_one_button).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.ll_two_button).setVisibility(View.GONE);
                                findViewById(R.id.ll_one_button).setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnShared.getLayoutParams();
                                layoutParams.leftMargin = Utils.dipToPixels(DiscountDetailActivity.this, 30);
                                btnShared.setLayoutParams(layoutParams);
                            }

                            if (mObj != null) {
                                // The asset webImageFormat.js is used as a String.format pattern
                                // with the coupon content as its only argument, and the result is
                                // loaded with no base URL.
                                String html = String.format(Utils.getFromAssets(mContext, "webImageFormat.js"), mObj.content.toString());
                                mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                            }

                            // A previously claimed coupon gets the claimed label and grey
                            // background but stays clickable, so a tap reaches the duplicate-claim
                            // message in onClick.
                            if (mObj.userhavecode) {
                                mCoupon.setText("已领取");
                                mCoupon.setBackgroundResource(R.drawable.shape_gray_background_radius);
                            }
                            // Rebuilt after the header is filled so sharing always uses the latest
                            // detail.
                            initSharedObj();
                        }
                        break;
                    case GetDiscount:
                        if (obj instanceof DiscountCode) {
                            // A successful claim greys the button, sets mClaimed and disables it
                            // for good, then updates mObj so a later tap shows the duplicate
                            // message.
                            mCoupon.setText("已领取");
                            mCoupon.setBackgroundResource(R.drawable.shape_gray_background_radius);
                            mClaimed = true;
                            mCoupon.setClickable(false);
                            showMsgDialog("领取成功，请在我的优惠中查看");
                            if(mObj !=null){
                                mObj.userhavecode = true;
                            }
                        }
                        break;
                    case UserFavadd:
                        if (obj instanceof BaseBean) {
                            // Only a BaseBean result counts as a successful favourite; other
                            // objects are ignored.
                            Toast.makeText(DiscountDetailActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                // A failed detail request hides the header. A failed claim or favourite leaves it.
                if (apiType == ApiType.DiscountDetail) {
                    mHeadView.setVisibility(View.GONE);
                }
                // With code 0 the text comes from the error object, otherwise from the server
                // message; appending "" turns a null into the text "null".
                if (apiBean.code == 0) {
                    showMsgDialog(apiBean.error.getMessage() + "");
                } else {
                    showMsgDialog(apiBean.message + "");
                }
            }
        };
    }

    /**
    * 友盟分享到第三方平台,展示分享框
    * */
    public void umengSharedPopWindow(){
        // Before the first detail result mSharedObj is null and tapping the share button does
        // nothing.
        if (mSharedObj != null) {
            final SharedboardWindow mPopWindow = UmengSharedHandler.getInstance().umengSharedBoard(mSharedObj,DiscountDetailActivity.this);
            mPopWindow.setOnUserFavaddClickListener(new SharedboardWindow.OnUserFavaddClickListener() {
                      @Override
                      public void onUserFavaddClickListener(int id) {
                          if (mObj != null) {
                              // The favourite request sends mObj.id with the kind "preferential";
                              // its result arrives in the listener's UserFavadd branch. The board
                              // is dismissed even when no request was sent.
                              mSubscriber = new ProgressSubscriber<BaseBean>(mSubcriberListener, DiscountDetailActivity.this, true, ApiType.UserFavadd, null);
                              DataLoader.getInstance(DiscountDetailActivity.this).userFavadd(mSubscriber, mObj.id, "preferential");
                          }
                          mPopWindow.dismiss();
                      }
            });
            mPopWindow.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
            // Dims the activity window to half opacity behind the share board.
            DJOtherUtils.getInstance().backgroundAlpha(DiscountDetailActivity.this, 0.5f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so its callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Request code 1 is the code passed to IntentToLogin in onClick; a successful
                    // login reloads the detail.
                    initDiscountDetail();
                }
                break;
        }
    }

    private void initSharedObj() {
        // putOpt skips null values, so a missing field is left out of the share object rather than
        // stored as null.
        mSharedObj = new JSONObject();
        if (mObj != null) {
            try {
                mSharedObj.putOpt("name", mObj.name);
                mSharedObj.putOpt("img", mObj.img);
                mSharedObj.putOpt("link", mObj.shareurl);
                mSharedObj.putOpt("content", mObj.content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is blanked and its history cleared before it is removed from its parent
            // and destroyed; nulling the field makes a repeated call skip this block.
            mWebView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
