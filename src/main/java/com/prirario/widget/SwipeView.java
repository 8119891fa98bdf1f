package com.prirario.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirario.R;

/**
 * Pull to refresh around a ListView, plus load-more: once setReLoadAble(true) and an
 * OnReLoadListener are set, reaching the last row shows the footer and calls onLoad. The caller
 * ends a load with stopReLoad, and ReLoadComplete marks that no more pages follow (until the next
 * refresh starts).
 */
public class SwipeView extends SwipeRefreshLayout {

    private ListView mListView;
    private OnRefreshListener mOnRefreshListener;
    private OnReLoadListener mOnReLoadListener;

    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;

    private boolean mReLoadAble = false;
    /** a load-more is running */
    private boolean mReLoading = false;
    /** the last page has arrived */
    private boolean mReLoadComplete = false;

    /** Resets the load-more state before every refresh, pulled or started in code. */
    private final OnRefreshListener mRefreshWrapper = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            mReLoadComplete = false;
            mReLoading = false;
            updateFooter();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        }
    };

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(Color.rgb(0xD3, 0x2F, 0x2F), Color.rgb(0x30, 0x8A, 0xE0));
        super.setOnRefreshListener(mRefreshWrapper);
        setSelfListView(new ListView(context));
    }

    private void initFooter(Context context) {
        // The list always keeps the footer row; only its content is shown or hidden, so a hidden
        // footer takes no height.
        mFooterView = new LinearLayout(context);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mFooterContent.setPadding(padding, padding, padding, padding);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterContent.addView(mFooterProgress);
        mFooterText = new TextView(context);
        mFooterText.setTextColor(Color.GRAY);
        mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterText.setPadding(padding, 0, 0, 0);
        mFooterContent.addView(mFooterText);
        mFooterContent.setVisibility(View.GONE);
    }

    /**
     * Puts the given list in place of the current one (e.g. a list that handles swipe rows). The
     * list gets its own footer and the load-more trigger; call it before setting an adapter.
     */
    public void setSelfListView(ListView listView) {
        if (mListView != null) {
            mListView.removeFooterView(mFooterView);
            mListView.setOnScrollListener(null);
            removeView(mListView);
        }
        mListView = listView;
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initFooter(getContext());
        updateFooter();
        mListView.addFooterView(mFooterView, null, false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int dataCount = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
                if (dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startReLoad();
                }
            }
        });
        addView(mListView);
    }

    public ListView getListView() {
        return mListView;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnReLoadListener(OnReLoadListener listener) {
        mOnReLoadListener = listener;
    }

    /**
     * Shows the spinner and calls the refresh listener. Both are posted, so a screen may call it
     * before the objects its listener uses exist.
     */
    public void startRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
                mRefreshWrapper.onRefresh();
            }
        });
    }

    public void stopFreshing() {
        setRefreshing(false);
    }

    public void setReLoadAble(boolean reLoadAble) {
        mReLoadAble = reLoadAble;
        if (!reLoadAble) {
            mReLoading = false;
        }
        updateFooter();
    }

    /**
     * Ends a running load-more; the footer hides unless the last page was reached.
     */
    public void stopReLoad() {
        mReLoading = false;
        updateFooter();
    }

    /**
     * No further page: load-more stays off until the next refresh.
     */
    public void ReLoadComplete() {
        mReLoading = false;
        mReLoadComplete = true;
        updateFooter();
    }

    private void startReLoad() {
        if (!mReLoadAble || mReLoading || mReLoadComplete || isRefreshing() || mOnReLoadListener == null) {
            return;
        }
        mReLoading = true;
        updateFooter();
        // Posted: the scroll callback runs inside a layout pass, where the adapter must not change.
        post(new Runnable() {
            @Override
            public void run() {
                if (mReLoading && mOnReLoadListener != null) {
                    mOnReLoadListener.onLoad();
                }
            }
        });
    }

    private void updateFooter() {
        if (mReLoading) {
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterText.setText(R.string.swipe_loading_more);
        } else if (mReLoadComplete && mListView != null && mListView.getAdapter() != null
                && mListView.getAdapter().getCount() > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterProgress.setVisibility(View.GONE);
            mFooterText.setText(R.string.swipe_load_finish);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    public interface OnReLoadListener {
        void onLoad();
    }
}
