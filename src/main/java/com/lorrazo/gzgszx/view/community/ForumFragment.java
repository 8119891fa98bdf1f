/*
 * Shows a paged list of forum posts in a SwipeView and keeps it in sync with the server.
 * Pull-to-refresh resets to page 1, and load-more moves to the next page. Both paths call
 * loadListData, which cancels any pending request and asks DataLoader for page mPage of mPageSize
 * items filtered by hobbyid and type. The shared callback replaces the list on a refresh or
 * appends to it on a load-more, using isRemoreLoading to tell them apart. When type is nonzero the
 * list stays hidden until login info exists, and isLoginLoad makes onResume start the first load
 * after login just once.
 */
package com.lorrazo.gzgszx.view.community;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.BaseFragment;
import com.common.DataLoader;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.ForumAdapter;
import com.lorrazo.gzgszx.bean.community.CommunityForumInfo;

import java.util.ArrayList;

public class ForumFragment extends BaseFragment {
    private SwipeView mSwipeView;
    /**
     * One-based page number: reset to 1 on refresh, incremented on load-more and stepped back on a
     * failed load-more.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    /**
     * Set by each listener just before loadListData so the shared callback knows whether to append
     * (true) or replace (false).
     */
    private boolean isRemoreLoading = false;
    private ForumAdapter mListAdapter;
    private ProgressSubscriber mSubscriber;

    private String hobbyid;
    /**
     * Read in initView, so setType must run before the view is initialised for the login check
     * there to use it.
     */
    private int type;

    private ArrayList<CommunityForumInfo.ForumItem> mListData = new ArrayList<>();
    private int isLoginLoad = 0;//用来判断是否为第一次登录后加载数据 0 默认 1 加载过

    @Override
    public View onSetLayout() {
        return ViewGroup.inflate(mContext, R.layout.fragment_forum, null);
    }

    @Override
    public void initView() {
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        mSwipeView.getListView().setSelector(R.drawable.swipeview_selector_transprant);
        mListAdapter = new ForumAdapter(mContext, mListData);
        mSwipeView.setAdapter(mListAdapter);
        mSwipeView.setReLoadAble(true);

        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPage = 1;
                isRemoreLoading = false;
                loadListData();
            }
        });

        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {

            @Override
            public void onLoad() {
                mPage++;
                isRemoreLoading = true;
                loadListData();
            }
        });
        mSwipeView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the tapped row so localRefreshCommentNum can later bump that post's
                // reply count without reloading.
                if (mListAdapter != null) mListAdapter.click_index = position;
                Intent intent = new Intent(mContext, CommunityDetailActivity.class);
                intent.putExtra("notesid", mListData.get(position).id);
                mContext.startActivity(intent);
            }
        });
        //type 不为 0 时需登录后才显示列表
        if (type != 0 && DataLoader.getInstance(getActivity()).getLoginInfo() == null) {
            mSwipeView.setVisibility(View.GONE);
            this.isLoginLoad = 0;
        } else {

            mSwipeView.setVisibility(View.VISIBLE);
            mSwipeView.startRefresh();
            this.isLoginLoad = 1;
        }
    }

    @Override
    public void bindEvent() {

    }

    public void loadListData() {
        // Drops any request still in flight so an older response cannot overwrite the page asked
        // for now.
        if (mSubscriber != null) mSubscriber.unsubscribe();

        mSubscriber = new ProgressSubscriber<CommunityForumInfo>(new SubscriberOnNextListener<CommunityForumInfo>() {
            @Override
            public void onApiResult(CommunityForumInfo advBanner, ApiType apiType, Object tag) {
                mSwipeView.stopFreshing();
                // A null result stops both spinners and marks loading complete, so load-more is
                // not offered again until a refresh.
                if (advBanner == null) {
                    mSwipeView.stopReLoad();
                    mSwipeView.ReLoadComplete();
                } else {
                    // 去处理返回结果
                    if (advBanner instanceof CommunityForumInfo) {
                        ArrayList<CommunityForumInfo.ForumItem> newslist = advBanner.items;
                        if (!isRemoreLoading) {
                            // After a refresh mListData is the returned list object itself, so
                            // later load-more pages are appended to that list.
                            mListData = newslist;
                            mSwipeView.stopFreshing();
                            mListAdapter.setData(mListData);
                            // With mPageSize 10, a refresh returning 7 items turns load-more off,
                            // while one returning 10 keeps it on because another page may exist.
                            if (mListData.size() < mPageSize) {
                                mSwipeView.setReLoadAble(false);
                                mSwipeView.ReLoadComplete();
                            } else {
                                mSwipeView.setReLoadAble(true);
                            }
                        } else {
                            mListData.addAll(newslist);
                            mListAdapter.setData(mListData);
                            mSwipeView.stopReLoad();
                            // A short page ends paging; for example, page 3 returning 4 of 10
                            // items marks loading complete.
                            if (newslist.size() < mPageSize)
                                mSwipeView.ReLoadComplete();
                        }
                    }
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                // Errors stop the spinners and, for a load-more, step mPage back so a retry requests
                // the same page. A code of 0 means the message is read from
                // apiBean.error instead of apiBean.message.
                mSwipeView.stopFreshing();
                if (isRemoreLoading) {
                    mSwipeView.stopReLoad();
                    mPage--;
                }
                //处理错误逻辑
                if (apiBean.code == 0) {
                    showMsgDialog("" + apiBean.error.getMessage());
                } else {
                    showMsgDialog("" + apiBean.message);
                }
            }
        }, mContext, false, ApiType.CommunityForumList, null);
        // Uses the current mPage, so listeners must set mPage and isRemoreLoading before calling
        // this.
        DataLoader.getInstance(mContext).CommunityForumListData(mSubscriber, hobbyid, type, mPage, mPageSize);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHobbyid(String hobbyid) {
        this.hobbyid = hobbyid;
    }

    public void refreshData() {
        // Does nothing until initView has created the adapter and SwipeView.
        if (mListAdapter != null && mSwipeView != null) {
            mSwipeView.startRefresh();
        }
    }

    /**
     * 只更新本地显示评论数
     */
    public void localRefreshCommentNum() {
        // click_index is -1 when nothing was tapped, and the size check covers a list that a
        // refresh has since made shorter.
        if (mListAdapter != null && mListAdapter.click_index != -1 && mListAdapter.click_index < mListData.size()) {
            mListData.get(mListAdapter.click_index).replynum++;
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lists with type 0 are always shown; others are hidden while logged out, and only the
        // first resume after login starts a refresh.
        if (type != 0) {

            if (DataLoader.getInstance(getActivity()).getLoginInfo() == null) {
                mSwipeView.setVisibility(View.GONE);
                return;
            } else {
                if (isLoginLoad == 0) {
                    mSwipeView.startRefresh();
                }
                this.isLoginLoad = 1;
            }
        }

        mSwipeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending request so its callback does not touch views of the destroyed
        // fragment.
        if (mSubscriber != null) mSubscriber.unsubscribe();
        super.onDestroy();
    }
}
