/*
 * Shows a paged list of activities that can be narrowed by a search keyword or by one of four
 * drop-down filters: date, floor, exuberant and column. User actions change mPage, isRemoreLoading
 * and the filter fields. These actions are pull-to-refresh, load-more, picking a drop-down entry
 * and returning from search. requestListData then packs those fields into dataMap for
 * ActivityListPresenter. Replies come back through the ActivityListContract.View callbacks.
 * initColumnData fills the drop-down lists and flagMap, and loadListData replaces or extends
 * mListData. loadFail, stopLoad and setRefresh adjust the SwipeView spinners and the no-data view.
 */
package com.lorrazo.gzgszx.view.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.ActivityListAdapter;
import com.lorrazo.gzgszx.adapter.ContentAdapter;
import com.lorrazo.gzgszx.bean.home.ActivityColumnList;
import com.lorrazo.gzgszx.bean.home.ActivityList;
import com.lorrazo.gzgszx.bean.home.ActivityPraise;
import com.lorrazo.gzgszx.bean.home.ColumnItem;
import com.lorrazo.gzgszx.bean.home.PersonalActivityInfo;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.home.ActivityListPresenter;
import com.lorrazo.gzgszx.viewinterface.home.ActivityListContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：活动列表
 */
public class ActivityListActivity extends NavigationBarActivity implements ActivityListContract.View, View.OnClickListener {

    private SwipeView mSwipeView;
    private ActivityListAdapter mListAdapter;
    private ArrayList<ActivityList.ItemsBean> mListData = new ArrayList<>();
    /**
     * 1-based page number sent as pageno. It is reset to 1 by a refresh or a filter pick,
     * incremented by load-more and stepped back by loadFail.
     */
    private int mPage = 1;
    /**
     * Serves both as the requested pagesize and as the last-page threshold: any reply shorter than
     * 10 rows ends load-more.
     */
    private int mPageSize = 10;
    /**
     * True after a load-more trigger and false after a refresh. When true, loadListData appends
     * rows instead of replacing them, and only then does loadFail roll mPage back.
     */
    private boolean isRemoreLoading = false;
    /**
     * Search text returned by SearchActivity and sent as keyword. It stays in effect across later
     * refreshes and filter picks until another search result replaces it.
     */
    public String keyWord = "";
    /**
     * Filter values sent with every request; exuberant goes out as sort and column as groupid.
     * After a pick at most one of these four is non-empty, and before any pick all are "".
     */
    private String exuberant = "";
    private String time = "";
    private String floor = "";
    private String column = "";

