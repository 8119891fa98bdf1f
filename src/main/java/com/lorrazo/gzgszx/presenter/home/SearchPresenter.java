/*
 * Backs a search screen: a paged keyword search, hot search words, adding to the cart and the cart
 * count, click routing, and a custom toast. Building the presenter with a non-empty flagActivity
 * fetches the hot words, and their result then requests the cart count. On that path the screen's
 * first data arrives in that order. The search and the hot words share mSubscriber. Adding to the
 * cart and the count each have their own subscriber, also registered with mCompositeSubscription.
 * A successful add does not update the count here; while logged in it posts a sticky
 * Event_ShoppingCartNum event.
 */
package com.lorrazo.gzgszx.presenter.home;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.taobao.accs.ACCSManager;
import com.prirario.Utils;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.home.CheckBookInfo;
import com.lorrazo.gzgszx.bean.home.HotSearchInfo;
import com.lorrazo.gzgszx.bean.scan.ShoppingCartNum;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.account.ShoppingCartListActivity;
import com.lorrazo.gzgszx.view.home.NoteInfoActivity;
import com.lorrazo.gzgszx.viewinterface.home.SearchContract;

import de.greenrobot.event.EventBus;

public class SearchPresenter extends BaseCommonPresenter<SearchContract.View> implements SearchContract.Presenter {

    private Context context;
    /**
     * Each subscriber belongs to one cart request, so a new cart request cancels only an older
     * request of the same kind.
     */
    private ProgressSubscriber mCartNumSubscriber;
    private ProgressSubscriber mCartSubscriber;
    /**
     * Created once by showTipToast and reused by later calls.
     */
    Toast toast;
    View toastView;

    public SearchPresenter(SearchContract.View view, Context context, String flagActivity) {
        super(view, context);
        this.context = context;

        // Only whether flagActivity is empty matters. Its value is not otherwise used.
        if (flagActivity != null && !Utils.isTextEmpty(flagActivity)) {//获取热门搜索词
            getHotSearch();
        }
    }

    @Override
    public void loadCheckBookData(String keyWord, int mPage, int mPageSize) {
        // The search and the hot words share mSubscriber, so cancelling here drops either one still
        // running. Adding to the cart and the cart count have their own subscribers.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false, ApiType.CheckBookList,null);
        DataLoader.getInstance(context).LoadCheckBookData(mSubscriber, keyWord, mPage, mPageSize);
    }

