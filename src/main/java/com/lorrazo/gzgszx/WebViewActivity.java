/*
 * Shows web content in a WebView inside a navigation-bar screen, picking the source from Intent
 * extras. The source is a direct URL (PDFs go through an embedded viewer), raw HTML, or content
 * fetched through DataLoader. Fetched content arrives in subscriberOnNextListener and is placed
 * into the webImageFormat.js asset template before loading. onCreate builds the share payload,
 * then the presenter, then the WebView, and only then starts loading, because loadData and the
 * listener write into mWebView and read mUrl. After each page finishes, injected JavaScript routes
 * image taps to the JavascriptInterfaces bridge, and the three-dot icon opens a share board fed by
 * mSharedObj.
 */
package com.lorrazo.gzgszx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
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
import com.prirario.widget.ColorProgressBar;
import com.widget.SharedboardWindow;
import com.lorrazo.gzgszx.bean.AboutUs;
import com.lorrazo.gzgszx.bean.home.ActivityComment;
import com.lorrazo.gzgszx.bean.home.ActivityDetail;
import com.lorrazo.gzgszx.bean.home.ActivityImageInfo;
import com.lorrazo.gzgszx.bean.home.ImageInfo;
import com.lorrazo.gzgszx.bean.home.ServiceInfo;
import com.lorrazo.gzgszx.bean.scan.SystemInfoHelp;
import com.lorrazo.gzgszx.presenter.home.ActivityDetailPresenter;
import com.lorrazo.gzgszx.view.mine.PictureScanActivity;
import com.lorrazo.gzgszx.viewinterface.home.ActivityDetailContract;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the activity-detail View contract so it can own an ActivityDetailPresenter, which is
 * used here only for adding a collection from the share board.
 */
