/*
 * Shows a carousel of caller-built pages with a row of dot indicators and advances it on a timer.
 * The caller registers an OnPageViewCreate, then calls notifyView. notifyView has initDatas build
 * one page and one dot per index, install the adapter and page listener, and restart the repeating
 * task on a main-looper Handler. The task moves to the next page every mDelaytime ms while isAuto
 * is true. Touch, drag and window visibility turn isAuto off and on again, and onPageSelected
 * keeps the dots and currentItem in step with the pager.
 */
package com.prirario.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirario.R;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {

    /**
     * Delay in milliseconds between automatic advances; a change through setDelaytime applies from
     * the next time the task is posted.
     */
    private long mDelaytime = 3000;
    private Handler mHandle;
    private List<View> mViews;
    private List<ImageView> mImgs;
    private int mBannerCount;
    private OnPageViewCreate mOnPageViewCreate;

    /**
     * Index of the dot that is currently drawn as selected, so onPageSelected knows which one to
     * switch off.
     */
    private int preposition;
    /**
     * Next page index for the task to show, wrapped modulo the page count before use.
     */
    private int currentItem;
    LinearLayout mPointLayout;

    /**
     * 是否处于自动滚动状态
     **/
    private boolean isAuto;

    private Context mContext;

    int point_p = R.drawable.banner_point_p;
    int point_n = R.drawable.banner_point_n;

    private BannerViewPager mViewPager;

    private OnItemClickListener itemClickListener;

    private ArrayList<Object> mTags;


    /**
     * Trace with 3 pages: currentItem 0 jumps to page 0 without animation and becomes 1, then
     * animates to 1 and 2, and 3 % 3 = 0 jumps back to page 0. While paused the task still reposts
     * itself so it resumes by itself, but with no pages it returns without reposting and stays
     * stopped until initDatas posts it again.
     */
    private Runnable task = new Runnable() {
        public void run() {
            if (isAuto) {
                if (mViews == null || mViews.size() == 0) {
                    return;
                }
                currentItem = currentItem % mViews.size();
                if (currentItem == 0) {
                    mViewPager.setCurrentItem(currentItem, false);
                } else {
                    mViewPager.setCurrentItem(currentItem);
                }
                currentItem++;
                mHandle.postDelayed(task, mDelaytime);
            } else {
                mHandle.postDelayed(task, mDelaytime);
            }
        }
    };


    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        mViews = new ArrayList<>();
        mImgs = new ArrayList<>();
        mTags = new ArrayList<>();
        // Bound to the context's main looper so the task runs on the UI thread, where the pager
        // may be touched.
        mHandle = new Handler(mContext.getMainLooper());
    }

    public void setDelaytime(int delaytime) {
        mDelaytime = delaytime;
    }

    /**
     * setOnPageViewCreateListener must be called first when bannerCount > 0, or getView is invoked
     * on null; a non-empty tags list is indexed by page position, so it needs at least bannerCount
     * entries.
     */
    public void notifyView(int bannerCount, ArrayList<Object> tags) {
        mBannerCount = bannerCount;
        mTags = tags;
        mImgs.clear();
        mViews.clear();
        initDatas();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only pauses or resumes advancing; the posted task keeps running either way.
        switch (visibility) {
            case View.VISIBLE:
                isAuto = true;
                break;
            default:
                isAuto = false;
                break;

        }
    }

    private int dipToPixels(Context context, float dip) {
        // Truncating conversion, e.g. density 2.0 and 8 dip give 16 px.
        return (int) (context.getResources().getDisplayMetrics().density * dip);
    }

    public void setPointLayoutGradiv(int gravity) {
        if (mPointLayout != null) {
            // Has effect only after initDatas has found the dot row, and the cast requires that
            // row's layout params to be LinearLayout.LayoutParams.
            LinearLayout.LayoutParams ll_parmas = (LinearLayout.LayoutParams) mPointLayout.getLayoutParams();
            ll_parmas.gravity = gravity;
            mPointLayout.setLayoutParams(ll_parmas);
        }
    }


    private void initDatas() {
        int length = mBannerCount;
        // The first call inflates banner_view into this view (attachToRoot true); later calls
        // search the existing children, so the layout is not inflated twice.
        View view = mViewPager == null ? LayoutInflater.from(mContext).inflate(R.layout.banner_view, this, true) : this;
        mPointLayout = (LinearLayout) view
                .findViewById(R.id.ll_points);
        mViewPager = (BannerViewPager) view
                .findViewById(R.id.vp);
        // Clears dots from an earlier notifyView so they do not accumulate.
        mPointLayout.removeAllViews();
        LinearLayout.LayoutParams ll_parmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels while width and height are converted from dip; a single params
        // object is shared by every dot.
        ll_parmas.leftMargin = 6;
        ll_parmas.rightMargin = 6;
        ll_parmas.width = dipToPixels(mContext, 8);
        ll_parmas.height = dipToPixels(mContext, 8);
        for (int i = 0; i < length; i++) {
            View pageView = mOnPageViewCreate.getView(i);
            final ImageView img = new ImageView(mContext);
            img.setLayoutParams(ll_parmas);

            // The first dot starts selected to match preposition being reset to 0.
            if (i == 0) {
                img.setImageResource(point_p);
            } else {
                img.setImageResource(point_n);
            }
            mPointLayout.addView(img);
            mImgs.add(img);
            // Reports the pager's current item rather than i; the tag is null when the tag list is
            // null or empty.
            pageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        int position = mViewPager.getCurrentItem();
                        Object object = mTags != null && mTags.size() > 0 ? mTags.get(position) : null;
                        itemClickListener.click(v, position, object);
                    }
                }
            });
            mViews.add(pageView);
        }
        preposition = 0;
        mViewPager.setAdapter(new BannerAdapter());
        mViewPager.setOnPageChangeListener(onPageChange);
        mViewPager.setDuration(mContext, 300);
        isAuto = true;
        // Removing the pending task before posting keeps repeated notifyView calls from running
        // two loops at once.
        mHandle.removeCallbacks(task);
        mHandle.postDelayed(task, mDelaytime);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void click(View v, int position, Object object);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pressing pauses advancing and release or cancel resumes it; super is always called so
        // children still get the event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isAuto = false;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isAuto = true;
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 页面切换
     */
    private ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Follows manual swipes as well, so the task continues from the page the user chose;
            // after a swipe the next tick selects that same page and then increments.
            currentItem = mViewPager.getCurrentItem();
            if (position == preposition) {
                mImgs.get(position).setImageResource(point_p);
            } else {
                mImgs.get(position).setImageResource(point_p);
                mImgs.get(preposition).setImageResource(point_n);
            }
            //更新位置
            preposition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is dragging and 2 is settling in ViewPager's scroll states, so a drag pauses
            // advancing and the settle afterwards resumes it.
            switch (state) {
                case 1:// 手势滑动
                    isAuto = false;
                    break;
                case 2:// 界面切换
                    isAuto = true;
                    break;
                default:
                    break;
            }
        }
    };


    public interface OnPageViewCreate {
        View getView(int position);
    }

    public void setOnPageViewCreateListener(OnPageViewCreate onPageViewCreate) {
        this.mOnPageViewCreate = onPageViewCreate;
    }


    /**
     * Serves the shared mViews list; each page view is its own key object, added to the container
     * when instantiated and removed when destroyed.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews == null ? 0 : mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Stops the loop and drops the context and pages. Once mViews has been nulled, notifyView
     * would call clear() on null, so the view should not be refilled afterwards.
     */
    public void onDestory() {
        if (mHandle != null) {
            mHandle.removeCallbacks(task);
        }
        if (mContext != null) {
            mContext = null;
        }

        if (mViews != null && mViews.size() > 0) {
            mViews.clear();
            mViews = null;
        }
    }
}