    public void addToShop(String goodsId) {//添加商品到购物车
        if (mCartSubscriber != null) {
            mCartSubscriber.unsubscribe();
        }
        mCartSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false, ApiType.AddGoodsForCommonScan, null);
        mCompositeSubscription.add(mCartSubscriber);
        // The quantity is fixed at "1", so each call adds one unit.
        DataLoader.getInstance(context).shoppingCartAdd(mCartSubscriber, goodsId, "1");
    }

    public void getShoppingCartNum() {//获取购物车数量
        if (mCartNumSubscriber != null) {
            mCartNumSubscriber.unsubscribe();
        }
        // Without login the count request is skipped, but the previous count has already been
        // cancelled above. The count has its own subscriber, so a search is not cancelled.
        if (DataLoader.getInstance(ACCSManager.mContext).getLoginInfo() != null) {
            mCartNumSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false, ApiType.ShoppingCartNum, null);
            mCompositeSubscription.add(mCartNumSubscriber);
            DataLoader.getInstance(context).GetShoppingCartNum(mCartNumSubscriber);
        }
    }

    public void getHotSearch() {//获取热门搜索
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber(mSubscriberOnNextListener, context, false, ApiType.HotSearch, null);
        DataLoader.getInstance(context).GetHotSearch(mSubscriber);
    }


    @Override
    protected void onApiResult(Object o, ApiType apiType, Object tag) {
        super.onApiResult(o, apiType, tag);
        switch (apiType) {
            case CheckBookList:
                if (o == null) {
                    view.stopLoad();
                } else {
                    if (o instanceof CheckBookInfo) {
                        view.loadCheckBookData(((CheckBookInfo) o).items);
                    }
                }
                break;
            case AddGoodsForCommonScan:
                if (o instanceof BaseBean) {
                    // Success requires apiBean.code 200. Any other code in a BaseBean gives no
                    // toast and no event.
                    if (((BaseBean) o).apiBean.code == 200) {
                        showTipToast(context.getResources().getString(R.string.search_add_success));
                        if (DataLoader.getInstance(ACCSManager.mContext).getLoginInfo() != null) {
                            // Sticky, so a screen that subscribes later still learns that the cart
                            // count needs refreshing.
                            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_ShoppingCartNum));
                        }
                    }
                }

                break;
            case ShoppingCartNum:
                if (o instanceof ShoppingCartNum) {
                    // totalnum is passed to the view as received.
                    view.setShopCartImage(((ShoppingCartNum) o).totalnum);
                }
                break;
            case HotSearch:
                if (o instanceof HotSearchInfo) {
                    view.initHotSearch((HotSearchInfo) o);
                }
                // The cart count is requested only after the hot-word result arrives, even when
                // that result is not HotSearchInfo.
                getShoppingCartNum();
                break;
        }
    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        if (apiType == ApiType.CheckBookList) {
            view.loadFail();
        }
        // Refresh is cleared for every failure, while loadFail runs only for search failures.
        view.setRefresh(false);
        if (apiBean.code == 0) {
            // Code 0 shows a toast rather than a dialog, and the message is passed without
            // appending "".
            view.showToast(apiBean.error.getMessage());
        } else {
            switch (apiBean.code) {
                // Code 210 gets a toast from a string resource. All other codes get a dialog with
                // the server message.
                case 210://未登录
                    view.showToast(ACCSManager.mContext.getResources().getString(R.string.login_no_effect));
                    break;
                default:
                    view.showMsgDialog(apiBean.message + "");
                    break;
            }
        }
    }


    @Override
    public void setOnClickBgId(int id) {
        switch (id) {
            case R.id.view_left:
            case R.id.btn_no:
                // The left view and the No button both close the screen.
                view.finishActivity();
                break;
            case R.id.btn_search:
                view.handleData(6);
                break;
            case R.id.btn_yes:
                // The Yes button and the cart both need login. Without it, the login screen opens
                // with "SearchActivity" as the origin tag.
                if (DataLoader.getInstance(context).getLoginInfo() == null) {
                    IntentContract.IntentToLogin(context, "SearchActivity");//判断登录
                } else {
                    view.startViewActivity(new Intent(context, NoteInfoActivity.class));
                }
                break;
            case R.id.rl_shopcart:
                if (DataLoader.getInstance(context).getLoginInfo() == null) {
                    IntentContract.IntentToLogin(context, "SearchActivity");//判断登录
                } else {
                    view.startViewActivity(new Intent(context, ShoppingCartListActivity.class));
                }
                break;
        }
    }

    @Override
    public void addShopCart(String goodsId) {
        // The login check lives here, not in addToShop, so calling addToShop directly skips it.
        if (DataLoader.getInstance(context).getLoginInfo() == null) {
            IntentContract.IntentToLogin(context, "SearchActivity");//判断登录
        } else {
            addToShop(goodsId);//主动添加商品
        }
    }


    /**
     * 加入购物车自定义
     */
    public void showTipToast(String message) {
        if (toastView == null) {
            // Inflated and filled on the first call only, then kept in toastView for the calls
            // after it.
            toastView = LayoutInflater.from(context).inflate(R.layout.toast_custom_tip, null);
            ((TextView) toastView.findViewById(R.id.textView)).setText(message);
            toastView.findViewById(R.id.imageView).setBackgroundResource(R.mipmap.chashu_gou);
        }
        if (toast == null) {
            toast = new Toast(context);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With a display height of 1920 px, for example, the toast sits 640 px below the top edge.
        int height = wm.getDefaultDisplay().getHeight();
        toast.setGravity(Gravity.TOP, 0, height / 3);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

}