public class WebViewActivity extends NavigationBarActivity implements
        ActivityDetailContract.View
{

    /**
     * Intent extra keys. A TITLE_TAG value fixes the navbar title and stops page titles from
     * replacing it. URL names a page to load. HTML carries markup that is used only when URL is
     * missing or empty.
     */
    public static final String TITLE_TAG = "title";
    public static final String URL = "url";
    public static final String HTML = "textHtml";

    /**
     * Read from the URL extra in initWebView; loadData relies on it already being set there to
     * decide whether a bookshop service needs a network request.
     */
    private String mUrl;
    /**
     * Filled from a ServiceInfo result; when not empty, initSharedObj prefers it over the URL
     * extra as the share link.
     */
    private String mShareurl;
    protected WebView mWebView;
    private ColorProgressBar mColorProgressBar;

    /**
     * Holds "name" and "link" for the share board; it stays an empty object when either the link
     * or the title extra is missing.
     */
    private JSONObject mSharedObj;
    private ActivityDetailPresenter presenter;

    /**
     * The order matters: initSharedObj runs while mShareurl is still null, so it uses the URL
     * extra, and initWebView must run before loadData because loadData may call mWebView.loadUrl
     * and reads mUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_layout);

        initSharedObj();

        presenter = new ActivityDetailPresenter(this, this);

        initWebView();

        loadData();

        initViewByFrom();
    }

    /**
     * When opened with fromMall, it hides the back button, hides the right-side share text and
     * turns the top-right text into a plain "close" label that finishes the activity. Because this
     * runs last in onCreate, it overrides the visibility that initWebView set.
     */
    private void initViewByFrom()
    {
        boolean fromMall = getIntent().getBooleanExtra("fromMall", false);
        if (fromMall)
        {
            findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
            TextView closeTV = (TextView) this.findViewById(R.id.navbar_top_right_text);
            closeTV.setText(getString(R.string.close));
            closeTV.setVisibility(View.VISIBLE);
            closeTV.setTextColor(Color.parseColor("#262626"));
            closeTV.setCompoundDrawables(null, null, null, null);

            findViewById(R.id.btn_right_text).setVisibility(View.GONE);

            closeTV.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }
    }

    /**
     * Any earlier subscription is cancelled first so that an old request cannot deliver into this
     * screen. Each flag is tested on its own, and setApiType before each request tells the
     * listener which branch to run on the result. With no flag set, nothing is requested, and the
     * initial BookStoreDetail type falls into the listener's default branch.
     */
    private void loadData()
    {
        if (mSubscriber != null)
        {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(
                subscriberOnNextListener, this, true, ApiType.BookStoreDetail,
                null);

        if (getIntent().getBooleanExtra("aboutUs", false))
        {
            findViewById(R.id.btn_right_text).setVisibility(View.GONE);
            mSubscriber.setApiType(ApiType.SysAboutUs);
            DataLoader.getInstance(this).LoadAboutUs(mSubscriber);
        }

        if (getIntent().getBooleanExtra("isImageInfo", false))
        {
            mSubscriber.setApiType(ApiType.Browse_ImageInfo);
            DataLoader.getInstance(this).LoadImageInfo(mSubscriber,
                    getIntent().getStringExtra("id"));
        }

        if (getIntent().getBooleanExtra("isActivityImageInfo", false))
        {
            findViewById(R.id.btn_right_text).setVisibility(View.GONE);
            mSubscriber.setApiType(ApiType.Browse_ActivityImageInfo);
            DataLoader.getInstance(this).LoadActivityImageInfo(mSubscriber,
                    getIntent().getStringExtra("id"));
        }

        if (getIntent().getBooleanExtra("isBookshopService", false))
        {
            findViewById(R.id.btn_right_text).setVisibility(View.GONE);
            // A bookshop service with a URL extra is loaded directly and the ServiceInfo request
            // is skipped; without one, the service is fetched by its "id" extra.
            if (mUrl != null && mUrl.length() > 0)
            {
                mWebView.loadUrl(mUrl);
            } else
            {
                mSubscriber.setApiType(ApiType.Browse_ServiceInfo);
                DataLoader.getInstance(this).LoadServiceInfo(mSubscriber,
                        getIntent().getStringExtra("id"));
            }
        }

        if (getIntent().getBooleanExtra("systemInfo", false))
        {
            findViewById(R.id.btn_right_text).setVisibility(View.GONE);
            mSubscriber.setApiType(ApiType.SystemInfoMsg);
            DataLoader.getInstance(this).SystemInfo(mSubscriber,
                    getIntent().getStringExtra("type"));
        }
    }

    /**
     * Each branch checks the bean's type, so a result of an unexpected class is ignored. The asset
     * text is the format string and the bean's content is its only argument, so the template
     * decides where the content lands. Pages load with a null base URL as UTF-8 HTML.
     */
    SubscriberOnNextListener subscriberOnNextListener = new SubscriberOnNextListener()
    {

        @Override
        public void onApiResult(Object resultBean, ApiType apiType, Object tag)
        {
            switch (apiType)
            {
                case SysAboutUs:
                    if (resultBean instanceof AboutUs)
                    {
                        String html = String.format(Utils.getFromAssets(
                                mContext, "webImageFormat.js"), ((AboutUs) resultBean).content);
                        mWebView.loadDataWithBaseURL(null, html, "text/html",
                                "UTF-8", null);
                    }
                    break;
                case Browse_ImageInfo:
                    if (resultBean instanceof ImageInfo)
                    {
                        String html = String.format(Utils.getFromAssets(
                                mContext, "webImageFormat.js"), ((ImageInfo) resultBean).content);
                        mWebView.loadDataWithBaseURL(null, html, "text/html",
                                "UTF-8", null);
                    }
                    break;
                case Browse_ActivityImageInfo:
                    if (resultBean instanceof ActivityImageInfo)
                    {
                        String html = String.format(Utils.getFromAssets(
                                mContext, "webImageFormat.js"), ((ActivityImageInfo) resultBean).content);
                        mWebView.loadDataWithBaseURL(null, html, "text/html",
                                "UTF-8", null);
                    }
                    break;
                case Browse_ServiceInfo:
                    if (resultBean instanceof ServiceInfo)
                    {
                        // A service result also sets the title and share URL, then rebuilds
                        // mSharedObj so the share link becomes shareurl; the name still comes from
                        // the title extra, and without that extra nothing is shared.
                        setNavbarTitle(((ServiceInfo) resultBean).name);
                        mShareurl = ((ServiceInfo) resultBean).shareurl;
                        initSharedObj();
                        String html = String.format(Utils.getFromAssets(
                                mContext, "webImageFormat.js"), ((ServiceInfo) resultBean).content);
                        mWebView.loadDataWithBaseURL(null, html, "text/html",
                                "UTF-8", null);
                    }
                    break;
                case SystemInfoMsg:
                    if (resultBean instanceof SystemInfoHelp)
                    {
                        // A non-empty title extra wins over the bean's title; for example, an
                        // extra of "" falls back to the bean's title.
                        String title = getIntent().getStringExtra("title");
                        setNavbarTitle(((title != null) && (title.toString()
                                .length() > 0)) ? title
                                : ((SystemInfoHelp) resultBean).title);
                        String html = String.format(Utils.getFromAssets(
                                mContext, "webImageFormat.js"), ((SystemInfoHelp) resultBean).content);
                        mWebView.loadDataWithBaseURL(null, html, "text/html",
                                "UTF-8", null);
                    }
                    break;
                default:
                    break;

            }
        }

        @Override
        public void onApiError(ApiResult apiBean, ApiType apiType, Object tag)
        {
            // A code of 0 is reported from the attached error's message, and any other code from
            // the server message; the "" + prefix turns a null message into the text "null".
            if (apiBean.code == 0)
            {
                showMsgDialog("" + apiBean.error.getMessage());
            } else
            {
                showMsgDialog("" + apiBean.message);
            }
        }
    };

    /**
     * Sets the title from the extra, shows the share icon, configures settings and clients, and
     * then loads either the URL or the inline HTML.
     */
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private void initWebView()
    {
        if (getIntent().getStringExtra(TITLE_TAG) != null)
        {
            setNavbarTitle(getIntent().getStringExtra(TITLE_TAG));
        }
        findViewById(R.id.btn_right_text).setVisibility(View.VISIBLE);
        findViewById(R.id.ico_right).setBackgroundResource(
                R.mipmap.nav_sandian);

        findViewById(R.id.ico_right).setOnClickListener(this);

        Intent intent = getIntent();
        mUrl = intent.getStringExtra(URL);
        mColorProgressBar = (ColorProgressBar) findViewById(R.id.webview_progress_bar);
        mWebView = (WebView) findViewById(R.id.webview_view);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // 宽视口先关闭，稍后再打开
        webSettings.setUseWideViewPort(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // The handler posts to the thread creating it, here the UI thread in onCreate. The null
        // check matters because onDestroy clears mWebView, and the runnable can fire after that
        // when the screen closes within 500 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                if (mWebView != null) {
                    mWebView.getSettings().setUseWideViewPort(true);
                }
            }
        }, 500);

        // 允许Js
        webSettings.setJavaScriptEnabled(true);
        // support mutiply windows
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        try
        {
            // 3.0版本后使用软件渲染层
            if (Utils.getAndroidSDKVersion() >= 11)
            {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // 为图片添加点击事件
        mWebView.addJavascriptInterface(new JavascriptInterfaces(this,
                mWebView), "imagelistner");

        mWebView.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // The bar is hidden in onPageFinished, so it only shows progress until the first
                // page completes.
                mColorProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // Page titles are used only when no title extra was given, and "about:blank" is
                // ignored so a blank load cannot overwrite the title.
                if (getIntent().getStringExtra(TITLE_TAG) == null)
                {
                    if ((title != null)
                            && !title.equalsIgnoreCase("about:blank"))
                    {
                        setNavbarTitle(title);
                    }
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient()
        {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Runs after every finished load, so image click handlers are injected again for
                // each new page.
                view.setVisibility(View.VISIBLE);
                mColorProgressBar.setVisibility(View.GONE);
                addImageClickListner(view);
            }

            // Every navigation is loaded in this same WebView and reported as handled. localaccess
            // URLs are only printed before being loaded like any other URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String path = uri.getHost();
                if (scheme.equalsIgnoreCase("localaccess")
                        && uri.getQueryParameterNames() != null)
                {
                    System.out.println("uri=" + uri);
                    if (path.equals("gotopage"))
                    {
                    }
                }

                view.loadUrl(url);// 加载新的url
                return true;
            }
        });

        // 本地数据
        String htmlText = intent.getStringExtra(HTML);
        // 网页加载
        if ((mUrl != null) && !mUrl.equalsIgnoreCase(""))
        {
            // The check is case-insensitive, so ".../Doc.PDF" also matches; the address is
            // appended to the viewer URL as it is.
            if (mUrl.toLowerCase().endsWith(".pdf"))
            {
                mWebView.loadUrl("http://docs.google.com/gview?embedded=true&url="
                        + mUrl);
            } else
            {
                mWebView.loadUrl(intent.getStringExtra(URL));
            }

        } else
        {
            // 本地数据
            if (htmlText != null)
            {
                mWebView.loadDataWithBaseURL(null, htmlText, "text/html",
                        "UTF-8", null);
            }
        }
    }

    /**
     * 为一般图片添加点击事件
     *
     * @param webView
     */
    private void addImageClickListner(WebView webView)
    {
        // The script joins every img src with a trailing comma, for example "a.png,b.png,", and
        // each image's click sends that whole list rather than the tapped image's index.
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "var imgs = \"\";"
                + "for(var i=0;i<objs.length;i++){imgs += objs[i].src + \",\";}"
                + "for(var i=0;i<objs.length;i++)  " + "{    "
                + "objs[i].onclick=function()      "
                + " {  window.imagelistner.openImage(imgs);    " + "}  "
                + "} " + "})()");
    }

    /**
     * web需要执行的js方法
     *
     * @param params
     */
    public void runJS(String params)
    {
        // The params text is placed between single quotes as the argument to the page's
        // setUploadImg function.
        String url = String.format("javascript:setUploadImg('%s')", params);

        mWebView.loadUrl(url);
    }

    // java反射，webview为了安全出去了很多方法，这里通过反射，使用这些方法
    private void callHiddenWebViewMethod(String name)
    {
        // Looks up a public no-argument WebView method by name and invokes it; any lookup or
        // invocation failure is swallowed, so an absent method simply does nothing.
        if (mWebView != null)
        {
            try
            {
                Method method = WebView.class.getMethod(name);
                method.invoke(mWebView);
            } catch (Exception e)
            {
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the three-dot icon is handled; it opens the share board.
            case R.id.ico_right:
                umengSharedPopWindow();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadDetail(ActivityDetail detail)
    {

    }

    @Override
    public void loadCommentList(ArrayList<ActivityComment.ItemsBean> items)
    {

    }

    @Override
    public void loadFail()
    {

    }

    @Override
    public void setRefresh(boolean b)
    {

    }

    /**
     * The share link prefers mShareurl when Utils.isTextEmpty says it has text, else the URL
     * extra. Both the link and the title extra must be non-null for them to be stored; otherwise
     * mSharedObj stays an empty but non-null object.
     */
    private void initSharedObj()
    {
        if (getIntent() != null)
        {
            mSharedObj = new JSONObject();

            String url = (!Utils.isTextEmpty(mShareurl)) ? mShareurl : getIntent().getStringExtra(URL);
            String title = getIntent().getStringExtra(TITLE_TAG);
            if (url != null && title != null)
            {
                try
                {
                    mSharedObj.putOpt("name", title);
                    mSharedObj.putOpt("link", url);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void umengSharedPopWindow()
    {
        // The board is shown only when the Intent carries an "id" extra, since the favourite
        // action needs that id.
        if (mSharedObj == null || getIntent() == null || getIntent().getStringExtra("id") == null)
            return;

        final SharedboardWindow mPopWindow = UmengSharedHandler
                .getInstance().umengSharedBoard(mSharedObj, this);// Activity当前页面
        mPopWindow.setOnUserFavaddClickListener(new SharedboardWindow.OnUserFavaddClickListener()
        {
            @Override
            public void onUserFavaddClickListener(int resultType)
            {
                if (presenter != null && getIntent().getStringExtra("id") != null)
                {
                    presenter.addCollection(getIntent().getStringExtra("id"),"activity");
                }
                mPopWindow.dismiss();
            }
        });
        mPopWindow.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
        // The activity window is dimmed to half alpha while the board is showing.
        DJOtherUtils.getInstance().backgroundAlpha(this, 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the share SDK receives the callbacks from the
        // apps it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    // Override the onPause method
    @Override
    protected void onPause()
    {
        // Below API level 11, timers are paused and a finishing screen loads a blank page and
        // swaps in an empty layout. The onPause method is then called through reflection; from
        // level 11, the public onPause is used.
        super.onPause();
        if (mWebView != null)
        {
            // 3.0版本后才有
            if (Utils.getAndroidSDKVersion() < 11)
            {
                mWebView.pauseTimers();
                if (isFinishing())
                {
                    mWebView.loadUrl("about:blank");
                    setContentView(new FrameLayout(this));
                }
                callHiddenWebViewMethod("onPause");
            } else
            {
                mWebView.onPause();
            }
        }
    }

    // Override the onResume method
    @Override
    protected void onResume()
    {
        super.onResume();
        if (mWebView != null)
        {
            // Mirrors onPause: reflection below API level 11, the public onResume otherwise.
            if (Utils.getAndroidSDKVersion() < 11)
            {
                callHiddenWebViewMethod("onResume");
            } else
            {
                mWebView.onResume();
            }
        }
    }

    // Override the onDestroy method
    @Override
    protected void onDestroy()
    {
        // Child views are removed before destroy, and the field is then nulled so that the delayed
        // viewport runnable and the later lifecycle checks skip the WebView.
        super.onDestroy();
        if (mWebView != null)
        {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void unsubscribe()
    {
        // Delegates to the presenter, so presenter requests are cancelled only when this contract
        // method is called.
        presenter.unsubscribe();
    }

    /**
     * 点击图片触发事件（跳转到查看大图页面）
     */
    public class JavascriptInterfaces
    {

        WebView webView;
        private Context context;

        public JavascriptInterfaces(Context context, WebView webView)
        {
            this.context = context;
            this.webView = webView;
        }

        /**
         * The WebView calls this on its own background thread, not the UI thread. Splitting drops
         * Java's trailing empty piece, so "a.png,b.png," gives two entries.
         */
        @JavascriptInterface
        public void openImage(String images)
        {
            System.out.println("===imgs>" + images);
            if ((images == null) || (images.length() == 0))
            {
                return;
            }
            String[] imgs = images.split(",");

            ArrayList<String> list = new ArrayList<String>();

            for (int i = 0; i < imgs.length; i++)
            {
                list.add(imgs[i]);
            }

            if (getIntent() != null)
            {
                // hasExtra tests only that the key is present, so an isImageInfo extra set to
                // false still opens the viewer. The viewer starts at the first image, not the
                // tapped one.
                if (getIntent().hasExtra("isImageInfo")
                        || getIntent().hasExtra("isActivityImageInfo"))
                {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("IMAGE_LIST", list);
                    intent.putExtra("IMAGE_PAGE", 0);
                    intent.setClass(WebViewActivity.this, PictureScanActivity.class);
                    mContext.startActivity(intent);
                }
            }
        }
    }
}
