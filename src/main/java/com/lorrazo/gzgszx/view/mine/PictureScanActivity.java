/*
 * Shows a swipeable full-screen gallery of image URLs passed in the "IMAGE_LIST" extra, opening at
 * the index in "IMAGE_PAGE" (default 0). initViewPager builds one zoomable image page per URL and
 * loads it with GlideLoader, and the counter text is set from the start page and again on every
 * page change. A single tap on an image, the close callback of the zoom view or back closes the
 * screen.
 */
package com.lorrazo.gzgszx.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.prirario.widget.GlideLoader;
import com.widget.ViewPagerAdapter;
import com.widget.ZoomImageView;
import com.lorrazo.gzgszx.R;

import java.util.ArrayList;
import java.util.List;

public class PictureScanActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager vp_picture;
    private TextView tv_number;

    private int startPage;
    /**
     * Total number of images, the denominator shown in the counter.
     */
    private int pageNumber;
    private List<String> urls;
    private List<View> listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picturescan);
        initView();
        initData();
    }

    private void initView() {
        vp_picture = (ViewPager) findViewById(R.id.vp_picture);
        tv_number = (TextView) findViewById(R.id.tv_number);
    }

    private void initData() {
        Intent intent = getIntent();
        urls = intent.getStringArrayListExtra("IMAGE_LIST");
        startPage = intent.getIntExtra("IMAGE_PAGE", 0);
        // Without an IMAGE_LIST extra neither the counter nor the pager is set up, leaving an
        // empty screen.
        if (urls != null) {
            pageNumber = urls.size();
            initNumber(pageNumber, startPage);
            initViewPager();
        }
    }

    private void initNumber(int pagenumber, int currentpage) {
        // The int addition runs before the string concatenation, so index 2 of 5 images shows
        // "3/5".
        tv_number.setText(currentpage + 1 + "/" + pagenumber);
    }

    private void initViewPager() {
        listView = new ArrayList<>();
        ZoomImageView img_picture;
        for (int i = 0; i < urls.size(); i++) {
            // Each URL gets its own inflated page, so every image stays in memory for the pager's
            // lifetime.
            View view = LayoutInflater.from(this).inflate(R.layout.item_picturescan, null);
            img_picture = (ZoomImageView) view.findViewById(R.id.img_picture);
            img_picture.setLisenter(new ZoomImageView.SingleClickLisenter() {
                @Override
                public void close() {
                    finish();
                }
            });
            GlideLoader.load(mContext, img_picture,urls.get(i));
            listView.add(view);
            img_picture.setOnClickListener(this);
        }
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(listView, this);
        vp_picture.setAdapter(mAdapter);
        vp_picture.setOnPageChangeListener(this);
        // The counter already shows startPage from initData, so the display starts right even
        // before any page change.
        vp_picture.setCurrentItem(startPage);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the counter in step with the page the user swiped to.
        initNumber(pageNumber, arg0);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
