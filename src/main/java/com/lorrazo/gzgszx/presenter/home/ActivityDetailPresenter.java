/*
 * Drives an activity detail screen: it loads the detail and pages of comments, praises or
 * unpraises, and adds a favourite. Each request replaces the inherited mSubscriber without
 * cancelling the previous one, so earlier requests stay subscribed until they finish. onApiResult
 * dispatches results by ApiType. Comment pages go through singleElement to remove duplicates
 * before the view gets them. A praise result goes out as a sticky EventBus event, not to the view.
 */
package com.lorrazo.gzgszx.presenter.home;

import android.content.Context;
import android.widget.Toast;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.home.ActivityComment;
import com.lorrazo.gzgszx.bean.home.ActivityDetail;
import com.lorrazo.gzgszx.bean.home.ActivityPraise;
import com.lorrazo.gzgszx.viewinterface.home.ActivityDetailContract;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityDetailPresenter extends BaseCommonPresenter<ActivityDetailContract.View> implements ActivityDetailContract.Presenter {
    /**
     * Static, so it is shared by every instance of this presenter. Each singleElement call
     * overwrites it with a copy of the latest page.
     */
    private static ArrayList<ActivityComment.ItemsBean> listData;
    private int firstPage;//记录请求评论的初始页
    public ActivityDetailPresenter(ActivityDetailContract.View view, Context context) {
        super(view, context);
        init(context);
    }

    public void init(Context context) {
    }

    public void loadDetail(String id) {

        // Unlike the loads in the other presenters, the old mSubscriber is only replaced here, not
        // unsubscribed.
        mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false, ApiType.ActivityDetail,null);
        DataLoader.getInstance(context).LoadActivityDeatilData(mSubscriber,id);
    }

    public void loadComment(int mPage, int mPageSize, String id) {
        firstPage=mPage;
        mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false, ApiType.ActivityComment,null);
        DataLoader.getInstance(context).LoadActivityCommentData(mSubscriber,mPage,mPageSize,id);
    }

    public void activityPraiseOrUnPraise(String id) {
        // The result of this request is not shown on this screen. It is posted as an
        // Event_Refresh_PraiseNum event.
        mSubscriber=new ProgressSubscriber(mSubscriberOnNextListener,context,false,ApiType.ActivityPraiseOrUnPraise,null);
        DataLoader.getInstance(context).AvtivityPraiseOrUnParise(mSubscriber,id);
    }

    @Override
    protected void onApiResult(Object o, ApiType apiType, Object tag) {
        super.onApiResult(o, apiType, tag);
        // The refresh indicator is cleared for every result, before the type is even checked.
        view.setRefresh(false);
        switch (apiType) {
            case ActivityDetail:
                try {
                    if (o instanceof ActivityDetail) {
                        ActivityDetail result = (ActivityDetail) o;
                        view.loadDetail(result);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case ActivityComment:
                try {
                    if (o instanceof ActivityComment) {
                        ActivityComment comment = (ActivityComment) o;
                        if (comment!=null){

                            // This local listData shadows the static field. The view receives the
                            // deduplicated list, not the static copy.
                            ArrayList<ActivityComment.ItemsBean> listData=singleElement(comment.getItems());
                            view.loadCommentList(listData);

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case UserFavadd:
                try {
                    if (o instanceof BaseBean) {
                        Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case ActivityPraiseOrUnPraise:
                try {
                    if (o instanceof ActivityPraise){
                        // Sticky, so a subscriber that registers after this post still receives
                        // the latest praise result.
                        EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_Refresh_PraiseNum,o));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Only comment failures call loadFail. Refresh is cleared, and a dialog is shown for every
        // failure.
        if (apiType == ApiType.ActivityComment) {
            view.loadFail();
        }
        view.setRefresh(false);
        // Code 0 shows the error object's message, and any other code shows the server message.
        if (apiBean.code == 0) {
            view.showMsgDialog(apiBean.error.getMessage()+"");
        } else {
            view.showMsgDialog(apiBean.message + "");
        }
    }
    /**
     * 处理请求过来的数据，去除重复数据
     */
    public static ArrayList<ActivityComment.ItemsBean> singleElement(ArrayList<ActivityComment.ItemsBean> mlist) {
        // A null mlist throws a NullPointerException here. When called from onApiResult, the
        // surrounding try catches it.
        listData=new ArrayList<>();
        listData.addAll(mlist);
        ArrayList<ActivityComment.ItemsBean> newList = new ArrayList<ActivityComment.ItemsBean>();
        Iterator<ActivityComment.ItemsBean> it = listData.iterator();//得到链表的迭代器
        while(it.hasNext()){
            ActivityComment.ItemsBean obj = it.next();//把链表中的元素赋值到obj中
            // contains compares with equals, so an item is dropped only if an equal one was
            // already kept, and the first occurrence keeps its place. For example, [a, b, a]
            // becomes [a, b]. If ItemsBean does not override equals, only repeats of the very same
            // object are removed.
            if (!newList.contains(obj)){//将obj的值与新链表中的元素比较
                newList.add(obj);//加入到新链表容器中
            }
        }
        return newList;
    }

    @Override
    public void addCollection(String id, String type) {
        mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, true, ApiType.UserFavadd,null);
        // Integer.valueOf throws NumberFormatException for a non-numeric id before any request is
        // made, and nothing here catches it.
        DataLoader.getInstance(context).userFavadd(mSubscriber,Integer.valueOf(id),type);
    }
}
