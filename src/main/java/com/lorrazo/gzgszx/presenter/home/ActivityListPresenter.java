/*
 * Backs an activity list screen: column titles, list pages filtered by a caller-built parameter
 * map, a personal activity list, and praise toggling. Building the presenter requests the columns
 * at once. When they arrive, the view receives them and setRefresh(true) overrides the
 * setRefresh(false) that every result first applies. All requests share mSubscriber, and only
 * loadColumnData cancels the previous one first.
 */
package com.lorrazo.gzgszx.presenter.home;

import android.content.Context;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.lorrazo.gzgszx.bean.home.ActivityColumnList;
import com.lorrazo.gzgszx.bean.home.ActivityList;
import com.lorrazo.gzgszx.bean.home.PersonalActivityInfo;
import com.lorrazo.gzgszx.viewinterface.home.ActivityListContract;

import java.util.Map;

public class ActivityListPresenter extends BaseCommonPresenter<ActivityListContract.View> implements ActivityListContract.Presenter {
    /**
     * Hides the context field inherited from the base presenter, which other presenters here use
     * directly. It holds the same object passed to super.
     */
    private Context context;

    public ActivityListPresenter(ActivityListContract.View view, Context context) {
        super(view, context);
        this.context = context;
        // The column request starts from the constructor, so the view must already accept
        // callbacks when the presenter is created.
        init();
    }

    public void init() {
        loadColumnData();
    }

    @Override
    public void loadColumnData() {//获取列表顶部title
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }

        mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false, ApiType.ActivityColumnList,null);
        DataLoader.getInstance(context).LoadActivityColumnData(mSubscriber);

    }

    @Override
    public void activityListData() {
        mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false, ApiType.LeakUpList,null);
        // Always fetches page 1 with 5 items. The result comes back tagged LeakUpList and is used
        // only if it is a PersonalActivityInfo.
        DataLoader.getInstance(context).LoadPersonalActListData(mSubscriber,1,5);
    }

    public void activityPraiseOrUnPraise(String id) {
        // onApiResult has no case for this type here, so a praise result only clears the refresh
        // indicator.
        mSubscriber=new ProgressSubscriber(mSubscriberOnNextListener,context,false,ApiType.ActivityPraiseOrUnPraise,null);
        DataLoader.getInstance(context).AvtivityPraiseOrUnParise(mSubscriber,id);
    }

    @Override
    public void loadListData(Map<String, Object> map) {//获取列表数据
        mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false, ApiType.ActivityList,null);
        DataLoader.getInstance(context).LoadActivityListData(mSubscriber,map);
    }

    @Override
    protected void onApiResult(Object o, ApiType apiType, Object tag) {
        super.onApiResult(o, apiType, tag);
        view.setRefresh(false);
        switch (apiType) {
            case ActivityColumnList:
                if (o instanceof ActivityColumnList){
                    ActivityColumnList columnList = (ActivityColumnList) o;
                    view.initColumnData(columnList);
                    // Runs after the setRefresh(false) above. Loading the columns therefore leaves
                    // the view refreshing, presumably to fetch the list next.
                    view.setRefresh(true);
                }
                break;

            case LeakUpList:
                if (o instanceof PersonalActivityInfo){
                    view.activityListData((PersonalActivityInfo)o);
                }
                break;

            case ActivityList:
                // A null list result makes the view stop loading instead of receiving data.
                if (o==null){
                    view.stopLoad();
                }else {
                    if (o instanceof ActivityList){
                        // Only the items of the result reach the view.
                        view.loadListData(((ActivityList) o).items);
                    }
                }
                break;
        }
    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Only list failures call loadFail. Every failure clears refresh and shows a dialog.
        if (apiType == ApiType.ActivityList) {
            view.loadFail();
        }
        view.setRefresh(false);
        if (apiBean.code == 0) {
            view.showMsgDialog(apiBean.error.getMessage()+"");
        } else {
            view.showMsgDialog(apiBean.message + "");
        }
    }
}
