/*
 * Shows one community post with its comment thread. onCreate reads the "notesid" extra, creates
 * the presenter and asks it for the post detail. When the detail arrives, a header holding the
 * author and a WebView of the post HTML is built and added as the header of the SwipeView list.
 * Only then are the comment list and the bottom comment box wired. Comment pages come back through
 * loadCommunityCommentListData, where isRemoreLoading decides whether the page replaces the list
 * or is appended to it. A successful send puts the new reply at the top and posts sticky EventBus
 * events, and the activity lifecycle pauses, resumes and finally destroys the WebView.
 */
package com.lorrazo.gzgszx.view.community;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.prirario.Utils;
import com.prirario.widget.ColorProgressBar;
import com.prirario.widget.GlideLoader;
import com.prirario.widget.SwipeView;
import com.widget.CommentSpecialView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.CommunityDetailCommentListAdapter;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.lorrazo.gzgszx.bean.community.CommunityCommentInfo;
import com.lorrazo.gzgszx.bean.community.CommunityDetail;
import com.lorrazo.gzgszx.bean.community.CommunityReplyInfo;
import com.lorrazo.gzgszx.bean.community.NotesInfo;
import com.lorrazo.gzgszx.presenter.community.CommunityDetailPresenter;
import com.lorrazo.gzgszx.viewinterface.community.CommunityDetailContract;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CommunityDetailActivity extends NavigationBarActivity  implements CommunityDetailContract.View {

    private WebView web_content;
    private ColorProgressBar mColorProgressBar;
    private View mHeadView;
    private SwipeView mSwipeView;
    private CommentSpecialView mCommentSpecialView;
    /**
     * Post id taken from the intent and passed to every presenter request for detail and comment
     * pages.
     */
    private String notesid;
    /**
     * One-based page index: reset to 1 on pull-to-refresh, incremented on load-more and stepped
     * back by loadFail.
     */
    private int mPage=1;
    private int mPageSize=10;
    /**
     * True while a load-more request is pending; the listeners set it, and both the list callback
     * and loadFail read it to choose append or replace.
     */
    private boolean isRemoreLoading=false;
    /**
     * Set when the detail arrives; sending a comment does nothing while it is still null.
     */
    private CommunityDetail mCommunityDetail;
    private CommunityDetailCommentListAdapter mListAdapter;
    /**
     * Backing list for the adapter: replaced on refresh, appended on load-more, with a freshly
     * sent reply inserted at index 0.
     */
    private ArrayList<NotesInfo> mListData=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
        setNavbarTitle(getString(R.string.community_detail_title));
        notesid=getIntent().getStringExtra("notesid");
        // The presenter must exist before the request below, since the cast reads the presenter
        // field the base class fills here.
        createPresenter(new CommunityDetailPresenter(this,this));
        ((CommunityDetailPresenter)presenter).loadCommunityDetailData(notesid);

    }

    @Override
    protected void onDestroy() {

        // web_content is still null if the detail never arrived; unbindView skips null, so this is
        // harmless then.
        unbindView(web_content);
        super.onDestroy();
    }

    /**
     * 加载头部webview 布局
     * @param detail
     */
    @Override
    public void loadCommunityDetailData(CommunityDetail detail) {
        mCommunityDetail=detail;
        // The header is inflated without a parent because the list, not a layout, becomes its
        // owner in initCommentView.
        mHeadView=View.inflate(this,R.layout.item_activity_community_detail_handview,null);
        GlideLoader.loadRoundImage(this,(ImageView) mHeadView.findViewById(R.id.iv_icon),R.drawable.bit_touxiang,detail.userpic);
        ((TextView) mHeadView.findViewById(R.id.tv_name)).setText(detail.username);
        ((TextView) mHeadView.findViewById(R.id.tv_publish_date)).setText(detail.createtime);
        // Must run after mHeadView is assigned: initWebView finds the progress bar and WebView
        // inside the header and does nothing if it is null.
        initWebView(detail);
        // Tapping anywhere on the header asks the comment box to reset itself.
        mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCommentSpecialView!=null){
                    mCommentSpecialView.resetCustomEditview(CommunityDetailActivity.this);
                }
            }
        });

        // Wiring waits for the detail because addHeaderView needs mHeadView and sending needs
        // mCommunityDetail.
        initCommentView();
    }

    @SuppressLint("NewApi")
    private void initWebView(CommunityDetail detail) {
        if(mHeadView!=null){
            mColorProgressBar=(ColorProgressBar) mHeadView.findViewById(R.id.webview_progress_bar);
            web_content= (WebView) mHeadView.findViewById(R.id.web_content);
            web_content.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    mColorProgressBar.setProgress(newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // The page's own title replaces the navbar title only when no "title" extra
                    // was given and the title is not about:blank.
                    if(getIntent().getStringExtra("title")==null){
                        if (title != null) {
                            if(!title.equalsIgnoreCase("about:blank"))
                                setNavbarTitle(title);
                        };
                    }

                }
            });
            web_content.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The WebView is made visible and the progress bar hidden only once loading
                    // finishes.
                    view.setVisibility(View.VISIBLE);
                    mColorProgressBar.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // URLs with the localaccess scheme are printed; every URL is then loaded in
                    // this same WebView, and returning true keeps it from leaving the app.
                    Uri uri=Uri.parse(url);
                    String scheme=uri.getScheme();
                    String host=uri.getHost();
                    if(scheme.equalsIgnoreCase("localaccess")&&uri.getQueryParameterNames()!=null){
                        System.out.println("uri="+uri);
                        if(host.equals("gotopage")) {
                        }
                    }
                    view.loadUrl(url);
                    return true;
                }

            });

            if(detail.content!=null){
                // The asset template is used as a format string with the post HTML as its
                // argument, then loaded with no base URL; when content is null nothing is loaded.
                String html=String.format(Utils.getFromAssets(mContext,"webImageFormat.js"),detail.content);
                web_content.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }

        }

    }

    /**
     * 加载评论列表
     */
    private void initCommentView() {
        // mMainLayout is the root layout held by the base activity.
        mSwipeView=(SwipeView)mMainLayout.findViewById(R.id.swipeView);
        mSwipeView.getListView().setSelector(R.drawable.swipeview_selector_transprant);
        // The header is added before setAdapter, which older ListView versions require.
        mSwipeView.getListView().addHeaderView(mHeadView);
        mListAdapter=new CommunityDetailCommentListAdapter(mContext);
        mSwipeView.setAdapter(mListAdapter);
        mSwipeView.setReLoadAble(true);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and clears the flag so the response replaces the
                // list.
                mPage=1;
                isRemoreLoading=false;
                ((CommunityDetailPresenter)presenter).loadCommunityCommentListData(notesid,mPage,mPageSize);
            }
        });
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page; if it fails, loadFail steps mPage back so the
                // same page is retried.
                mPage+=1;
                isRemoreLoading=true;
                ((CommunityDetailPresenter)presenter).loadCommunityCommentListData(notesid,mPage,mPageSize);
            }
        });

        // Refresh starts only after both listeners are set, and the comment box is wired last.
        mSwipeView.startRefresh();
        initBottomEditDialog();

    }

    private void initBottomEditDialog() {

        // The comment box lives in the activity layout; the rl_comment bar below shows it and
        // gives it focus.
        mCommentSpecialView=(CommentSpecialView)findViewById(R.id.view_comment_special);

        findViewById(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCommentSpecialView!=null){
                    mCommentSpecialView.requestFouce();
                    mCommentSpecialView.setVisibility(View.VISIBLE);
                }
            }
        });

        mCommentSpecialView.setOnSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCommunityDetail!=null){
                    // The text is trimmed and passed on as is, so empty input still reaches the
                    // presenter.
                    String content=mCommentSpecialView.getEditView().getText().toString().trim();
                    ((CommunityDetailPresenter)presenter).sendComment(mCommunityDetail.id,content);
                }
            }
        });

        mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {
            @Override
            public void onResetView() {
                if(mCommentSpecialView!=null){
                    mCommentSpecialView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void loadCommunityCommentListData(CommunityCommentInfo commentInfo) {
      ArrayList<NotesInfo> newslist=commentInfo.items;
        if(!isRemoreLoading){
            // Refresh branch: the list is replaced, and a short first page ends paging; e.g. 7
            // items (< 10) disables load-more, while 10 keeps it enabled.
            mListData=newslist;
            mSwipeView.stopFreshing();
            mListAdapter.setData(mListData);
            if(mListData.size()<mPageSize){
                mSwipeView.setReLoadAble(false);
                mSwipeView.ReLoadComplete();
            }else{
                mSwipeView.setReLoadAble(true);
            }
        }else{
            // Load-more branch: items whose id already appears (TextUtils.equals, so two null ids
            // also match) are skipped, so a reply inserted locally at the top is not shown twice.
            for (NotesInfo note : newslist) {
                if (!containsNote(note)) {
                    mListData.add(note);
                }
            }
            mListAdapter.setData(mListData);
            mSwipeView.stopReLoad();
            // The end of paging is judged on the raw page size before duplicates are removed.
            if(newslist.size()<mPageSize){
                mSwipeView.ReLoadComplete();
            }

        }
    }

    @Override
    public void sendSuccess(CommunityReplyInfo replyInfo) {
        // Acts only on a non-null reply whose apiBean code is 200.
        if (replyInfo!=null&&replyInfo.apiBean.code==200){
            if(mCommentSpecialView!=null){
                mCommentSpecialView.resetCustomEditview(this);
            }
            if(mListAdapter!=null){
                // Fields of the reply are copied into a list item: cover becomes userpic, name
                // becomes username, time becomes replytime.
                NotesInfo item=new NotesInfo();
                item.replycontent=replyInfo.content;
                item.userpic=replyInfo.cover;
                item.id=replyInfo.id;
                item.username=replyInfo.name;
                item.replytime=replyInfo.time;
                // Index 0 puts the new reply first in the thread.
                mListData.add(0,item);
                mListAdapter.setData(mListData);
                mListAdapter.notifyDataSetChanged();
                setLoginInfoScore();
            }
            // ForumActivity handles this event by asking its current ForumFragment to refresh
            // comment counts.
            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_Refresh_Forum_Item_Num));

        }
    }
    /**
     * Linear scan by id over the shown list; it is called once per incoming item.
     */
    private boolean containsNote(NotesInfo note) {
        for (NotesInfo shown : mListData) {
            if (TextUtils.equals(shown.id, note.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 本地刷新积分信息
     */
    public  void setLoginInfoScore() {
        LoginUserInfo loginInfo = DataLoader.getInstance(this).getLoginInfo();
        if(loginInfo!=null){
            // The score is stored as a string: parsed, raised by 2 and written back, e.g. "10"
            // becomes "12", then an event asks listeners to refresh user info.
            loginInfo.score=""+(Integer.parseInt(loginInfo.score)+2);
            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_Refresh_Integal_UserInfo));//刷新用户积分等信息)
        }
    }



    @Override
    public void loadFail() {
        // The refresh indicator is always stopped; for a failed load-more, e.g. page 3, mPage
        // returns to 2, so the next onLoad requests page 3 again.
        mSwipeView.stopFreshing();
        if (isRemoreLoading) {
            mSwipeView.stopReLoad();
            mPage--;
        }
    }

    @Override
    public void setRefresh(boolean isRefresh) {
        if (isRefresh){
            mSwipeView.startRefresh();
        }else{
            mSwipeView.stopFreshing();
        }
    }

    @Override
    public void stopLoad() {
        mSwipeView.stopReLoad();
        // Stops the load-more indicator and marks paging as complete.
        mSwipeView.ReLoadComplete();
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (web_content != null) {
            // WebView.onPause and onResume are public only from API 11, so older versions pause
            // timers and call the methods by reflection.
            if (Utils.getAndroidSDKVersion() < 11) {
                web_content.pauseTimers();
                // When the activity is finishing, the WebView is blanked and the content view
                // swapped for an empty FrameLayout.
                if (isFinishing()) {
                    web_content.loadUrl("about:blank");
                    setContentView(new FrameLayout(this));
                }
                callHiddenWebViewMethod("onPause");
            } else {
                web_content.onPause();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (web_content != null) {
            if (Utils.getAndroidSDKVersion() < 11) {
                // Older versions resume through the same reflective call.
                callHiddenWebViewMethod("onResume");
            } else {
                web_content.onResume();
            }
        }

    }

    /**
     * Stops loading, clears form data, detaches both clients and destroys the WebView; it must not
     * be used after this.
     */
    public void unbindView(WebView view) {
        if (view != null) {
            view.stopLoading();
            view.clearFormData();
            view.clearDisappearingChildren();
            view.setWebChromeClient(null);
            view.setWebViewClient(null);
            view.destroyDrawingCache();
            view.destroy();
        }
    }
    private void callHiddenWebViewMethod(String name) {

        if (web_content != null) {
            try {
                // getMethod finds a public no-argument method by that name; any exception is
                // ignored, so nothing happens where the method is missing.
                Method method = WebView.class.getMethod(name);
                method.invoke(web_content);
            } catch (Exception e) {

            }
        }

    }
}
