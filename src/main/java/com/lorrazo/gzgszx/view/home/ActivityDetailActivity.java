/*
 * Shows one activity's detail screen: a list header holds the image banner, title, praise count, a
 * WebView body and enroll and invite buttons, and the comment list sits below it in a SwipeView.
 * The presenter fetches the detail and the comment pages and reports back through loadDetail,
 * loadCommentList, loadFail and setRefresh. Pull-to-refresh restarts at page 1, and pull-up asks
 * for the next page; pageno and isRemoreLoading carry that state between the request and its
 * callback. A sent comment goes straight through DataLoader and is put at the top of the list.
 * EventBus events update the enrollment state and praise counts, and tapping a banner image opens
 * a full-screen zoomable pager over the page.
 */
package com.lorrazo.gzgszx.view.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.common.UmengSharedHandler;
import com.umeng.socialize.UMShareAPI;
import com.utils.DJOtherUtils;
import com.prirario.Utils;
import com.prirario.widget.BannerView;
import com.prirario.widget.GlideLoader;
import com.prirario.widget.SwipeView;
import com.widget.ActivityDetailEnrollDialog;
import com.widget.CommentSpecialView;
import com.widget.PinchImageView;
import com.widget.PinchImageViewPager;
import com.widget.SharedboardWindow;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.ActivityDetailCommentListAdapter;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.lorrazo.gzgszx.bean.home.ActivityComment;
import com.lorrazo.gzgszx.bean.home.ActivityDetail;
import com.lorrazo.gzgszx.bean.home.ActivityPraise;
import com.lorrazo.gzgszx.bean.home.ItemsBean;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.home.ActivityDetailPresenter;
import com.lorrazo.gzgszx.viewinterface.home.ActivityDetailContract;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 */
public class ActivityDetailActivity extends NavigationBarActivity implements ActivityDetailContract.View {

    /**
     * Full-screen overlay that holds the zoomable pager. It is shown when a banner item is
     * clicked, and hidden by btn_close and whenever initViewPagerByPic rebuilds the pager.
     */
    private RelativeLayout rl_loop_image;
    private PinchImageViewPager mViewPager;
    private TextView tv_num;
    private ActivityDetailPresenter presenter;
    /**
     * Null until loadDetail receives a result, so every handler that reads it checks for null
     * first. Praise taps, enrollment events and refreshPraiseNum change it in place.
     */
    private ActivityDetail mDetailObj; //活动详情
    private String mId;
    private String mTitleName;//标题
    private View mHeadView;
    private CommentSpecialView mCommentSpecialView;  //输入框
    private SwipeView mSwipeView; //下拉刷新 上拉加载
    private BannerView mBannerView;//活动多图
    private ArrayList<String> mBannerDatas; //多图的地址
    private TextView mName;//标题
    private TextView mDianZan;  //点赞数
    private WebView mWebView;//富文本
    private Button btnEnroll;//报名按钮
    private Button btnInvite;//活动邀请 文字

