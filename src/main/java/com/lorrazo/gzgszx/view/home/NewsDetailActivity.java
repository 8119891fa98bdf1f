/*
 * Shows one news item in a full-page WebView and lets the user share it or add it to favorites.
 * onCreate reads newsId and an optional url, sets up the WebView, builds the result listener and
 * sends a single detail request. The result sets the title, then loads either the given url or the
 * item content inserted into an asset template, and builds the share object. The right navigation
 * button opens the share popup, whose favorite action sends a request that reports to the same
 * listener.
 */
package com.lorrazo.gzgszx.view.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.widget.SharedboardWindow;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.home.NewsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情页面
 */
public class NewsDetailActivity extends NavigationBarActivity{
    private WebView mWebView;/*新闻详情*/
    private SubscriberOnNextListener mSubcriberListener;
    private String newsId;
    private NewsInfo mObj;
    /**
     * The integer form of newsId is parsed once in onCreate. A value of 0 stops the favorite
     * request in the share popup.
     */
    private int id;/*收藏用资讯Id*/

    private JSONObject mSharedObj;/*分享内容*/
    /**
     * When non-empty, this page is loaded instead of the item's own content.
     */
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        if (getIntent() != null) {
            Bundle mIntent=getIntent().getExtras();
            newsId=mIntent.getString("newsId");
            id=Integer.valueOf(newsId);
            url=mIntent.getString("url");
        }
        findViewById(R.id.btn_right_text).setVisibility(View.VISIBLE);
        findViewById(R.id.ico_right).setBackgroundResource(R.mipmap.nav_sandian);
        initWebView();
        initSubcribleListenner();
        initNewsdetail();
    }



    @SuppressLint("NewApi") private void initWebView() {
        mWebView = (WebView) findViewById(R.id.web_content);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        // The wide viewport starts off and is switched on 500 ms later by the runnable below.
        mWebSettings.setUseWideViewPort(false);
        mWebSettings.setAllowFileAccess(true);  //设置可以访问文件
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setGeolocationEnabled(true);  //启用地理定位
        // Pages loaded from file URLs may not read other files or reach other origins.
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

        // 延迟开启useWideViewPort
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check covers the case where the activity was destroyed within the 500
                // ms, since onDestroy sets the field to null.
                if (mWebView != null) {
                    mWebView.getSettings().setUseWideViewPort(true);
                }
            }
        }, 500);

        mWebSettings.setJavaScriptEnabled(true); //启用js脚本
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        try {
            // Software rendering is set only on SDK 11 and later, where setLayerType exists. Any
            // exception is printed and ignored.
            if (Utils.getAndroidSDKVersion() >= 11) {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The WebView is set visible once any page finishes loading.
                view.setVisibility(View.VISIBLE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URIs with the localaccess scheme and non-null query names are printed. Every
                // URL, including those, is then loaded in this same WebView, and returning true
                // keeps it from going to another app.
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if(scheme.equalsIgnoreCase("localaccess") && uri.getQueryParameterNames() != null){
                    System.out.println("uri="+uri);
                    if(host.equals("gotopage")) {

                    }
                }
                view.loadUrl(url);

                return true;
            }
        });
    }

    @Override
    public void onBtnRightClick(View v) {
        umengSharedPopWindow();
    }

    /*新闻详情*/
    private void initNewsdetail() {
        // The request is tagged BookStoreDetail, and onApiResult matches that same tag, so the two
        // must change together.
        mSubscriber=new ProgressSubscriber(mSubcriberListener,this,true, ApiType.BookStoreDetail,null);
        DataLoader.getInstance(this).LoadNewsinfoData(mSubscriber,newsId);
    }

    /**
     * 监听返回信息
     */
    private void initSubcribleListenner(){
        mSubcriberListener=new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object object, ApiType type, Object tag) {
                switch (type){
                    case BookStoreDetail:
                        if(object instanceof NewsInfo){
                            mObj = (NewsInfo)object;
                            setNavbarTitle(mObj.title);
                            if(mWebView!=null){
                                // A non-empty url wins over the content, and any exception from
                                // loading it is swallowed. Otherwise the content is inserted into
                                // the asset template and loaded with a null base URL.
                                if(null!=url&&!TextUtils.isEmpty(url)){
                                    try {
                                        mWebView.loadUrl(url);
                                    }
                                    catch(Exception e){}
                                }else{
                                    String html = String.format(Utils.getFromAssets(mContext, "webImageFormat.js"), mObj.content);
                                    mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                                }

                            }
                            // The share object is built only after a successful result, so the
                            // share popup stays inert until then.
                            initSharedObj();
                        }
                        break;
                    case UserFavadd://加入收藏
                        if (object instanceof BaseBean) {
                            Toast.makeText(NewsDetailActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType fromType, Object tag) {
                // When an error object is present its message is shown. Otherwise the server
                // message is shown.
                if (apiBean.error!=null) {
                    showMsgDialog(""+apiBean.error.getMessage());
                }else {
                    showMsgDialog(apiBean.message);
                }
            }
        };
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the share SDK, since this screen starts no request codes of its own.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    public void umengSharedPopWindow() {
        if(mSharedObj != null) {
            final SharedboardWindow mPopWindow = UmengSharedHandler.getInstance().umengSharedBoard(mSharedObj,
                    this);
            mPopWindow.setOnUserFavaddClickListener(
                    new SharedboardWindow.OnUserFavaddClickListener() {
                        @Override
                        public void onUserFavaddClickListener(int index) {
                            if(mObj!=null){
                                // The favorite is sent with type "info" and the integer id. The
                                // popup is dismissed only after a request is sent, so with no item
                                // or an id of 0 it stays open.
                                if(mObj!=null&&id!=0){
                                    mSubscriber=new ProgressSubscriber(mSubcriberListener,NewsDetailActivity.this,true,ApiType.UserFavadd, null);
                                    DataLoader.getInstance(NewsDetailActivity.this).userFavadd(mSubscriber,id,"info");
                                    mPopWindow.dismiss();
                                }

                            }
                        }
                    }
            );
            mPopWindow.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
            DJOtherUtils.getInstance().backgroundAlpha(this, 0.5f);
        }
    }

    /**
     * 分享拼装Object
     */
    private void initSharedObj(){
        mSharedObj=new JSONObject();
        try {
            if(mObj!=null){
                // The news title serves as the share name, and putOpt leaves out any field whose
                // value is null.
                mSharedObj.putOpt("name", mObj.title);
                mSharedObj.putOpt("img", "");
                mSharedObj.putOpt("link", mObj.shareurl);
                mSharedObj.putOpt ("content",mObj.content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (mWebView!=null){
            // The page is blanked and the history cleared before the view is detached and
            // destroyed. Setting the field to null stops the delayed viewport runnable from
            // touching it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

}
