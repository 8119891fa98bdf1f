/*
 * Backs the personal-info tab: construction makes the view set up its UI, loadData fetches the
 * user's info, and onApiResult keeps the UserInfo it receives in mInfo and shows it.
 * goToOtherActivityforId maps tapped view ids to login, registration, cart or account screens,
 * handing mInfo to the profile editor. Errors appear as toasts rather than dialogs.
 */
package com.lorrazo.gzgszx.presenter;

import android.content.Context;
import android.content.Intent;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.base.BaseCommonPresenter;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.WebViewActivity;
import com.lorrazo.gzgszx.bean.account.UserInfo;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.account.MyCollectionActivity;
import com.lorrazo.gzgszx.view.account.MyOrderActivity;
import com.lorrazo.gzgszx.view.account.PromotionActivity;
import com.lorrazo.gzgszx.view.account.SettingActivity;
import com.lorrazo.gzgszx.view.mine.MyIntegralActivity;
import com.lorrazo.gzgszx.view.mine.MyMessageActivity;
import com.lorrazo.gzgszx.view.mine.PersonInfoEditActivity;
import com.lorrazo.gzgszx.viewinterface.MindFragmentContract;

/**
 * 个人信息.
 */
public class MindFragmentPresenter extends BaseCommonPresenter<MindFragmentContract.View> implements MindFragmentContract.Presenter {

    private Context mContext;
    private UserInfo mInfo;

    public MindFragmentPresenter(MindFragmentContract.View view, Context context) {
        super(view, context);
        mContext = context;
        init();
    }

    void init() {
        view.initUIView();
    }

    public void loadData() {
        // Cancelling the earlier request keeps an older user-info reply from overwriting a newer
        // one.
        if (mSubscriber != null){
            mSubscriber.unsubscribe();
        }
        mSubscriber = new ProgressSubscriber<>(mSubscriberOnNextListener, context, false, ApiType.User_UserInfo, null);
        DataLoader.getInstance(context).LoadUserInfoData(mSubscriber);
    }

    public void goToOtherActivityforId(int id) {
        // One variable serves the editor and about-us cases; the other cases build their intents
        // inline.
        Intent intent = null;
        switch (id){
            // The avatar and the edit button fall through to the same editor launch.
            case R.id.iv_hand://头像 名字
            case R.id.iv_edit://编辑

                intent = new Intent(context , PersonInfoEditActivity.class);
                // Before a UserInfo result arrives mInfo is null, and null is what the editor
                // receives.
                intent.putExtra("userinfo", mInfo);
                view.startViewActivity(intent);

                break;
            case R.id.tv_login://登录
                // Login, registration and the cart go through IntentContract helpers instead of a
                // direct Intent.
                IntentContract.IntentToLogin(context);
                break;
            case R.id.tv_reg://注册
                IntentContract.IntentToRegister(context);
                break;
            case R.id.linearLayout_order://我的订单
                // These screens use mContext, which holds the same Context as the inherited
                // context field.
                view.startViewActivity(new Intent(mContext , MyOrderActivity.class));

                break;
            case R.id.linearLayout_message://消息
                view.startViewActivity(new Intent(mContext , MyMessageActivity.class));

                break;
            case R.id.linearLayout_jifen://我的积分
                view.startViewActivity(new Intent(mContext , MyIntegralActivity.class));
                break;
            case R.id.linearLayout_shoucang://我的收藏
                view.startViewActivity(new Intent(mContext , MyCollectionActivity.class));
                break;
            case R.id.linearLayout_gouwuche://购物车
                IntentContract.IntentToActivityShoppingCartList(context);
                break;
            case R.id.linearLayout_youhuijuan://优惠卷
                view.startViewActivity(new Intent(mContext , PromotionActivity.class));

                break;
            case R.id.linearLayout_shucheng://关于我们
                intent = new Intent(context, WebViewActivity.class);
                // The about-us page is requested by the aboutUs flag with a title from resources;
                // no url extra is added.
                intent.putExtra("aboutUs", true);
                intent.putExtra("title", mContext.getString(R.string.mind_about_us));
                view.startViewActivity(intent);
                break;
            case R.id.linearLayout_set://设置
                view.startViewActivity(new Intent(mContext , SettingActivity.class));

                break;
        }
    }


    @Override
    protected void onApiResult(Object data, ApiType apiType, Object tag) {
        super.onApiResult(data, apiType, tag);
        // Replies of any other type are ignored, so mInfo and the view keep their previous state.
        if (data instanceof UserInfo){
            mInfo = (UserInfo) data;
            view.updateLoginInfo(mInfo);
        }
    }

    @Override
    protected void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
        super.onApiError(apiBean, apiType, tag);
        // Code 0 takes the message of the wrapped exception, and any other code takes the server's
        // message.
        if (apiBean.code == 0) {
            view.showToast(apiBean.error.getMessage());
        } else {
            view.showToast(apiBean.message);
        }
    }
}