    /**
     * Comments now shown. A refresh replaces the reference with the presenter's list, load-more
     * appends to it, and a sent comment is inserted at index 0.
     */
    private ArrayList<ActivityComment.ItemsBean> mListData = new ArrayList<>();
    private ActivityDetailCommentListAdapter mListAdapter; //评论列表
    /**
     * 1-based page. Refresh resets it to 1, load-more increments it before requesting, and
     * loadFail decrements it, so a failed page is asked for again. Example: at 1, onLoad requests
     * 2, the request fails, it goes back to 1, and the next pull requests 2 again.
     */
    private int pageno = 1; // 当前页
    private int pageSize = 10;             // 每页显示条数
    /**
     * Tells loadCommentList and loadFail whether the answer belongs to a refresh or to a
     * load-more.
     */
    private boolean isRemoreLoading = false;                 // 是否是分页加载
    /**
     * Becomes 1 once a login has been seen. onResume reloads the detail only while it is not 1 and
     * a login now exists, so a login made while this screen is open triggers one extra detail
     * request.
     */
    private int onceRequest = 0;    // 默认当一次加载 1 为加载
    /**
     * Built by initSharedObj after the detail arrives. umengSharedPopWindow does nothing while it
     * is null, so both share buttons do nothing until then.
     */
    private JSONObject mSharedObj;  //分享对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        // The presenter must exist before initView, because initView calls presenter.loadDetail.
        presenter = new ActivityDetailPresenter(this, this);
        // Records the login state at open, so onResume can tell when a login happened later.
        if (DataLoader.getInstance(this).getLoginInfo() != null) {
            onceRequest = 1;
        } else {
            onceRequest = 0;
        }
        initView();
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorFa;
    }

    public void initView() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // The intent must carry extras with activityId. name may be empty.
            mId = bundle.getString("activityId");
            mTitleName = bundle.getString("name");

            //标题栏右侧按钮
            findViewById(R.id.btn_right_text).setVisibility(View.VISIBLE);
            // The right-hand icon routes to the ico_right case of onClick, which opens the share
            // board.
            findViewById(R.id.ico_right).setBackgroundResource(R.mipmap.nav_sandian);
            findViewById(R.id.ico_right).setOnClickListener(this);

            rl_loop_image = (RelativeLayout) findViewById(R.id.rl_loop_image);
            mViewPager = (PinchImageViewPager) findViewById(R.id.vp_image);
            tv_num = (TextView) findViewById(R.id.tv_num);
            mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
            // The header has to be inflated here, before the detail request and before
            // addHeaderView, because loadDetail fills its views.
            initHeadView();

            // 1.请求详情页面的数据
            presenter.loadDetail(mId);
            // 2.请求评论列表
            mListAdapter = new ActivityDetailCommentListAdapter(mContext);
            mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
            // The header is added before setAdapter, which older platform versions of ListView
            // require.
            mSwipeView.getListView().addHeaderView(mHeadView); //添加headView
            mSwipeView.getListView().setAdapter(mListAdapter);// 添加信息

            // 下拉刷新
            mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh always restarts at page 1 and marks the answer as a replacement
                    // for the list.
                    isRemoreLoading = false;
                    pageno = 1;
                    presenter.loadComment(pageno, pageSize, mId);
                }
            });
            mSwipeView.startRefresh();

            //-------------------上拉加载---------------------------------
            mSwipeView.setReLoadAble(true);
            mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {
                @Override
                public void onLoad() {
                    // The page is incremented before the request; loadFail undoes it if the
                    // request fails.
                    isRemoreLoading = true;
                    pageno++;
                    presenter.loadComment(pageno, pageSize, mId);
                }
            });

            //---------评论点击事件-------------
            mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);
            // Tapping the header closes or resets any open comment editor.
            mHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommentSpecialView != null) {
                        mCommentSpecialView.resetCustomEditview(ActivityDetailActivity.this);
                    }
                }
            });

            //可写评论的按钮
            findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCommentSpecialView != null) {
                        mCommentSpecialView.requestFouce();
                        mCommentSpecialView.setVisibility(View.VISIBLE);
                    }
                }
            });

            //发送按钮
            mCommentSpecialView.setOnSendListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //登录校验
                    if (DataLoader.getInstance(ActivityDetailActivity.this).getLoginInfo() == null) {
                        IntentContract.IntentToLogin(ActivityDetailActivity.this, "ActivityDetailActivity");
                    } else {
                        onSendClick(view);
                    }
                }
            });

            //获取滑动时 的回调
            mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {
                // Called when the editor is reset while the user scrolls; it hides the editor
                // again.
                @Override
                public void onResetView() {
                    if (mCommentSpecialView != null) {
                        mCommentSpecialView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 点评 填写评论的
     */
    private void onSendClick(View view) {
        // With no network only a toast is shown and no request is made.
        if (!Utils.isInternetAvaiable(this)) {
            Toast.makeText(mContext, R.string.internet_avaiable_false, Toast.LENGTH_SHORT).show();
        } else {
            // The text is read once, at send time, into a final local value.
            final String comment = mCommentSpecialView.getEditView().getText().toString();
            mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
                @Override
                public void onApiResult(Object model, ApiType apiType, Object tag) {
                    // Only an ItemsBean answer with code 200 counts as success; any other answer
                    // changes nothing.
                    if (model instanceof ItemsBean) {
                        ItemsBean result = (ItemsBean) model;
                        if (result != null && result.apiBean.code == 200) {
                            if (mCommentSpecialView != null) {
                                mCommentSpecialView.resetCustomEditview(ActivityDetailActivity.this);
                            }
                            if (mListAdapter != null) {
                                // The answer is copied field by field into the list's item type,
                                // so it can be shown without reloading.
                                ActivityComment.ItemsBean item = new ActivityComment.ItemsBean();
                                item.content = result.content;
                                item.cover = result.cover;
                                item.id = result.id;
                                item.name = result.name;
                                item.time = result.time;

                                // Inserted at index 0. This shifts the server's paging by one,
                                // which is why loadCommentList skips duplicates on load-more.
                                mListData.add(0, item);
                                mListAdapter.setData(mListData);
                                mListAdapter.notifyDataSetChanged();
                                setLoginInfoScore(); //设置所有界面的积分 评论+2
                            }
                        }
                    }
                }

                @Override
                public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                    // With code 0 the text shown comes from the wrapped error; otherwise it is the
                    // server's message.
                    if (apiBean.code == 0) {
                        showMsgDialog("" + apiBean.error.getMessage());
                    } else {
                        showMsgDialog("" + apiBean.message);
                    }

                }
            }, this, true, ApiType.SendActivityComment, null);
            // Sends the request; its answer comes back through the subscriber callbacks above.
            DataLoader.getInstance(this).SendActivityComment(mSubscriber, mId, comment);
        }
    }

    /**
     * 初始化头布局
     */
    private void initHeadView() {
        //init HeadView
        mHeadView = View.inflate(mContext, R.layout.activity_detail_head_view, null);
        // Kept hidden until loadDetail has filled it, so an empty header never shows.
        mHeadView.setVisibility(View.GONE);
        mBannerView = (BannerView) mHeadView.findViewById(R.id.bannerImg);
        mName = (TextView) mHeadView.findViewById(R.id.detail_h1);
        mDianZan = (TextView) mHeadView.findViewById(R.id.tv_dianzan);
        // The praise count, enroll and invite buttons all route to this activity's onClick.
        mDianZan.setOnClickListener(this);
        mWebView = (WebView) mHeadView.findViewById(R.id.webView);

        //底部按钮
        btnEnroll = (Button) mHeadView.findViewById(R.id.btn_get_coupon);
        btnEnroll.setOnClickListener(this);
        btnInvite = (Button) mHeadView.findViewById(R.id.btn_shared_friend);
        btnInvite.setOnClickListener(this);

        // btn_close is in the activity layout, not the header, and closes the image overlay.
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                rl_loop_image.setVisibility(View.GONE);
                break;
            // Praise is toggled locally before the server call. An unpraised count of 5 becomes 6
            // and praised, and a second tap returns it to 5. refreshPraiseNum can later replace
            // these values with ones received from an event.
            case R.id.tv_dianzan:
                if (DataLoader.getInstance(this).getLoginInfo() == null) {
                    IntentContract.IntentToLogin(this, "ActivityDetailActivity");
                } else {
                    if (mDetailObj != null) {
                        if (mDetailObj.ispraise == 0) {
                            mDetailObj.ispraise = 1;
                            mDetailObj.praisenum = mDetailObj.praisenum + 1;
                        } else {
                            mDetailObj.ispraise = 0;
                            mDetailObj.praisenum = mDetailObj.praisenum - 1;
                        }
                        mDianZan.setText("" + mDetailObj.praisenum);
                        setDrawableIcon(mDetailObj.ispraise);
                        presenter.activityPraiseOrUnPraise(mDetailObj.id);
                    }
                }
                break;
            case R.id.btn_get_coupon:
                if (DataLoader.getInstance(this).getLoginInfo() == null) {
                    IntentContract.IntentToLogin(this, "ActivityDetailActivity");
                } else {
                    if (mDetailObj != null) {
                        // haveapply "0" opens the enroll dialog, and "1" opens the enrollment info
                        // screen with the detail as the "data" extra. Any other value does
                        // nothing.
                        if (mDetailObj.haveapply.equals("0")) {
                            //显示报名窗口
                            showEnrollDialog();
                        } else if (mDetailObj.haveapply.equals("1")) {
                            //显示报名信息界面
                            // 传递过去
                            Intent intent = new Intent(this, AcitvityEnrollInfoActivity.class);
                            intent.putExtra("data", mDetailObj);
                            startActivity(intent);
                        }
                    }
                }
                break;
            // The invite button and the nav icon open the same share board.
            case R.id.btn_shared_friend: //分享
                umengSharedPopWindow();
                break;
            case R.id.ico_right: //分享

                umengSharedPopWindow();
                break;
        }
    }

    //显示报名对话框
    private void showEnrollDialog() {
        // The dialog opens once the detail has a name and the intent brought the id; callers may
        // pass an empty name, so the loaded detail's name is checked.
        if (!Utils.isTextEmpty(mDetailObj.name) && !Utils.isTextEmpty(mId)) {
            // The dialog gets the loaded detail and is shown through a new fragment transaction
            // under a fixed tag.
            ActivityDetailEnrollDialog enrollDialog = new ActivityDetailEnrollDialog(this, mDetailObj);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            enrollDialog.show(fragmentTransaction, "ActivityNoticeDialog");
        }
    }

    @Override
    public void loadDetail(ActivityDetail mDetail) {
        // A null detail is ignored, leaving the header hidden.
        if (mDetail != null) {
            this.mDetailObj = mDetail;
            // The button text follows haveapply; any value other than "0" or "1" leaves the
            // layout's text.
            if(mDetailObj.haveapply.equals("0")) {
                btnEnroll.setText(getResources().getString(R.string.activity_detail_enroll));
            }else if(mDetailObj.haveapply.equals("1")){
                btnEnroll.setText(getResources().getString(R.string.activity_detail_enrolled));
            }
            // The share object is built as soon as the detail exists, so the share buttons start
            // to work.
            initSharedObj(); //获取分享对象
            mHeadView.setVisibility(View.VISIBLE);
            setNavbarTitle(mDetail.name);

            mName.setText(mDetail.name);
            mDianZan.setText("" + mDetail.praisenum);
            setDrawableIcon(mDetail.ispraise);
            // The asset template is used as a String.format pattern with the body as its argument,
            // so any literal percent sign in the template must be written as %%.
            String html = String.format(Utils.getFromAssets(mContext, "webImageFormat.js"), mDetail.content.toString());
            mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

            // The same URL list feeds both the banner and the full-screen pager, so a banner index
            // opens the matching pager page.
            mBannerDatas = new ArrayList<>();
            ArrayList<ActivityDetail.ImgItem> img = mDetail.img;
            for (int i = 0; i < img.size(); i++) {
                mBannerDatas.add(img.get(i).path);
            }
            // 轮播图
            mBannerView.setOnPageViewCreateListener(new BannerView.OnPageViewCreate() {
                @Override
                public View getView(int position) {
                    ImageView img = new ImageView(mContext);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));

                    String picurl = "";
                    if (mBannerDatas != null) {
                        picurl = mBannerDatas.get(position);
                    }
                    GlideLoader.load(mContext, img, picurl);
                    return img;
                }
            });

            // The banner gets the page count, 0 when there is no list, and builds each page
            // through the listener above.
            mBannerView.notifyView(mBannerDatas == null ? 0 : mBannerDatas.size(), null);
            mBannerView.setOnItemClickListener(new BannerView.OnItemClickListener() {
                @Override
                public void click(View v, int index, Object item) {
                    rl_loop_image.setVisibility(View.VISIBLE);
                    mViewPager.setCurrentItem(index);
                }
            });

            // Built after the banner, from the same list.
            initViewPagerByPic(mBannerDatas);
        }
    }

    @Override
    public void loadCommentList(ArrayList<ActivityComment.ItemsBean> comment) {
        // Answers that arrive before the adapter exists are dropped.
        if (mListAdapter != null) {
            ArrayList<ActivityComment.ItemsBean> newslist = comment;
            // Refresh path: the list is replaced and load-more is switched on or off by page size.
            // Example: 7 comments are fewer than 10, so load-more is disabled and marked complete.
            if (!isRemoreLoading) {
                mListData = newslist;
                mSwipeView.stopFreshing();
                mListAdapter.setData(comment);
                //下拉刷新设置不可加载
                if (mListData.size() < pageSize) {
                    mSwipeView.setReLoadAble(false);
                    mSwipeView.ReLoadComplete();
                } else {
                    mSwipeView.setReLoadAble(true);
                }
            } else {
                // A comment sent here was put on top, which moves the server's pages by one, so
                // a row already shown is skipped.
                for (ActivityComment.ItemsBean item : newslist) {
                    // The duplicate check uses the item's equals.
                    if (!mListData.contains(item)) {
                        mListData.add(item);
                    }
                }
                mListAdapter.setData(mListData);
                mSwipeView.stopReLoad();
                // A short page means the last page has been reached, so load-more is marked
                // complete.
                if (newslist.size() < pageSize) {
                    mSwipeView.ReLoadComplete();
                }
            }
        }
    }

    @Override
    public void loadFail() {
        // Only a failed load-more rolls back pageno; a failed refresh leaves it at 1.
        if (isRemoreLoading) {
            mSwipeView.stopReLoad();
            pageno--;
        }
    }

    @Override
    public void setRefresh(boolean isRefresh) {
        // Lets the presenter drive the refresh indicator.
        if (isRefresh) {
            mSwipeView.startRefresh();
        } else {
            mSwipeView.stopFreshing();
        }
    }

    /**
     * 点赞后
     *
     * @param praise
     */
    public void refreshPraiseNum(ActivityPraise praise) {
        if (mDetailObj != null) {
            // Overwrites the local toggle with the received state and count.
            mDetailObj.ispraise = praise.ispraise;
            mDetailObj.praisenum = praise.praisenum;
            mDianZan.setText("" + mDetailObj.praisenum);
            setDrawableIcon(mDetailObj.ispraise);
        }
    }

    public void setDrawableIcon(int ispraiseNum) {
        // 0 picks the plain icon and any other value the pressed one. setBounds is required
        // because setCompoundDrawables draws with the drawable's own bounds.
        Drawable drawable = getResources().getDrawable(ispraiseNum == 0 ? R.mipmap.ico_dianzan : R.mipmap.ico_dianzan_p);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mDianZan.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * 友盟分享
     */
    public void umengSharedPopWindow() {
        if (mSharedObj != null) {
            // The board is built from mSharedObj each time it opens.
            final SharedboardWindow mPopWindow = UmengSharedHandler.getInstance().umengSharedBoard(mSharedObj, this);
            //收藏
            mPopWindow.setOnUserFavaddClickListener(new SharedboardWindow.OnUserFavaddClickListener() {
                @Override
                public void onUserFavaddClickListener(int positon) {
                    if (presenter != null) {
                        if (mDetailObj != null) {
                            // Saving as a favorite adds a collection of type "activity" for this
                            // detail, then dismisses the board.
                            presenter.addCollection(mDetailObj.id, "activity");
                        }
                    }
                    mPopWindow.dismiss();
                }
            });

            mPopWindow.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
            // Dims the activity to half alpha while the board is shown.
            DJOtherUtils.getInstance().backgroundAlpha(this, 0.5f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so it receives the callbacks from share targets.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 首先获取活动详情
     * 准备分享参数
     */
    private void initSharedObj() {
        // A new object is made on each call. putOpt skips null values, so missing detail fields
        // are simply left out.
        mSharedObj = new JSONObject();
        if (mDetailObj != null) {
            try {
                mSharedObj.putOpt("name", mDetailObj.name);
                mSharedObj.putOpt("img", mDetailObj.cover);
                mSharedObj.putOpt("link", mDetailObj.shareurl);
                mSharedObj.putOpt("content", mDetailObj.content);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        switch ((BaseEventType) event.type) {
            // After enrolling, the button reads as enrolled, haveapply becomes "1", and the
            // application list is replaced when the event carries one.
            case Event_ActivityEntroll_Back:
                btnEnroll.setText("已报名");
                if (mDetailObj != null) {
                    mDetailObj.haveapply = "1";
                    if (event.data != null) {
                        mDetailObj.applys = (ArrayList) event.data;
                    }
                    IntentContract.flag_callBack_To_Activity_Detail = false;
                }

                break;
            case Event_Refresh_PraiseNum: // 刷新点赞数
                // Updates this screen first, then posts a sticky event tagged with this activity's
                // id so list adapters can update the matching row.
                if (event.data != null && event.data instanceof ActivityPraise) {
                    refreshPraiseNum((ActivityPraise) event.data);//刷新点赞数
                    ActivityPraise p = (ActivityPraise) event.data;
                    p.id = mDetailObj.id;
                    EventBus.getDefault().postSticky(new BaseEvent(
                            BaseEventType.Event_Refresh_PraiseNum_To_Adapter,
                            p));
                }
                break;
        }
    }

    //手动设置登录用户的积分 都加 2
    public void setLoginInfoScore() {
        LoginUserInfo saveUser = DataLoader.getInstance(mContext).getLoginInfo();
        if (saveUser != null) {
            // The score is held as a string: "10" is parsed, raised by 2 and stored back as "12".
            saveUser.score = (Integer.parseInt(saveUser.score) + 2) + "";
            //积分更新
            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_Refresh_Integal_UserInfo));
        }
    }

    /**
     * @param picList
     */
    public void initViewPagerByPic(final ArrayList<String> picList) {

        // The overlay is hidden whenever the pager is rebuilt.
        rl_loop_image.setVisibility(View.GONE);
        // Recycles page views: destroyItem adds them to the cache, and instantiateItem takes one
        // out and resets its zoom before reuse.
        final LinkedList<PinchImageView> viewCache = new LinkedList<PinchImageView>();
        if (picList != null) {
            mViewPager.setAdapter(new PagerAdapter() {

                @Override
                public int getCount() {
                    return picList.size();
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    PinchImageView piv;
                    if (viewCache.size() > 0) {
                        piv = viewCache.remove();
                        piv.reset();
                    } else {
                        piv = new PinchImageView(ActivityDetailActivity.this);
                    }
                    //加载图片  --- 这里的piv 为可以缩放的图片
                    GlideLoader.load(ActivityDetailActivity.this, piv, R.mipmap.ico_defaultbg, picList.get(position));
                    container.addView(piv);
                    return piv;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    PinchImageView piv = (PinchImageView) object;
                    container.removeView(piv);
                    viewCache.add(piv);
                }

                // Loads the image again for the current page and makes it the view that receives
                // pinch gestures.
                @Override
                public void setPrimaryItem(ViewGroup container, int position,
                                           Object object) {
                    PinchImageView piv = (PinchImageView) object;
                    GlideLoader.load(ActivityDetailActivity.this, piv, R.mipmap.ico_defaultbg, picList.get(position));
                    mViewPager.setMainPinchImageView(piv);
                }

            });
            mViewPager.setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The label is 1-based: position 2 of 5 pictures shows "3/5".
                    tv_num.setText(("" + (position % picList.size() + 1)) + "/" + picList.size());
                }

            });
            mViewPager.setCurrentItem(0);

            tv_num.setText("" + 1 + "/" + picList.size());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only until a login has been seen. After that the detail is not reloaded on resume.
        if (onceRequest != 1) {
            if (DataLoader.getInstance(this).getLoginInfo() != null) {
                onceRequest = 1;
            }
            if (onceRequest == 1 && presenter != null && mId != null) {
                presenter.loadDetail(mId);
            }
        }

    }

    /**
     * Stops the load-more indicator and marks the list as having no more pages.
     */
    public void stopLoad() {
        mSwipeView.stopReLoad();
        mSwipeView.ReLoadComplete();
    }

    @Override
    public void unsubscribe() {
        // Passes the request on to the presenter so its pending subscriptions are cancelled.
        presenter.unsubscribe();
    }
}
