/*
 * Pairs an activity-list View, which receives refresh state, column data, list items and personal
 * activity info, with a Presenter whose three methods request column data, a list page and
 * personal activity data.
 */
package com.lorrazo.gzgszx.viewinterface.home;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.home.ActivityColumnList;
import com.lorrazo.gzgszx.bean.home.ActivityList;
import com.lorrazo.gzgszx.bean.home.PersonalActivityInfo;

import java.util.ArrayList;
import java.util.Map;

public interface ActivityListContract {

    interface  View extends BaseView{

        void setRefresh(boolean refresh);

        void stopLoad();

        void initColumnData(ActivityColumnList data);

        void loadListData(ArrayList<ActivityList.ItemsBean> items);

        void activityListData(PersonalActivityInfo data);

        /**
         * A page load failed: a load-more stops and its page is asked for again next time.
         */
        void loadFail();
    }

    interface  Presenter extends BasePresenter{

         void loadColumnData();

         /**
          * Takes its query as a loose map of names to values, so callers and the implementation
          * must agree on the keys.
          */
         void loadListData(Map<String,Object> param);

         void activityListData();
    }
}