    public ActivityListPresenter mPersenter;
    private TextView tv_date, tv_floor, tv_exuberant, tv_column;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_list);
        mPersenter = new ActivityListPresenter(this, this);
        createPresenter(mPersenter);

        initView();
        // Highlights the date tab at start, although time stays "" until the user picks a date
        // entry.
        setPaidPic(SortType.Time);
    }

    @Override
    protected int getThemeColor() {
        return R.color.colorFa;
    }

    private void initView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_floor = (TextView) findViewById(R.id.tv_floor);
        tv_exuberant = (TextView) findViewById(R.id.tv_exuberant);
        tv_column = (TextView) findViewById(R.id.tv_column);

        findViewById(R.id.layout_title_bar).setBackgroundColor(Color.parseColor("#fafafa"));

        TextView tvTitle = (TextView) findViewById(R.id.textView_title);
        tvTitle.setText(getString(R.string.activity_title));

        //初始化搜索按钮
        setRightImage(R.drawable.bit_nav_sousuo, 0);
        // Starts the search screen with request code 1; onActivityResult reads the keyword back
        // under that code.
        findViewById(R.id.iv_right_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startViewActivityForResult(new Intent(ActivityListActivity.this, SearchActivity.class), 1);
            }
        });
        tvTitle.setTextColor(Color.parseColor("#646464"));

        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        mSwipeView.getListView().setSelector(R.drawable.swipeview_selector_transprant);
        mListAdapter = new ActivityListAdapter(this, mListData);
        mSwipeView.getListView().setAdapter(mListAdapter);
        // Load-more starts enabled; loadListData turns it off once a first page comes back short.
        mSwipeView.setReLoadAble(true);
        // Pull-to-refresh restarts from page 1 in replace mode, keeping the current keyword and
        // filter.
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                isRemoreLoading = false;
                requestListData();
            }
        });
        // Load-more asks for the next page in append mode; if that request fails, loadFail steps
        // mPage back.
        mSwipeView.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                mPage++;
                isRemoreLoading = true;
                requestListData();
            }
        });
        mSwipeView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the list is empty or the row is null; otherwise the
                // detail screen opens with the row's id and name.
                if (mListData == null || mListData.size() == 0 ||
                        mListData.get(position) == null)
                    return;
                IntentContract.IntentToActivityDetails(ActivityListActivity.this,
                        mListData.get(position).id, mListData.get(position).name);
            }
        });
    }

    @Override
    public void initColumnData(ActivityColumnList columnData) {
        // Builds the four drop-down lists. Date and exuberant entries come from string arrays and
        // get 1-based string values, so the second date label gets value "2". Floor and column
        // entries are taken from the server items with type 1 and type 2; items of any other type
        // are dropped.
        ArrayList<ColumnItem> items = columnData.items;
        String[] dateStr = getResources().getStringArray(R.array.activity_list_date);
        String[] exuberantStr = getResources().getStringArray(R.array.activity_list_exuberant);
        int i = 0;
        //新建list数据
        for (; i < dateStr.length; i++) {
            ColumnItem columnItem = new ColumnItem();
            columnItem.value = i + 1 + "";
            columnItem.name = dateStr[i];
            columnItem.type = 0;
            dateList.add(columnItem);
        }
        for (i = 0; i < exuberantStr.length; i++) {
            ColumnItem columnItem = new ColumnItem();
            columnItem.value = i + 1 + "";
            columnItem.name = exuberantStr[i];
            columnItem.type = 3;
            exuberantList.add(columnItem);
        }
        for (i = 0; i < items.size(); i++) {
            if (items.get(i).type == 1) {
                floorList.add(items.get(i));
            } else if (items.get(i).type == 2) {
                columnList.add(items.get(i));
            }
        }

        // setItemClickData uses these exact list references to tell which drop-down a pick came
        // from, and ignores picks while the map is still empty.
        flagMap.put(SortType.Time, dateList);
        flagMap.put(SortType.Exuberant, exuberantList);
        flagMap.put(SortType.Floor, floorList);
        flagMap.put(SortType.Column, columnList);
    }

    @Override
    public void loadListData(ArrayList<ActivityList.ItemsBean> items) {
        // On refresh the passed list object itself becomes mListData, so later pages are appended
        // to that same object.
        ArrayList<ActivityList.ItemsBean> newslist = items;
        if (!isRemoreLoading) {
            mListData = newslist;
            mListAdapter.setData(mListData);
            mSwipeView.stopFreshing();
            // Load-more is turned off after a short first page and back on after a full one.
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
            // A short follow-up page, for example 4 rows against a page size of 10, marks the end
            // through ReLoadComplete. A full page leaves load-more as it was.
            if (newslist.size() < mPageSize) {
                mSwipeView.ReLoadComplete();
            }
        }
        // Shows the list when it holds any rows and the no-data view when it holds none.
        showSwipeView();
    }

    @Override
    public void activityListData(PersonalActivityInfo info) {
        // A totalnum of 0 opens ActivitiesLeakUpActivity; any other value opens the
        // participated-activities list.
        if (info.totalnum == 0) {
            startActivity(new Intent(this, ActivitiesLeakUpActivity.class));
        } else {
            //跳参与活动列表页
            startActivity(new Intent(this, PersonalLeakUpListActivity.class));
        }
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // These five ids are the cases handled in onClick below.
        setOnClick(R.id.btn_commit);
        setOnClick(R.id.ll_date);
        setOnClick(R.id.ll_floor);
        setOnClick(R.id.ll_exuberant);
        setOnClick(R.id.ll_column);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                // Without stored login info the user goes to login, with this class name passed as
                // the tag. Only a logged-in user triggers the presenter's activityListData
                // request.
                if (DataLoader.getInstance(mContext).getLoginInfo() == null) {
                    IntentContract.IntentToLogin(mContext, "ActivityListActivity");
                } else {
                    mPersenter.activityListData();
                }
                break;
            // Each tab opens its drop-down under the tapped view and highlights itself. The
            // drop-down can be empty if initColumnData has not filled its list yet.
            case R.id.ll_date:
                showPopWindow(v, dateList == null ? new ArrayList<ColumnItem>() : dateList);
                setPaidPic(SortType.Time);
                break;
            case R.id.ll_floor:
                showPopWindow(v, floorList == null ? new ArrayList<ColumnItem>() : floorList);
                setPaidPic(SortType.Floor);
                break;
            case R.id.ll_exuberant:
                showPopWindow(v, exuberantList == null ? new ArrayList<ColumnItem>() : exuberantList);
                setPaidPic(SortType.Exuberant);
                break;
            case R.id.ll_column:
                showPopWindow(v, columnList == null ? new ArrayList<ColumnItem>() : columnList);
                setPaidPic(SortType.Column);
                break;
            default:
                break;
        }
    }

    /**
     * 高亮选中的排序标签，其余标签恢复默认样式
     */
    private void setPaidPic(SortType type) {
        // setCompoundDrawables draws only within a drawable's bounds, so both arrows first get
        // bounds of their minimum size.
        Drawable drawCheck = getResources().getDrawable(tabRes[0]);
        drawCheck.setBounds(0, 0, drawCheck.getMinimumWidth(), drawCheck.getMinimumHeight());
        Drawable drawUnCheck = getResources().getDrawable(tabRes[1]);
        drawUnCheck.setBounds(0, 0, drawUnCheck.getMinimumWidth(), drawUnCheck.getMinimumHeight());
        tv_date.setCompoundDrawables(null, null, drawUnCheck, null);
        tv_floor.setCompoundDrawables(null, null, drawUnCheck, null);
        tv_exuberant.setCompoundDrawables(null, null, drawUnCheck, null);
        tv_column.setCompoundDrawables(null, null, drawUnCheck, null);
        tv_date.setTextColor(getResources().getColor(R.color.colorBlack));
        tv_floor.setTextColor(getResources().getColor(R.color.colorBlack));
        tv_exuberant.setTextColor(getResources().getColor(R.color.colorBlack));
        tv_column.setTextColor(getResources().getColor(R.color.colorBlack));
        switch (type) {
            case Time:
                tv_date.setCompoundDrawables(null, null, drawCheck, null);
                tv_date.setTextColor(getResources().getColor(R.color.colorRed));
                break;
            case Floor:
                tv_floor.setCompoundDrawables(null, null, drawCheck, null);
                tv_floor.setTextColor(getResources().getColor(R.color.colorRed));
                break;
            case Exuberant:
                tv_exuberant.setCompoundDrawables(null, null, drawCheck, null);
                tv_exuberant.setTextColor(getResources().getColor(R.color.colorRed));
                break;
            case Column:
                tv_column.setCompoundDrawables(null, null, drawCheck, null);
                tv_column.setTextColor(getResources().getColor(R.color.colorRed));
                break;
            default:
                break;
        }

    }

    /**
     * popAdapter and mPopWindow hold only the most recently shown drop-down, because each tab tap
     * builds new ones.
     */
    BaseAdapter popAdapter;
    private PopupWindow mPopWindow;

    private void showPopWindow(View v, final ArrayList<ColumnItem> items) {
        // The adapter reads rows straight from the passed list in order, and its count is 0 for a
        // null list.
        popAdapter = new ContentAdapter(ActivityListActivity.this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(ActivityListActivity.this, R.layout.listcell_shoppers_column, null);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.textView);
                ColumnItem columnItem = items.get(position);
                if (columnItem != null) {
                    textView.setText(columnItem.name);
                }
                return convertView;
            }

            @Override
            public int getCount() {

                return items == null ? 0 : items.size();
            }
        };
        LinearLayout view = (LinearLayout) ViewGroup.inflate(this, R.layout.shoppers_pop_layout, null);
        View view_top = view.findViewById(R.id.view_top);
        LinearLayout.LayoutParams view_top_params = (LinearLayout.LayoutParams) view_top.getLayoutParams();
        view_top_params.setMargins(0, 0, 0, 0);
        view_top.setLayoutParams(view_top_params);

        ListView popListView = (ListView) view.findViewById(R.id.listView);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick re-enables load-more, which a previous short page may have turned off. It
                // then stores the chosen filter, starts a refresh and closes the popup.
                mSwipeView.setReLoadAble(true);
                setItemClickData(items, position);
                mSwipeView.startRefresh();
                mPopWindow.dismiss();
            }
        });
        // Taps on the popup's root outside the list close it without changing any filter.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        popListView.setAdapter(popAdapter);
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, with a background drawable and outside-touchable set, lets outside touches
        // and Back dismiss the full-screen popup on older Android versions.
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0)); // 透明背景
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        mPopWindow.showAsDropDown(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying IntentContract.resultCode are used. For the search (request code
        // 1) the returned keyword replaces the old one and a refresh starts, while the current
        // filter is kept.
        if (resultCode == IntentContract.resultCode) {
            switch (requestCode) {
                case 1:
                    keyWord = data.getStringExtra("keyWord");
                    mSwipeView.startRefresh();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * dataMap is reused and overwritten key by key, so each request carries the current page,
     * keyword and all four filters, with unused ones as "".
     */
    private void requestListData() {
        dataMap.put("pageno", mPage);
        dataMap.put("pagesize", mPageSize);
        dataMap.put("keyword", keyWord);
        dataMap.put("sort", exuberant);
        dataMap.put("time", time);
        dataMap.put("floor", floor);
        dataMap.put("groupid", column);
        mPersenter.loadListData(dataMap);
    }

    Map<String, Object> dataMap = new HashMap<>();

    /**
     * The guard requires items to be a registered list (containsValue compares with equals) and
     * pos to lie inside it. Page is then reset to 1 and all filters are cleared, so only the
     * chosen one applies. The branches use == to find which list it was. Example: picking the
     * third date entry sets time to "3" and leaves the others empty.
     */
    private void setItemClickData(ArrayList<ColumnItem> items, int pos) {
        if (!flagMap.containsValue(items) || items.size() <= pos)
            return;
        mPage = 1;
        time = "";
        floor = "";
        exuberant = "";
        column = "";
        if (flagMap.get(SortType.Time) == items) {
            //设置显示的是时间
            time = dateList.get(pos).value;
        } else if (flagMap.get(SortType.Floor) == items) {
            //设置显示的是楼层
            floor = floorList.get(pos).value;
        } else if (flagMap.get(SortType.Exuberant) == items) {
            //设置显示的是活跃
            exuberant = exuberantList.get(pos).value;
        } else if (flagMap.get(SortType.Column) == items) {
            //设置显示的是栏目
            column = columnList.get(pos).value;
        }

    }

    /**
     * Index 0 is the highlighted arrow and index 1 the normal one, as setPaidPic uses them.
     */
    private int[] tabRes = new int[]{R.mipmap.ico_sanjiao_h, R.mipmap.ico_sanjiao};
    private ArrayList<ColumnItem> dateList = new ArrayList<>();
    private ArrayList<ColumnItem> exuberantList = new ArrayList<>();
    private ArrayList<ColumnItem> floorList = new ArrayList<>();
    private ArrayList<ColumnItem> columnList = new ArrayList<>();
    /**
     * Empty until initColumnData registers the four lists.
     */
    private HashMap<SortType, ArrayList<ColumnItem>> flagMap = new HashMap<>();

    @Override
    public void unsubscribe() {

    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        // A praise change updates only the first row with the same id and redraws the list; if no
        // row matches, nothing changes.
        if (event.type == BaseEventType.Event_Refresh_PraiseNum_To_Adapter) {
            ActivityPraise praise = (ActivityPraise) event.data;
            for (int i = 0; i < mListData.size(); i++) {
                if (mListData.get(i).id.equals(praise.id)) {
                    mListData.get(i).ispraise = praise.ispraise;
                    mListData.get(i).praisenum = praise.praisenum;
                    mListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void loadFail() {
        // Only a failed load-more rolls back. For example, a failed page 3 puts mPage back to 2,
        // so the next load-more asks for page 3 again; a failed refresh leaves mPage at 1.
        if (isRemoreLoading) {
            mSwipeView.stopReLoad();
            mPage--;
        }
    }

    @Override
    public void setRefresh(boolean isRefresh) {
        if (isRefresh)
            mSwipeView.startRefresh();
        else
            mSwipeView.stopFreshing();
    }

    @Override
    public void stopLoad() {
        // An empty result on page 1 clears the list through loadListData and shows the no-data
        // view, while on later pages the rows already shown stay. Either way load-more is stopped
        // and marked complete.
        if (mPage == 1) {
            loadListData(new ArrayList<ActivityList.ItemsBean>());
            findViewById(R.id.tv_no_data_bg).setVisibility(View.VISIBLE);
            mSwipeView.setVisibility(View.GONE);
        }
        mSwipeView.stopReLoad();
        mSwipeView.ReLoadComplete();
    }

    public void showSwipeView() {
        if (mListData.size() > 0) {
            mSwipeView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_no_data_bg).setVisibility(View.GONE);
        } else {
            mSwipeView.setVisibility(View.GONE);
            findViewById(R.id.tv_no_data_bg).setVisibility(View.VISIBLE);
        }
    }

}
