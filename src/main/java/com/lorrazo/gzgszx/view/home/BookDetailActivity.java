/*
 * Shows one book's details, fetched by the "goodsid" intent extra, and lets a logged-in user add
 * that book to the shopping cart. onCreate reads the id and calls loadBookData, whose callback
 * fills the screen through initDetailData once a BookDetailsInfo arrives. The add button reaches
 * addToShop through onClick. Both requests share the inherited mSubscriber field, so starting one
 * unsubscribes whichever request is still running. The intro WebView exists only after a
 * successful load, and onDestroy tears it down.
 */
package com.lorrazo.gzgszx.view.home;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.prirario.Utils;
import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.home.BookDetailsInfo;
import com.lorrazo.gzgszx.contract.IntentContract;

import de.greenrobot.event.EventBus;

public class BookDetailActivity extends NavigationBarActivity {

    /**
     * Assigned only in initDetailData, so it stays null if the detail request never succeeded;
     * onDestroy checks for that.
     */
    private WebView web_intro_content;
    /**
     * Created lazily by showTipToast and reused on later calls, together with toastView.
     */
    Toast toast;
    View toastView;
    /**
     * May be null when the intent lacks the extra; loadBookData then sends no request.
     */
    private String goodsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        goodsid = getIntent().getStringExtra("goodsid");
        // Clicks on this view are routed to the onClick override below.
        setOnClick(R.id.tv_add_coll);
        setNavbarTitle(getString(R.string.book_detail_title));
        loadBookData();
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorFa;
    }

    /**
     * Runs from the BookDetail callback and fills every field from one response; the publish date,
     * shelf mark and price are each placed into their own localized format string.
     */
    public void initDetailData(BookDetailsInfo bookDetailsInfo) {
        web_intro_content = (WebView) findViewById(R.id.web_intro_content);

        GlideLoader.load(this, (ImageView) findViewById(R.id.iv_bookpic), R.mipmap.saoma_morentu, bookDetailsInfo.cover);
        ((TextView) findViewById(R.id.tv_bookname)).setText(bookDetailsInfo.name);
        ((TextView) findViewById(R.id.tv_writername)).setText(String.format(getString(R.string.book_detail_writer), bookDetailsInfo.writer));
        ((TextView) findViewById(R.id.tv_publish_date)).setText(String.format(getString(R.string.book_detail_publish_date), bookDetailsInfo.cbdate));
        ((TextView) findViewById(R.id.tv_shelf_mark)).setText(String.format(getString(R.string.book_detail_shelf_mark), bookDetailsInfo.bookrack));
        ((TextView) findViewById(R.id.tv_bookprice)).setText(String.format(getString(R.string.book_detail_bookprice), Float.valueOf(bookDetailsInfo.price)));

        // The asset text acts as a format template, with the intro HTML substituted into it; it is
        // loaded with no base or history URL as UTF-8 HTML.
        String html = String.format(Utils.getFromAssets(mContext, "webImageFormat.js"), bookDetailsInfo.intro);
        web_intro_content.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_coll:
                addToShop(goodsid);
                break;
        }
    }

    /**
     * Without stored login info the user is sent to the login screen instead, and no request is
     * made; otherwise one unit of the given id is posted to the cart.
     */
    public void addToShop(String goodids) {
        if (DataLoader.getInstance(this).getLoginInfo() == null) {
            IntentContract.IntentToLogin(BookDetailActivity.this, "SearchActivity");
        } else {
            if (mSubscriber != null) {
                mSubscriber.unsubscribe();
            }
            mSubscriber = new ProgressSubscriber(new SubscriberOnNextListener() {
                @Override
                public void onApiResult(Object apiBean, ApiType apiname, Object retainObject) {

                    // Only a BaseBean whose inner code is 200 counts as success; any other result
                    // shows nothing.
                    if (apiBean instanceof BaseBean && ((BaseBean) apiBean).apiBean.code == 200) {

                        showTipToast(getResources().getString(R.string.search_add_success));

                        if (DataLoader.getInstance(mContext).getLoginInfo() != null) {
                            // Posted sticky so that screens registering later still receive the
                            // cart-count change; it is skipped if the login info has gone by the
                            // time the reply arrives.
                            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_ShoppingCartNum));
                        }
                    }
                }

                @Override
                public void onApiError(ApiResult apiBean, ApiType apiname, Object retainObject) {
                    // Code 0 carries a local error, so its exception message is shown; other codes
                    // show the server's message. The "" + turns a null into the text "null".
                    if (apiBean.code == 0) {
                        BookDetailActivity.this.showMsgDialog("" + apiBean.error.getMessage());
                    } else {
                        BookDetailActivity.this.showMsgDialog("" + apiBean.message);
                    }
                }
            }
                    , this, false, ApiType.AddGoodsForCommonScan, null);

            // Quantity is always sent as the string "1".
            DataLoader.getInstance(BookDetailActivity.this).shoppingCartAdd(mSubscriber, goodids, "1");
        }
    }

    private void loadBookData(){
        if (goodsid != null) {
            if (mSubscriber != null) {
                mSubscriber.unsubscribe();
            }
            // Any earlier request is unsubscribed first, so its late reply cannot overwrite the
            // screen.
            mSubscriber = new ProgressSubscriber(new SubscriberOnNextListener() {
                @Override
                public void onApiResult(Object apiBean, ApiType apiname, Object retainObject) {
                    // Replies of any other type are ignored, leaving the views empty.
                    if (apiBean instanceof BookDetailsInfo) {
                        initDetailData((BookDetailsInfo) apiBean);
                    }
                }

                @Override
                public void onApiError(ApiResult apiBean, ApiType apiname, Object retainObject) {
                    if (apiBean.code == 0) {
                        BookDetailActivity.this.showMsgDialog("" + apiBean.error.getMessage());
                    } else {
                        BookDetailActivity.this.showMsgDialog("" + apiBean.message);
                    }
                }
            }
                    , this, true, ApiType.BookDetail, null);
            DataLoader.getInstance(this).GetBookDetail(mSubscriber, goodsid);
        }
    }

    public void showTipToast(String str) {
        if (toastView == null) {
            toastView = LayoutInflater.from(this).inflate(R.layout.toast_custom_tip, null);
            TextView gTextView = (TextView) toastView.findViewById(R.id.textView);
            gTextView.setText(str);
            toastView.findViewById(R.id.imageView).setBackgroundResource(R.mipmap.chashu_gou);
        }
        if (toast == null) {
            toast = new Toast(this);
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screensHeight = wm.getDefaultDisplay().getHeight();
        // Places the toast a third of the way down from the top: on a 1920-pixel-high display the
        // offset is 640.
        int toastY = screensHeight / 3;

        toast.setGravity(Gravity.TOP, 0, toastY);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        // Avoids touching the WebView when the detail never loaded.
        if (web_intro_content != null) {
            unbindView(web_intro_content);
        }
        super.onDestroy();
    }

    /**
     * Stops loading, detaches both clients and clears cached state before destroy(), because a
     * destroyed WebView must not be called again.
     */
    public void unbindView(WebView wv) {
        if (wv != null) {
            wv.stopLoading();
            wv.clearFormData();
            wv.clearDisappearingChildren();
            wv.setWebChromeClient(null);
            wv.setWebViewClient(null);
            wv.destroyDrawingCache();
            wv.destroy();
        }
    }
}
