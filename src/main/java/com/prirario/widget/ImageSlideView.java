/*
 * Collects image urls and titles in two parallel lists. On commit it registers a page factory and
 * a click bridge with the BannerView base and passes it the url count. The factory reads both
 * lists at the same position, so they must stay the same length, which addImageTitle keeps by
 * appending to both. Hiding the dots is a flag plus a direct call, so it works before or after
 * commit.
 */
package com.prirario.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * BannerView fed with image urls: add each image with addImageTitle, then commit once. Pages are
 * ImageViews loaded through GlideLoader, with the title over the bottom edge when it is not empty.
 */
public class ImageSlideView extends BannerView {

    /**
     * Index i of mUrls and index i of mTitles describe the same page.
     */
    private List<String> mUrls = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private boolean mHideDot = false;
    private OnItemClickListener mOnItemClickListener;

    public ImageSlideView(Context context) {
        super(context);
    }

    public ImageSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the indicator dots, now or once commit has built them.
     */
    public void hideShowDot() {
        mHideDot = true;
        if (mPointLayout != null) {
            mPointLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Values are stored as given; a null or empty title gives a page without a title strip.
     */
    public void addImageTitle(String url, String title) {
        mUrls.add(url);
        mTitles.add(title);
    }

    /**
     * Builds one page per added image and starts the rotation.
     */
    public void commit() {
        setOnPageViewCreateListener(new OnPageViewCreate() {
            @Override
            public View getView(int position) {
                // Each page is a frame with the image filling it; the title is added later, so it
                // is drawn on top.
                FrameLayout page = new FrameLayout(getContext());
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                String title = mTitles.get(position);
                if (title != null && title.length() > 0) {
                    TextView titleView = new TextView(getContext());
                    titleView.setText(title);
                    titleView.setTextColor(Color.WHITE);
                    // ARGB colour with alpha 0x80 on black: a half-transparent strip, so the image
                    // shows behind the text.
                    titleView.setBackgroundColor(0x80000000);
                    titleView.setPadding(16, 8, 16, 8);
                    page.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                }
                GlideLoader.load(getContext(), imageView, mUrls.get(position));
                return page;
            }
        });
        // super is needed because this class declares its own setOnItemClickListener with another
        // listener type. The bridge drops the Object argument and reads mOnItemClickListener on
        // each click, so the listener may be set before or after commit.
        super.setOnItemClickListener(new BannerView.OnItemClickListener() {
            @Override
            public void click(View v, int position, Object object) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        // The page count is the url count; each position the factory receives must be below it so
        // both lists can be read.
        notifyView(mUrls.size(), null);
        // Applies a hideShowDot call made before commit, when mPointLayout may not have existed
        // yet.
        if (mHideDot && mPointLayout != null) {
            mPointLayout.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Release is delegated entirely to the base onDestory.
     */
    public void releaseResource() {
        onDestory();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
