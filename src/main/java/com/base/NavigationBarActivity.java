/*
 * Activity that frames every screen under a title bar. onCreate sets activity_navigation, and each
 * later setContentView inflates the given layout into its layout_content FrameLayout, moves that
 * frame below the bar and calls bindEvent. The title comes from the intent's "title" extra. The
 * remaining methods restyle the bar: title text and color, right-hand text and image, the cart
 * count and the divider.
 */
package com.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.gzgszx.R;

/**
 * 集成BaseActivity，重写onCreate方法中的布局内容，尽可能只需要更新layout布局即可
 */

public class NavigationBarActivity extends BaseActivity {

    protected FrameLayout mMainLayout;
    protected Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMainLayout is still null at this point, so this call sets the frame itself and also
        // runs bindEvent before subclass views exist. Subclasses must call setContentView after
        // super.onCreate so that their layout lands inside the frame.
        setContentView(R.layout.activity_navigation);
        //初始化标题内容
        mMainLayout = (FrameLayout) findViewById(R.id.layout_content);
        mIntent = getIntent();
        if (mIntent != null) {
            TextView textView_title = (TextView) findViewById(R.id.textView_title);
            // A missing extra gives null, which TextView shows as empty text.
            textView_title.setText(mIntent.getStringExtra("title"));
        }
    }

    @Override
    public void setContentView(int resId) {
        if (mMainLayout == null) {
            super.setContentView(resId);
        } else {
            // Each call adds another child to the frame instead of replacing the current one.
            mMainLayout.addView(View.inflate(this, resId, null));
        }
        // 改变 content view的topMrigin
        View contentView = findViewById(R.id.layout_content);
        // The parent of layout_content must be a RelativeLayout for this cast to work; the margin
        // is applied again on every call.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.app_title_height);
        contentView.setLayoutParams(params);
        bindEvent();
    }

    public void setContentView(int mainLayoutId, boolean isNavbarTransparent) {
        setContentView(mainLayoutId);
        if (isNavbarTransparent) {
            // 改变 content view的topMrigin
            View contentView = findViewById(R.id.layout_content);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            // A zero margin lets the content run under the title bar, whose background then
            // becomes transparent (color 0).
            params.topMargin = 0;
            contentView.setLayoutParams(params);
            // 设置标题栏背景透明
            View titleView = findViewById(R.id.layout_title_bar);
            titleView.setBackgroundColor(0);

        }

    }

    /**
     * 默认点击结束当前activity
     *
     * @param view
     */
    @SuppressWarnings("UnusedParameters")
    public void onBtnLeftClick(View view) {
        // finishToOperate runs first, so subclasses can act before the activity finishes.
        finishToOperate();
        finish();
    }

    public void finishToOperate() {

    }

    /**
     * 点击标题栏右侧按钮
     *
     * @param view
     */
    public void onBtnRightClick(View view) {

    }

    /**
     * 点击标题栏右侧按钮
     *
     * @param view
     */
    public void onBtnRightClickToImg(View view) {

    }

    public void bindEvent() {

    }

    /**
     * 设置标题栏内容
     *
     * @param title
     */
    public void setNavbarTitle(String title) {
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
    }

    /**
     * 设置标题颜色
     *
     * @param color
     */
    public void setNavbarTitleColor(int color) {
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setTextColor(color);
    }

    /**
     * 设置标题栏颜色
     *
     * @param color
     */
    public void setNavbarColor(int color) {
        View navbar_layout = findViewById(R.id.layout_title_bar);
        // Takes a color value, not a resource id.
        navbar_layout.setBackgroundColor(color);
    }

    /**
     * 设置标题栏右侧按钮名称
     *
     * @param rightText
     */
    public void setRightText(String rightText) {
        findViewById(R.id.btn_right_text).setVisibility(View.VISIBLE);
        TextView textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setText(rightText);
    }

    /**
     * 设置标题栏右侧按钮图片
     *
     * @param imgResource
     */
    public void setRightImage(int imgResource, int type) {
        // Shows the right-hand image and hides the cart icon and its count.
        findViewById(R.id.btn_right_img).setVisibility(View.VISIBLE);
        ImageView iv_right_img = (ImageView) findViewById(R.id.iv_right_img);
        iv_right_img.setImageResource(imgResource);
        iv_right_img.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_shopping_car).setVisibility(View.GONE);
        findViewById(R.id.tv_shopping_cart_num).setVisibility(View.GONE);
    }

    /**
     * 设置标题栏右侧购物车数量
     *
     */
    public void setRightImage(int shoppingCartNum) {
        //设置购物车数量
        String str_num = "0";
        // Zero hides the badge and returns early. Examples: 150 shows 99+, 7 shows 7, and a
        // negative count matches neither branch, so the badge shows 0.
        if (shoppingCartNum == 0) {
            findViewById(R.id.tv_shopping_cart_num).setVisibility(View.GONE);
            return;
        }
        //大于99显示99+，小于99大于0显示具体数字
        if (shoppingCartNum > 99) {
            str_num = "99+";
        } else if (shoppingCartNum > 0 && shoppingCartNum <= 99) {
            str_num = shoppingCartNum + "";
        }
        findViewById(R.id.tv_shopping_cart_num).setVisibility(View.VISIBLE);
        TextView textView_right = (TextView) findViewById(R.id.tv_shopping_cart_num);
        textView_right.setText(str_num);
    }

    /**
     * 是否隐藏分割线
     *
     * @param isHide
     */
    public void isHideDivider(boolean isHide) {
        View view_tab = findViewById(R.id.tab_view_divider);
        // INVISIBLE hides the divider but keeps its space in the layout.
        view_tab.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
    }


}
