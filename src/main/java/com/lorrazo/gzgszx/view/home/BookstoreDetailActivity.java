/*
 * Shows one bookstore's detail: it reads a bookstore id from the launching intent, asks
 * BookstorePresenter to load it, and fills the screen when the presenter hands back a
 * BookStoreDetail through initViewData. That call stores the detail in mDetailObj. It then fills
 * the banner, logo, name, HTML content and item list, and builds the share JSON. The click
 * handlers for phone, address, link and share read only those two fields and do nothing until they
 * are set. initView must run before initViewData, because the adapter and web view it creates are
 * used there.
 */
package com.lorrazo.gzgszx.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.NavigationBarActivity;
import com.common.UmengSharedHandler;
import com.umeng.socialize.UMShareAPI;
import com.utils.DJOtherUtils;
import com.prirario.Utils;
import com.prirario.widget.GlideLoader;
import com.prirario.widget.MsgDialog;
import com.prirario.widget.StaticListView;
import com.widget.SharedboardWindow;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.BookstoreDetailAdapter;
import com.lorrazo.gzgszx.bean.home.BookStoreDetail;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.home.BookstorePresenter;
import com.lorrazo.gzgszx.viewinterface.home.BookstoreContract;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书店详情页面
 */
public class BookstoreDetailActivity extends NavigationBarActivity implements BookstoreContract.View{

