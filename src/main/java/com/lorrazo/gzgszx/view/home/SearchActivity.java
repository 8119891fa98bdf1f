/*
 * Lets the user type or pick a hot keyword, then either returns it to the caller or runs a paged
 * book search, depending on the flagActivity extra. With no flag, pressing Done puts the trimmed
 * text into a result Intent and finishes. With a flag, Done stores the trimmed text in keyWord and
 * starts the list's refresh. The refresh and load-more listeners then ask SearchPresenter for page
 * 1 or the next page. The presenter reports back through loadCheckBookData, loadFail, stopLoad and
 * setShopCartImage, and mPage and isRemoreLoading are shared between the listeners and these
 * callbacks to tell a fresh search from a load-more request.
 */
package com.lorrazo.gzgszx.view.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.prirario.Utils;
import com.prirario.widget.SwipeView;
import com.widget.FlowLayout;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.CheckBookListAdapter;
import com.lorrazo.gzgszx.bean.home.CheckBookInfo;
import com.lorrazo.gzgszx.bean.home.HotSearchInfo;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.home.SearchPresenter;
import com.lorrazo.gzgszx.viewinterface.home.SearchContract;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements SearchContract.View {

    /**
     * Icons drawn inside the input box: the search icon always sits on the left, and the close
     * icon sits on the right only while there is text.
     */
    private Drawable        search_draw,close_draw;
    private EditText   et_input;//搜索栏
    private FlowLayout       fl;//热门搜索
    private ImageView   iv_shopping_cart_logo;
    private TextView    tv_shopping_cart_num;
    private RelativeLayout  rl_shopcart,rl_tip;
    private SwipeView   mSwipeView;

    /**
     * flagActivity comes from the launching Intent and selects the mode; keyWord holds the last
     * trimmed query so that refresh and load-more reuse it.
     */
    private String flagActivity,keyWord = "";
    private ArrayList<CheckBookInfo.CheckBookItem> mListData = new ArrayList<>();
    public CheckBookListAdapter mListAdapter;

    /**
     * Pages are counted from 1 with 10 items each; isRemoreLoading is true while the latest
     * request is a load-more, so its reply is appended instead of replacing the list.
     */
    private int mPage = 1,mPageSize = 10;
    private boolean isRemoreLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Null when the caller passes no such extra; the presenter receives the same value.
        flagActivity = getIntent().getStringExtra("flagActivity");

        createPresenter(new SearchPresenter(this,this,flagActivity));
        initEditText();
        initSwipeView();
    }

    private void initSwipeView() {
        iv_shopping_cart_logo = (ImageView) findViewById(R.id.iv_shopping_cart_logo);
        tv_shopping_cart_num  = (TextView)  findViewById(R.id.tv_shopping_cart_num);
        rl_shopcart = (RelativeLayout)  findViewById(R.id.rl_shopcart);
        mSwipeView  = (SwipeView)   findViewById(R.id.swipeView);
        rl_tip      = (RelativeLayout)  findViewById(R.id.rl_tip);

        // Without a flag the screen only collects a keyword, so the hot search list, result list,
        // empty tip and cart are all hidden and no adapter or listeners are set up; mListAdapter
        // stays null in this mode.
        if(flagActivity==null || Utils.isTextEmpty(flagActivity)|| flagActivity.length()==0 ) {
            findViewById(R.id.ll_hot_search).setVisibility(View.GONE);
            mSwipeView.setVisibility(View.GONE);
            rl_tip.setVisibility(View.GONE);
            rl_shopcart.setVisibility(View.GONE);
            return;
        } else {
            findViewById(R.id.ll_hot_search).setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's space until a search makes it visible.
            mSwipeView.setVisibility(View.INVISIBLE);
            rl_tip.setVisibility(View.GONE);
            rl_shopcart.setVisibility(View.GONE);
        }

        mSwipeView.getListView().setSelector(R.drawable.swipeview_selector_transprant);

        // The adapter starts on the same list object as mListData, and loadCheckBookData passes it
        // the current list again on every reply.
        mListAdapter = new CheckBookListAdapter(mContext, mListData);
        mSwipeView.getListView().setAdapter(mListAdapter);

        mSwipeView.setReLoadAble(true);

        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 and clears load-more mode so that the reply
                // replaces the list.
                mPage = 1;
                isRemoreLoading = false;
                ((SearchPresenter) presenter).loadCheckBookData(keyWord,mPage,mPageSize);
            }
        });

        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                // The page is advanced before the request; loadFail rolls it back if this request
                // fails.
                mPage++;
                isRemoreLoading = true;
                ((SearchPresenter) presenter).loadCheckBookData(keyWord,mPage,mPageSize);
            }
        });

        setOnClick(R.id.rl_shopcart);
        setOnClick(R.id.btn_yes);
        setOnClick(R.id.btn_no);


    }

    private void initEditText() {
        search_draw  = getResources().getDrawable(R.drawable.bit_sousuo);
        // setCompoundDrawables draws with each drawable's own bounds, so each icon is sized to its
        // minimum size here first.
        search_draw.setBounds(0, 0, search_draw.getMinimumWidth(), search_draw.getMinimumHeight());
        close_draw  = getResources().getDrawable(R.drawable.bit_close);
        close_draw.setBounds(0, 0, close_draw.getMinimumWidth(), close_draw.getMinimumHeight());

        et_input = (EditText) findViewById(R.id.et_input);
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                handleData(actionId);
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text shows only the search icon; any text adds the close icon on the
                // right, which the touch listener treats as a clear button.
                if (editable.length() == 0) {
                    et_input.setCompoundDrawables(null, null, null, null);
                    et_input.setCompoundDrawables(search_draw, null, null, null);
                } else {
                    et_input.setCompoundDrawables(search_draw, null, close_draw, null);
                }
            }
        });

        et_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击右侧清除图标时清空输入
                Drawable drawable = et_input.getCompoundDrawables()[2];
                // Index 2 is the right drawable, so the check runs only while the close icon is
                // shown, and only on finger release.
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    // The icon fills the rightmost strip inside the right padding; for example,
                    // with a width of 600, right padding of 20 and an icon width of 40, any x
                    // above 540 clears the text.
                    if (event.getX() > et_input.getWidth() - et_input.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        et_input.setText("");
                    }
                }
                // Returning false lets the EditText still handle the touch as usual.
                return false;
            }
        });

        setOnClick(R.id.btn_search);
        setOnClick(R.id.view_left);
    }

    @Override
    public void handleData(int actionId){

        // The hot search list is hidden on every editor action, including actions other than Done.
        findViewById(R.id.ll_hot_search).setVisibility(View.GONE);

        if(actionId==EditorInfo.IME_ACTION_DONE) {
            // A non-empty flag means search in place; otherwise the text goes back to the caller.
            if (flagActivity != null && flagActivity.length() > 0) {
                keyWord = et_input.getText().toString().trim();
                // An empty or whitespace-only query shows a tip and sends no request.
                if(keyWord.length()==0){
                    showToast(getResources().getString(R.string.search_tip));
                }else {
                    // Load-more is turned back on here because a previous short result may have
                    // turned it off.
                    mSwipeView.setReLoadAble(true);
                    mSwipeView.startRefresh();
                    mSwipeView.setVisibility(View.VISIBLE);

                }

            }else {
                Intent intent = new Intent();
                intent.putExtra("keyWord", et_input.getText().toString().trim());
                // In this mode the text is returned even when it is empty.
                setResult(IntentContract.resultCode, intent);
                finish();
            }
        }
    }

    @Override
    public void loadCheckBookData(ArrayList<CheckBookInfo.CheckBookItem> items) {
        ArrayList<CheckBookInfo.CheckBookItem> newslist = items;
        // A refresh reply replaces the list, and mListData now refers to the list passed in; a
        // reply shorter than the page size turns load-more off, so 7 items with a size of 10 means
        // there is no second page.
        if (!isRemoreLoading){
            mListData = newslist;
            mSwipeView.stopFreshing();
            mListAdapter.setData(mListData);
            if (mListData.size() < mPageSize) {
                mSwipeView.setReLoadAble(false);
                mSwipeView.ReLoadComplete();
            }

            // An empty first page shows the no-result tip and hides the cart; any results hide the
            // tip and show the cart.
            if(newslist.size()==0){
                showloadFailByStatus(true);
            }else {

                showloadFailByStatus(false);
            }

        } else{
            // Load-more replies are appended; a short page such as 4 of 10 marks loading complete,
            // while a full page leaves load-more available.
            mListData.addAll(newslist);
            mListAdapter.setData(mListData);
            mSwipeView.stopReLoad();
            if(newslist.size()<mPageSize){
                mSwipeView.ReLoadComplete();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // After the base handling, the presenter receives the clicked view id for the buttons
        // registered through setOnClick.
        super.onClick(view);
        ((SearchPresenter) presenter).setOnClickBgId(view.getId());
    }

    @Override
    public void loadFail() {
        // Only a failed load-more is undone: the page goes back by one, for example from 3 to 2,
        // so the next pull asks for page 3 again. A failed refresh leaves mPage as it is.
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
        // The list is made visible whether the refresh starts or stops.
        mSwipeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showloadFailByStatus(boolean status) {
        if (status){
            showToast(mContext.getResources().getString(R.string.search_no_content));
            rl_tip.setVisibility(View.VISIBLE);
            rl_shopcart.setVisibility(View.GONE);
        }else{
            rl_tip.setVisibility(View.GONE);
            rl_shopcart.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        // event.type is cast to BaseEventType, so a type of any other class throws
        // ClassCastException here.
        BaseEventType eType = (BaseEventType) event.type;
        switch (eType){
            case Event_ShoppingCartNum://状态事件
            case Event_Login_Refresh:
                // Cart-count and login-refresh events both fetch the cart count, but only while
                // login info exists.
                if(DataLoader.getInstance(this).getLoginInfo()!=null){
                    ((SearchPresenter) presenter).getShoppingCartNum();
                }
                break;
            case Event_Logout:
                // On logout only the badge is hidden; its text is left as it was.
                tv_shopping_cart_num.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 显示购物车中书籍数目
     */
    @Override
    public void setShopCartImage(int shoppingCartNum) {
        // Zero hides the badge and centres the logo. Counts above 99 show 99+. Counts from 1 to 99
        // show the number, with the logo vertically centred and shifted 7dp right. A negative
        // count passes neither check and shows 0.
        String str_num = "0";
        if (shoppingCartNum == 0) {
            tv_shopping_cart_num.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_shopping_cart_logo.setLayoutParams(params);
        } else {
            if (shoppingCartNum > 99) {
                str_num = "99+";
            } else if (shoppingCartNum > 0 && shoppingCartNum <= 99) {
                str_num = shoppingCartNum + "";
            }
            tv_shopping_cart_num.setVisibility(View.VISIBLE);
            tv_shopping_cart_num.setText(str_num);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(Utils.dipToPixels(this, 7), 0, 0, 0);
            iv_shopping_cart_logo.setLayoutParams(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // IntentContract.flag_callBack_To_Main is a static flag; while it is true this screen
        // closes as soon as it returns to the front.
        if (IntentContract.flag_callBack_To_Main)
            finish();
    }

    @Override
    public void stopLoad() {
        // The no-result dialog appears only when the first page ended the search; both spinners
        // are then stopped and load-more is marked complete.
        if (mPage == 1){
            showMsgDialog("没有查询到相关书籍");
        }
        mSwipeView.stopFreshing();
        mSwipeView.stopReLoad();
        mSwipeView.ReLoadComplete();
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void setNavbarTitle(String title) {

    }

    @Override
    public void setRightText(String rightText) {

    }



    @Override
    public void initHotSearch(HotSearchInfo info) {
        final ArrayList<HotSearchInfo.KeyWordInfo> mDatas=info.list;

        fl = (FlowLayout)findViewById(R.id.flowLayout);
        // Old chips are removed so that repeated calls rebuild the list rather than add to it.
        fl.removeAllViews();
        for(int i=0;i<mDatas.size();i++){
            final TextView tv = new TextView(this);
            tv.setText(mDatas.get(i).keyword);
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setTextSize(14);
            int padding = Utils.dipToPixels(this,5);
            tv.setPadding(padding, padding, padding, padding);
            tv.setGravity(Gravity.CENTER);

            // Each chip gets a 25dp rounded background with a black 3px border, swapped for a grey
            // borderless one while pressed; the empty state set goes last because a
            // StateListDrawable uses the first state that matches.
            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setColor(getResources().getColor(R.color.colorF0));
            normalDrawable.setStroke(3,getResources().getColor(R.color.colorBlack));
            normalDrawable.setCornerRadius(Utils.dipToPixels(this,25));
            //设置按下的图片
            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.setColor(getResources().getColor(R.color.colorGrey));
            pressedDrawable.setCornerRadius(Utils.dipToPixels(this,25));
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            stateListDrawable.addState(new int[]{}, normalDrawable);
            tv.setBackgroundDrawable(stateListDrawable);
            tv.setClickable(true);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a chip puts its keyword in the box and follows the same path as
                    // pressing Done.
                    et_input.setText(tv.getText().toString());
                    handleData(EditorInfo.IME_ACTION_DONE);
                }
            });
            fl.addView(tv);
        }
    }
}