    /**
     * Read from the "bookstoreId" intent extra and passed once to the presenter's loadData.
     */
    private String mBookstoreId;
    private StaticListView mListView;
    private WebView mWebView;
    private BookstoreDetailAdapter mListAdapter;
    /**
     * Starts empty so initView can build the adapter before any data exists; initViewData then
     * replaces it with the detail's items, which the item click handler indexes.
     */
    private ArrayList<BookStoreDetail.Items> mListData = new ArrayList<>();
    /**
     * Null until initViewData runs; the phone, address and link taps check it and do nothing
     * before the detail has loaded.
     */
    private BookStoreDetail mDetailObj;
    /**
     * Built by initSharedObj after the detail loads; until then umengSharedPopWindow shows
     * nothing.
     */
    private JSONObject mSharedObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookstore_detail);

        if (getIntent()!=null){
            mBookstoreId = getIntent().getExtras().getString("bookstoreId");
            createPresenter(new BookstorePresenter(this,this));
            ((BookstorePresenter)presenter).loadData(mBookstoreId);
        }
    }

    @Override
    public void onClick(View v) {
        // The share icon and the navigation bar's right text button both open the same share
        // board.
        switch (v.getId()){
            case R.id.friendShared:
                umengSharedPopWindow();
                break;
            case R.id.phoneLayout:    //拨打电话
                // Asks for confirmation first; only the confirm button's listener calls the
                // presenter's callPhone, and no listener is passed for cancel.
                if (mDetailObj!=null)
                    showTipsDialog("即将拨打："+mDetailObj.phone+" ？",
                            getString(R.string.confirm),
                            getString(R.string.cancel), new MsgDialog.LeftBtnClickListener() {
                                @Override
                                public void onClick() {
                                    ((BookstorePresenter)presenter).callPhone(mDetailObj.phone);
                                }
                            },null);
                break;
            case R.id.locationLayout:
                // The address is shown in a one-button dialog; nothing else is done with it.
                if (mDetailObj!=null)
                    showTipsDialog(mDetailObj.address,
                            getString(R.string.confirm),null,null, null);
                break;
            case R.id.linkedLyout:
                if (mDetailObj!=null)
                    IntentContract.IntentBookstoreWebView(this,mDetailObj.link);
                break;
            case R.id.btn_right_text:
                umengSharedPopWindow();
                break;
        }
    }

    /**
     * 友盟分享
     */
    public void umengSharedPopWindow(){
        if (mSharedObj!=null){
            // The board is built from the share JSON, so it reflects the last loaded detail.
            final SharedboardWindow mPopWindow = UmengSharedHandler.getInstance().umengSharedBoard(mSharedObj,this);
            mPopWindow.setOnUserFavaddClickListener(new SharedboardWindow.OnUserFavaddClickListener() {
                @Override
                public void onUserFavaddClickListener(int Resource) {
                    // The board's favourite button saves this store with the type "bookshop" and
                    // closes the board, whether or not the save could be sent.
                    if (presenter!=null && mDetailObj!=null)
                        ((BookstorePresenter)presenter).addCollection(mDetailObj.id, "bookshop");
                    mPopWindow.dismiss();
                }
            });
            mPopWindow.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
            // Dims the window behind the board to half opacity while it is shown.
            DJOtherUtils.getInstance().backgroundAlpha(this,0.5f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so share flows that return through another activity
        // can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initViewData(BookStoreDetail autoIncreaseNews) {
        // Kept for the click handlers and the share builder.
        mDetailObj = autoIncreaseNews;
        setNavbarTitle(getResources().getString(R.string.details));

        // Banner height is three quarters of the screen width, for example 1080 px wide gives an
        // 810 px tall banner.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(width*0.75f));
        ImageView bannerImg = (ImageView)findViewById(R.id.bannerImg);    //大banner
        bannerImg.setLayoutParams(params);
        GlideLoader.load(this,bannerImg,mDetailObj.cover);

        GlideLoader.loadRoundImage(this,(ImageView)findViewById(R.id.storeImg), mDetailObj.img, 180);  //店铺logo
        ((TextView)findViewById(R.id.storeTitle)).setText(mDetailObj.name);
        ((TextView)findViewById(R.id.storeTitle)).setText(mDetailObj.name);
        ((TextView)findViewById(R.id.storeTitle)).setText(mDetailObj.name);
        ((TextView)findViewById(R.id.storeTitle)).setText(mDetailObj.name);
        ((TextView)findViewById(R.id.storeTitle)).setText(mDetailObj.name);
        ((TextView)findViewById(R.id.storeTitle)).setText(mDetailObj.name);

        if (mWebView!=null){
            // The asset text is used as a format string, with the HTML content in its placeholder;
            // the page is loaded with a null base URL.
            String html = String.format(Utils.getFromAssets(mContext,"webImageFormat.js"),mDetailObj.content);
            mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }

        mListData = mDetailObj.items;
        // Hides the detail_h2 section header when the store has no items.
        if (mListData==null || mListData.size()==0)
            findViewById(R.id.detail_h2).setVisibility(View.GONE);
        else
            findViewById(R.id.detail_h2).setVisibility(View.VISIBLE);
        // Needs the adapter that initView created.
        mListAdapter.setData(mListData);
        // Share data is rebuilt on every detail load, so it always matches mDetailObj.
        initSharedObj();
    }

    /**
     * 友盟分享
     */
    private void initSharedObj(){
        // A new object is assigned even when there is no detail, so mSharedObj then becomes
        // non-null but empty.
        mSharedObj = new JSONObject();
        if (mDetailObj!=null){
            try {
                // putOpt leaves out null values, so missing fields are absent rather than stored
                // as null.
                mSharedObj.putOpt("name",mDetailObj.name);    //标题
                mSharedObj.putOpt("img",mDetailObj.img);
                mSharedObj.putOpt("link","https://www.baidu.com");
                mSharedObj.putOpt("content",mDetailObj.content);
            } catch (JSONException e) {
                // On an exception the fields already added stay in the object.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView() {
        mListView = (StaticListView)findViewById(R.id.listView);
        mListAdapter = new BookstoreDetailAdapter(this,mListData);
        mListView.setAdapter(mListAdapter);

        // The web view comes from a helper rather than from the layout.
        mWebView = DJOtherUtils.getInstance().initWebView(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mListData!=null){
                    BookStoreDetail.Items obj = mListData.get(i);
                    // Item type "1" opens a coupon detail and "2" opens an activity detail; any
                    // other type does nothing.
                    if (obj.type.equals("1"))     //优惠券
                        IntentContract.IntentToDiscountsDetails(BookstoreDetailActivity.this,obj.id);
                    else if (obj.type.equals("2")) //活动
                        IntentContract.IntentToActivityDetails(BookstoreDetailActivity.this,obj.id,obj.name);
                }
            }
        });
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // Sends these five views' clicks to onClick.
        this.setOnClick(R.id.friendShared);
        this.setOnClick(R.id.phoneLayout);
        this.setOnClick(R.id.locationLayout);
        this.setOnClick(R.id.linkedLyout);
        this.setOnClick(R.id.btn_right_text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView!=null){
            // The page is blanked and the view is removed from its parent before destroy, since a
            // WebView should be detached before it is destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * There is nothing to release here.
     */
    @Override
    public void unsubscribe() {

    }
}
