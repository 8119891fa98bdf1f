/*
 * Acts as the app's single gateway to the remote HTTP API, built on Retrofit, OkHttp and RxJava 1.
 * Each public loader method asks the Retrofit-generated ApiService for an Observable of ApiResult
 * and maps it through HttpResultFunc into the bean type the screen expects. It then passes the
 * result to toSubscribe, which runs the call on an IO thread, delivers on the main thread and
 * records the ProgressSubscriber for later cancellation. HeaderInterceptor stamps device and
 * session headers on every request and captures a user token from responses into mUserToken; after
 * a login call, HttpResultFunc copies that token into LoginUserInfo and persists it through
 * setLoginInfo. A static helper also turns a push payload into an Activity launch.
 */
package com.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.api.ApiService;
import com.api.ApiType;
import com.api.ResponseConvertFactory;
import com.api.bean.ApiException;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.utils.LogUtil;
import com.prirario.JsonUtil;
import com.prirario.MD5;
import com.prirario.Utils;
import com.lorrazo.gzgszx.CRMApplication;
import com.lorrazo.gzgszx.WebViewActivity;
import com.lorrazo.gzgszx.bean.AboutUs;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.bean.Config;
import com.lorrazo.gzgszx.bean.Mine.UserDictionary;
import com.lorrazo.gzgszx.bean.account.Activites;
import com.lorrazo.gzgszx.bean.account.Discount;
import com.lorrazo.gzgszx.bean.account.Favorite;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.lorrazo.gzgszx.bean.account.MyOrder;
import com.lorrazo.gzgszx.bean.account.MyOrderForCode;
import com.lorrazo.gzgszx.bean.account.RefreshLoginInfo;
import com.lorrazo.gzgszx.bean.account.ServerDate;
import com.lorrazo.gzgszx.bean.account.ShoppingCart;
import com.lorrazo.gzgszx.bean.account.Suggestion;
import com.lorrazo.gzgszx.bean.account.SuggestionItem;
import com.lorrazo.gzgszx.bean.account.UserInfo;
import com.lorrazo.gzgszx.bean.account.VipCard;
import com.lorrazo.gzgszx.bean.community.CommunityCommentInfo;
import com.lorrazo.gzgszx.bean.community.CommunityDetail;
import com.lorrazo.gzgszx.bean.community.CommunityForumInfo;
import com.lorrazo.gzgszx.bean.community.CommunityInfo;
import com.lorrazo.gzgszx.bean.community.CommunityReplyInfo;
import com.lorrazo.gzgszx.bean.home.ActivityColumnList;
import com.lorrazo.gzgszx.bean.home.ActivityComment;
import com.lorrazo.gzgszx.bean.home.ActivityDetail;
import com.lorrazo.gzgszx.bean.home.ActivityImageInfo;
import com.lorrazo.gzgszx.bean.home.ActivityList;
import com.lorrazo.gzgszx.bean.home.ActivityOrderInfo;
import com.lorrazo.gzgszx.bean.home.ActivityPraise;
import com.lorrazo.gzgszx.bean.home.ActivityWatchInfo;
import com.lorrazo.gzgszx.bean.home.BookDetailsInfo;
import com.lorrazo.gzgszx.bean.home.BookRankingInfo;
import com.lorrazo.gzgszx.bean.home.BookStoreDetail;
import com.lorrazo.gzgszx.bean.home.BookStores;
import com.lorrazo.gzgszx.bean.home.Browse;
import com.lorrazo.gzgszx.bean.home.CheckBookInfo;
import com.lorrazo.gzgszx.bean.home.DirectBroadcastInfo;
import com.lorrazo.gzgszx.bean.home.DiscoundDetail;
import com.lorrazo.gzgszx.bean.home.DiscoundOfflineDetail;
import com.lorrazo.gzgszx.bean.home.DiscountCode;
import com.lorrazo.gzgszx.bean.home.Discounts;
import com.lorrazo.gzgszx.bean.home.HotSearchInfo;
import com.lorrazo.gzgszx.bean.home.ImageInfo;
import com.lorrazo.gzgszx.bean.home.ItemsBean;
import com.lorrazo.gzgszx.bean.home.MyIntegral;
import com.lorrazo.gzgszx.bean.home.MyMessage;
import com.lorrazo.gzgszx.bean.home.NewsInfo;
import com.lorrazo.gzgszx.bean.home.NewsList;
import com.lorrazo.gzgszx.bean.home.PersionalActivityDetail;
import com.lorrazo.gzgszx.bean.home.PersonalActivityInfo;
import com.lorrazo.gzgszx.bean.home.ServiceInfo;
import com.lorrazo.gzgszx.bean.home.ServiceList;
import com.lorrazo.gzgszx.bean.home.Shoppers;
import com.lorrazo.gzgszx.bean.integral.AddressItem;
import com.lorrazo.gzgszx.bean.integral.AddressList;
import com.lorrazo.gzgszx.bean.integral.IntegralDetail;
import com.lorrazo.gzgszx.bean.integral.IntegralNote;
import com.lorrazo.gzgszx.bean.integral.IntegralShop;
import com.lorrazo.gzgszx.bean.pay.FreightInfo;
import com.lorrazo.gzgszx.bean.pay.Goods;
import com.lorrazo.gzgszx.bean.pay.GoodsDiscount;
import com.lorrazo.gzgszx.bean.pay.OrderDetail;
import com.lorrazo.gzgszx.bean.pay.OrderInfo;
import com.lorrazo.gzgszx.bean.pay.OrderOkInfoToSelf;
import com.lorrazo.gzgszx.bean.pay.OrderOkInfoToServer;
import com.lorrazo.gzgszx.bean.scan.GoodsQuery;
import com.lorrazo.gzgszx.bean.scan.ShoppingCartNum;
import com.lorrazo.gzgszx.bean.scan.SystemInfoHelp;
import com.lorrazo.gzgszx.view.home.ActivityDetailActivity;
import com.lorrazo.gzgszx.view.home.DiscountDetailActivity;
import com.lorrazo.gzgszx.view.home.NewsDetailActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Instances come only from getInstance. The private constructor builds the HTTP stack once, so
 * every loader shares one client, one interceptor, one token field and one subscriber list.
 */
public class DataLoader {
    /**
     * Built in initApiService and used there only to create mApiService; nothing else reads it.
     */
    private Retrofit mRetrofit;
    /**
     * Always the application context, taken in getInstance. It is used for preferences, device
     * details, the push token and the login cache for as long as the singleton lives.
     */
    private Context context;
    private ApiService mApiService;
    /**
     * Every subscriber started through toSubscribe, created lazily there. Entries leave the list
     * only through cancelAllApiSubscriber or cancelApiSubscriber, so finished requests stay listed
     * until one of those runs.
     */
    ArrayList<ProgressSubscriber> mApiSubscribers;
    /**
     * The last XPS-Usertoken response header seen on any call. HeaderInterceptor writes it on the
     * IO thread and HttpResultFunc reads it when a login response is mapped. It is set back to
     * null only when setLoginInfo receives null.
     */
    private String mUserToken;
    /**
     * Lazily created by getInstance; stays null until the first call.
     */
    private static DataLoader dataLoader = null;
    /**
     * In-memory copy of the stored login. Null means either not yet loaded or logged out, and
     * getLoginInfo reads the cache again each time it finds null.
     */
    private LoginUserInfo mLoginInfo;

    /**
     * Private so every caller goes through getInstance. The service proxy is ready before any
     * loader method can run.
     */
    private DataLoader(Context context) {
        this.context = context;
        initApiService();
    }

    /**
     * Creates the instance on the first call and ignores the context passed on later calls. Only
     * the application context is kept, so the long-lived singleton does not hold on to the
     * Activity or Service that first asked for it.
     */
    public static DataLoader getInstance(Context context) {
        if (dataLoader == null) {
            dataLoader = new DataLoader(context.getApplicationContext());
        }
        return dataLoader;
    }

    /**
     * Lazy read-through: the first call, and every call made while nothing is stored, asks
     * CacheHandler. A null result means no login, and HeaderInterceptor then sends the anonymous
     * header set.
     */
    public LoginUserInfo getLoginInfo() {
        if (mLoginInfo == null) {
            mLoginInfo = CacheHandler.getLoginInfo(context);
        }
        return mLoginInfo;
    }

    /**
     * Installs a new login or, when given null, performs logout. The value, null included, is
     * always written through to CacheHandler, so the next cold start sees the same state as
     * memory.
     */
    public void setLoginInfo(LoginUserInfo info) {
        mLoginInfo = info;
        CRMApplication.isKFSDK = false; // 客服SDK以新的用户重新初始化
        // Logout path: drops the captured token, blanks the saved login params and wipes the whole
        // shareSdkInfo preferences file. Without clearing mUserToken, a later login whose response
        // carries no token header could pick up the previous user's token in HttpResultFunc.
        if (info == null) {
            mUserToken = null;
            SharedPreferenceHandler.saveLoginParams(context, null, null);
            SharedPreferences shareSdkInfoPres = context.getSharedPreferences("shareSdkInfo", Context.MODE_PRIVATE);
            // apply() writes asynchronously. The in-memory preferences are cleared at once, but
            // the file on disk is cleared later.
            shareSdkInfoPres.edit().clear().apply();
        }
        CacheHandler.saveLoginInfo(context, info);
    }

    /**
     * Every loader below follows the same steps. It builds the ApiService Observable, maps
     * ApiResult through HttpResultFunc with the bean class the screen reads, then hands both to
     * toSubscribe. No request is made until toSubscribe subscribes, and all results and errors
     * reach the subscriber on the main thread.
     */
    public void LoadConfigData(ProgressSubscriber subscriber) {
        Observable observable = mApiService.config()
                .map(new HttpResultFunc<Config>(subscriber, Config.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadAboutUs(ProgressSubscriber subscriber) {
        Observable observable = mApiService.aboutUs()
                .map(new HttpResultFunc<AboutUs>(subscriber, AboutUs.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The id is passed unchanged. The result is parsed as ImageInfo, the same detail that
     * dealUMengPush opens through WebViewActivity for an imageinfo link.
     */
    public void LoadImageInfo(ProgressSubscriber subscriber, String id) {
        Observable observable = mApiService.imageInfo(id)
                .map(new HttpResultFunc<ImageInfo>(subscriber, ImageInfo.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadActivityImageInfo(ProgressSubscriber subscriber, String id) {
        Observable observable = mApiService.activityImageInfo(id)
                .map(new HttpResultFunc<ActivityImageInfo>(subscriber, ActivityImageInfo.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadServiceInfo(ProgressSubscriber subscriber, String id) {
        Observable observable = mApiService.serviceInfo(id)
                .map(new HttpResultFunc<ServiceInfo>(subscriber, ServiceInfo.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The password is MD5-hashed before sending. If hashing throws, the stack trace is printed and
     * the value is sent exactly as passed. The push token goes with the credentials. The response
     * is stored as the current login only when the subscriber's ApiType is UserLogin and a token
     * has been captured from a response header.
     */
    public void LoadLoginData(ProgressSubscriber subscriber, String userName, String pwd) {
        try {
            pwd = MD5.getStringMD5String(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable observable =
                mApiService.login(userName, pwd, CacheHandler.getUMPushToken(context))
                        .map(new HttpResultFunc<LoginUserInfo>(subscriber, LoginUserInfo.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Hashes userpwd the same way as LoadLoginData, with the same fallback on failure. The result
     * is mapped to BaseBean, so registering never stores a login by itself.
     */
    public void LoadRegisterData(ProgressSubscriber subscriber, String XPS_Smssign, String nickname, String userpwd, String mobile, String code, int isbinding) {

        try {
            userpwd = MD5.getStringMD5String(userpwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable observable = mApiService.register(XPS_Smssign, nickname, userpwd, mobile, code, isbinding)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Mapped to LoginUserInfo. When the subscriber reports ApiType.UserThirdLogin, HttpResultFunc
     * stores the result as the login even if no header token was captured, so info.token is then
     * whatever mUserToken holds, possibly null.
     */
    public void thirdLogin(ProgressSubscriber subscriber, String openId, int platformType) {
        Observable observable = mApiService.thirdLogin(openId, platformType)
                .map(new HttpResultFunc<LoginUserInfo>(subscriber, LoginUserInfo.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Sends the third-party identity together with the phone and SMS code and maps the result to
     * LoginUserInfo. Whether it is stored as the login depends on the subscriber's ApiType,
     * exactly as for the two login calls above.
     */
    public void bindPhone(ProgressSubscriber subscriber, String openid, int loginType, String nickname, String userpic, String mobile, String code) {
        Observable observable = mApiService.thirdReg(openid, loginType, nickname, userpic, mobile, code)
                .map(new HttpResultFunc<LoginUserInfo>(subscriber, LoginUserInfo.class));
        toSubscribe(observable, subscriber);
    }


    /**
     * Returns UserInfo and does not change mLoginInfo; refreshing the stored login is left to the
     * caller.
     */
    public void LoadUserInfoData(ProgressSubscriber subscriber) {
        Observable observable = mApiService.userinfo()
                .map(new HttpResultFunc<UserInfo>(subscriber, UserInfo.class));
        toSubscribe(observable, subscriber);

    }

    //*****************************************************会员中心call******************************************/

    public void LoadCollectionListData(ProgressSubscriber subscriber, int page, final int pagesize) {
        // The paging values go through unchanged, so whether pages start at zero or one is decided
        // by ApiService and the server, not here.
        Observable observable = mApiService.favoriteList(page, pagesize)
                .map(new HttpResultFunc<Favorite>(subscriber, Favorite.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Removes a single favourite by id. The BaseBean result carries only the raw response in
     * apiBean for the caller to read.
     */
    public void DelCollectionListItemToId(ProgressSubscriber subscriber, String id) {
        Observable observable = mApiService.favoriteToItemList(id)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadActivitesListData(ProgressSubscriber subscriber, int page, final int pagesize) {
        Observable observable = mApiService.myActiviesList(page, pagesize)
                .map(new HttpResultFunc<Activites>(subscriber, Activites.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The options map is sent exactly as built by the caller; this method neither adds nor checks
     * any keys.
     */
    public void CommitLeakUp(ProgressSubscriber subscriber, Map<String, Object> options) {
        Observable observable = mApiService.commitLeakUp(options)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Fetches one personal activity entry by id, parsed as PersionalActivityDetail.
     */
    public void LeakUpDetail(ProgressSubscriber subscriber, String id) {
        Observable observable = mApiService.leakUpDetail(id)
                .map(new HttpResultFunc<PersionalActivityDetail>(subscriber, PersionalActivityDetail.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The json argument is forwarded as an opaque string beside the activity id, with no parsing
     * or validation here.
     */
    public void ActivityApply(ProgressSubscriber subscriber, String id, String json) {
        Observable observable = mApiService.activityapply(id, json)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadPersonalActListData(ProgressSubscriber subscriber, int page, int pagesize) {
        Observable observable = mApiService.loadPersonalActListData(page, pagesize)
                .map(new HttpResultFunc<PersonalActivityInfo>(subscriber, PersonalActivityInfo.class));
        toSubscribe(observable, subscriber);
    }


    public void LoadMyDiscountListData(ProgressSubscriber subscriber, int page, final int pagesize) {
        Observable observable = mApiService.myDiscountList(page, pagesize)
                .map(new HttpResultFunc<Discount>(subscriber, Discount.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The result is parsed as Suggestion, the paged list, while CommitSuggestion below parses its
     * reply as a single SuggestionItem.
     */
    public void LoadSuggestionListData(ProgressSubscriber subscriber, int page, int pageSize) {
        Observable observable = mApiService.suggestionList(page, pageSize)
                .map(new HttpResultFunc<Suggestion>(subscriber, Suggestion.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The reply data is parsed as one SuggestionItem rather than a BaseBean, so the screen gets
     * the stored entry's fields back.
     */
    public void CommitSuggestion(ProgressSubscriber subscriber, String content) {
        Observable observable = mApiService.suggestionToCommit(content)
                .map(new HttpResultFunc<SuggestionItem>(subscriber, SuggestionItem.class));
        toSubscribe(observable, subscriber);
    }
//*****************************************************会员中心call******************************************/

    //*****************************************************首页call******************************************/

    public void LoadIndexData(ProgressSubscriber subscriber) {
        // A single call with no arguments whose whole response is parsed into Browse.
        Observable observable = mApiService.index()
                .map(new HttpResultFunc<Browse>(subscriber, Browse.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * keyCode and type are passed straight through as filters next to the paging values.
     */
    public void LoadDiscountListData(ProgressSubscriber subscriber, int pageon, int pageSize, String keyCode, int type) {
        Observable observable = mApiService.discountList(pageon, pageSize, keyCode, type)
                .map(new HttpResultFunc<Discounts>(subscriber, Discounts.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The offline and online detail calls hit different service methods and parse into different
     * beans, so a screen must pick the call that matches the discount it shows.
     */
    public void LoadDiscountOfflineDetailData(ProgressSubscriber subscriber, String discountId) {
        Observable observable = mApiService.discountOfflineDetail(discountId)
                .map(new HttpResultFunc<DiscoundOfflineDetail>(subscriber, DiscoundOfflineDetail.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadDiscountDetailData(ProgressSubscriber subscriber, String discountId) {
        Observable observable = mApiService.discountDetail(discountId)
                .map(new HttpResultFunc<DiscoundDetail>(subscriber, DiscoundDetail.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * type is forwarded with the discount id. The returned DiscountCode is whatever the service
     * issues for that pair.
     */
    public void GetDiscountCodeData(ProgressSubscriber subscriber, String discountId, int type) {
        Observable observable = mApiService.GetdiscountCode(discountId, type)
                .map(new HttpResultFunc<DiscountCode>(subscriber, DiscountCode.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadBookStoresData(ProgressSubscriber subscriber, int pageon, int pageSize) {
        Observable observable = mApiService.bookstoresList(pageon, pageSize)
                .map(new HttpResultFunc<BookStores>(subscriber, BookStores.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadBookStoreDetailData(ProgressSubscriber subscriber, String mBookstoreId) {
        Observable observable = mApiService.bookstoreDetail(mBookstoreId)
                .map(new HttpResultFunc<BookStoreDetail>(subscriber, BookStoreDetail.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadNewsListData(ProgressSubscriber subscriber, int pageon, int pageSize) {
        Observable observable = mApiService.newsList(pageon, pageSize)
                .map(new HttpResultFunc<NewsList>(subscriber, NewsList.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadNewsinfoData(ProgressSubscriber subscriber, String newsId) {
        Observable observable = mApiService.newsInfo(newsId)
                .map(new HttpResultFunc<NewsInfo>(subscriber, NewsInfo.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The keyword is sent before the paging values, matching the parameter order of checkBookList.
     */
    public void LoadCheckBookData(ProgressSubscriber subscriber, String keyWord, int pageon, int pageSize) {
        Observable observable = mApiService.checkBookList(keyWord, pageon, pageSize)
                .map(new HttpResultFunc<CheckBookInfo>(subscriber, CheckBookInfo.class));
        toSubscribe(observable, subscriber);
    }


    /**
     * Like CommitLeakUp, the options map is sent unchanged and the result is only a BaseBean.
     */
    public void NoteBook(ProgressSubscriber subscriber, Map<String, Object> options) {
        Observable observable = mApiService.noteBook(options)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadShoppersData(ProgressSubscriber subscriber) {
        Observable observable = mApiService.shoppers().
                map(new HttpResultFunc<Shoppers>(subscriber, Shoppers.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadServiceListData(ProgressSubscriber subscriber, int pageon, int pageSize) {
        Observable observable = mApiService.serviceList(pageon, pageSize)
                .map(new HttpResultFunc<ServiceList>(subscriber, ServiceList.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The type string picks which system information the service returns; it is parsed into
     * SystemInfoHelp for every type.
     */
    public void SystemInfo(ProgressSubscriber subscriber, String type) {
        Observable observable = mApiService.systemInfo(type)
                .map(new HttpResultFunc<SystemInfoHelp>(subscriber, SystemInfoHelp.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * 积分*
     */
    public void LoadMyIntegralListData(ProgressSubscriber subscriber, int pageon, int pageSize) {
        // Lists the user's points records a page at a time; the detail, exchange and note calls
        // below use the same result mapping.
        Observable observable = mApiService.integralList(pageon, pageSize)
                .map(new HttpResultFunc<MyIntegral>(subscriber, MyIntegral.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadIntegralShopListData(ProgressSubscriber subscriber, int pageon, int pageSize) {
        Observable observable = mApiService.integralShopList(pageon, pageSize)
                .map(new HttpResultFunc<IntegralShop>(subscriber, IntegralShop.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadIntegralDetailData(ProgressSubscriber subscriber, int id) {
        Observable observable = mApiService.integralDetail(id)
                .map(new HttpResultFunc<IntegralDetail>(subscriber, IntegralDetail.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * ispostage picks the request shape. The value 0 uses the two-argument call and never sends
     * addressId, while any other value sends the address too. For example, (7, 3, 0) sends only
     * good 7 and flag 0, whereas (7, 3, 1) also sends address 3.
     */
    public void IntegralExchange(ProgressSubscriber subscriber, int goodId, int addressId, int ispostage) {
        Observable observable;
        if (ispostage == 0) {
            observable = mApiService.integralExchange(goodId, ispostage)
                    .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        } else {
            observable = mApiService.integralExchange(goodId, addressId, ispostage)
                    .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        }
        toSubscribe(observable, subscriber);
    }

    /**
     * Unlike IntegralExchange, this takes a string id and sends no address or postage flag.
     */
    public void IntegralShopExchange(ProgressSubscriber subscriber, String goodId) {
        Observable observable = mApiService.integralShopExchange(goodId)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadIntegralNoteData(ProgressSubscriber subscriber, int pageno, int pagesize) {
        Observable observable = mApiService.integralNote(pageno, pagesize)
                .map(new HttpResultFunc<IntegralNote>(subscriber, IntegralNote.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Loads every saved address in one call, without paging.
     */
    public void LoadAddressListData(ProgressSubscriber subscriber) {
        Observable observable = mApiService.addressList()
                .map(new HttpResultFunc<AddressList>(subscriber, AddressList.class));
        toSubscribe(observable, subscriber);
    }


    public void AddressToGetDefault(ProgressSubscriber subscriber) {
        Observable observable = mApiService.addressToGetDefault()
                .map(new HttpResultFunc<AddressItem>(subscriber, AddressItem.class));
        toSubscribe(observable, subscriber);
    }

    public void AddressToGetById(ProgressSubscriber subscriber, int id) {
        Observable observable = mApiService.addressToGetById(id)
                .map(new HttpResultFunc<AddressItem>(subscriber, AddressItem.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Both adding and editing go through this one call; the map's contents decide which happens,
     * and the saved entry comes back as AddressItem.
     */
    public void AddressToAddOrRevise(ProgressSubscriber subscriber, Map<String, String> map) {
        Observable observable = mApiService.addressToAddOrRevise(map)
                .map(new HttpResultFunc<AddressItem>(subscriber, AddressItem.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Deletes by numeric id and returns only the BaseBean status.
     */
    public void AddressToDel(ProgressSubscriber subscriber, int id) {
        Observable observable = mApiService.addressToDel(id)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

//   *******************************************MyMessage*****************************************************//

    public void LoadMyMessageListData(ProgressSubscriber subscriber, int pageno, int pagesize) {
        // Paged like the other list loaders. The result is parsed into MyMessage.
        Observable observable = mApiService.myMessageList(pageno, pagesize)
                .map(new HttpResultFunc<MyMessage>(subscriber, MyMessage.class));
        toSubscribe(observable, subscriber);
    }

//   *******************************************DirectBroadcast*****************************************************//

    public void LoadDirectBroadcastData(ProgressSubscriber subscriber, int page, int pagesize) {
        // Paged broadcast list parsed into DirectBroadcastInfo.
        Observable observable = mApiService.directBroadcastList(page, pagesize)
                .map(new HttpResultFunc<DirectBroadcastInfo>(subscriber, DirectBroadcastInfo.class));
        toSubscribe(observable, subscriber);
    }


    public void LoadActivityColumnData(ProgressSubscriber subscriber) {
        Observable observable = mApiService.activityColumnList()
                .map(new HttpResultFunc<ActivityColumnList>(subscriber, ActivityColumnList.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Filters for the activity list come in a caller-built map, unlike the fixed page arguments of
     * most other lists.
     */
    public void LoadActivityListData(ProgressSubscriber subscriber, Map<String, Object> map) {
        Observable observable = mApiService.activityList(map)
                .map(new HttpResultFunc<ActivityList>(subscriber, ActivityList.class));
        toSubscribe(observable, subscriber);
    }

    public void LoadActivitesListWatchData(ProgressSubscriber subscriber, int page, final int pagesize) {
        Observable observable = mApiService.activityWatchList(page, pagesize)
                .map(new HttpResultFunc<ActivityWatchInfo>(subscriber, ActivityWatchInfo.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The id string is forwarded unchanged and the reply is parsed into ActivityDetail.
     */
    public void LoadActivityDeatilData(ProgressSubscriber subscriber, String id) {
        Observable observable = mApiService.activityDetail(id)
                .map(new HttpResultFunc<ActivityDetail>(subscriber, ActivityDetail.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The total is passed as a string, so any formatting or rounding must already be done by the
     * caller.
     */
    public void ActivityOrdersubmit(ProgressSubscriber subscriber, String activityid, String pricetotal) {
        Observable observable = mApiService.activityOrderSubmit(activityid, pricetotal)
                .map(new HttpResultFunc<ActivityOrderInfo>(subscriber, ActivityOrderInfo.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The paging values come first and the activity id last, matching the order of
     * activityComment.
     */
    public void LoadActivityCommentData(ProgressSubscriber subscriber, int pageon, int pageSize, String id) {
        Observable observable = mApiService.activityComment(pageon, pageSize, id)
                .map(new HttpResultFunc<ActivityComment>(subscriber, ActivityComment.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The reply is parsed as a single ItemsBean, which lets the screen add the new comment without
     * reloading the list.
     */
    public void SendActivityComment(ProgressSubscriber subscriber, String id, String content) {
        Observable observable = mApiService.sendActivityComment(id, content)
                .map(new HttpResultFunc<ItemsBean>(subscriber, ItemsBean.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Only the activity id is sent; the resulting praise state comes back in ActivityPraise.
     */
    public void AvtivityPraiseOrUnParise(ProgressSubscriber subscriber, String id) {
        Observable observable = mApiService.avtivityPraiseOrUnParise(id)
                .map(new HttpResultFunc<ActivityPraise>(subscriber, ActivityPraise.class));
        toSubscribe(observable, subscriber);
    }
// *********************************扫码首页******************************************************************

    public void GetShoppingCartNum(ProgressSubscriber subscriber) {
        // Takes no arguments; the cart count comes back in ShoppingCartNum.
        Observable observable = mApiService.GetShoppingCartNum()
                .map(new HttpResultFunc<ShoppingCartNum>(subscriber, ShoppingCartNum.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Looks up goods by the scanned barcode text, sent unchanged.
     */
    public void Goodsquery(ProgressSubscriber subscriber, String barcode) {
        Observable observable = mApiService.goodSQuery(barcode)
                .map(new HttpResultFunc<GoodsQuery>(subscriber, GoodsQuery.class));
        toSubscribe(observable, subscriber);
    }

// *********************************品牌之声******************************************************************

    public void Categorylist(ProgressSubscriber subscriber) {
        // Loads the category list, parsed as CommunityInfo.
        Observable observable = mApiService.categorylist()
                .map(new HttpResultFunc<CommunityInfo>(subscriber, CommunityInfo.class));
        toSubscribe(observable, subscriber);
    }

    public void CommunityDetailData(ProgressSubscriber subscriber, String notesid) {
        Observable observable = mApiService.communityDetail(notesid)
                .map(new HttpResultFunc<CommunityDetail>(subscriber, CommunityDetail.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * notesid comes first here, before the paging values, unlike the activity comment loader.
     */
    public void CommunityCommentListData(ProgressSubscriber subscriber, String notesid, int page, int pageSize) {
        Observable observable = mApiService.communityCommentList(notesid, page, pageSize)
                .map(new HttpResultFunc<CommunityCommentInfo>(subscriber, CommunityCommentInfo.class));
        toSubscribe(observable, subscriber);
    }

    public void CommunitySendComment(ProgressSubscriber subscriber, String notesid, String content) {
        Observable observable = mApiService.communitySendComment(notesid, content)
                .map(new HttpResultFunc<CommunityReplyInfo>(subscriber, CommunityReplyInfo.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * hobbyid and type select the forum list; the paging values follow them.
     */
    public void CommunityForumListData(ProgressSubscriber subscriber, String hobbyid, int type, int pageon, int pageSize) {
        Observable observable = mApiService.communityForumList(hobbyid, type, pageon, pageSize)
                .map(new HttpResultFunc<CommunityForumInfo>(subscriber, CommunityForumInfo.class));
        toSubscribe(observable, subscriber);
    }

    public void SendForumTopic(ProgressSubscriber subscriber, String title, String content, String hobbyid) {
        Observable observable = mApiService.sendForumTopic(title, content, hobbyid)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    //**************************************************支付**********************************************
    public void LoadOrderDiscountListData(ProgressSubscriber subscriber, int pageon, int pageSize, float totalprice) {
        // The order total goes along as a float with the paging values, so it carries float
        // precision rather than exact cents.
        Observable observable = mApiService.goodsDiscountList(pageon, pageSize, totalprice)
                .map(new HttpResultFunc<GoodsDiscount>(subscriber, GoodsDiscount.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Fetches one order by id, parsed into OrderDetail.
     */
    public void OrderDetail(ProgressSubscriber subscriber, String orderid) {
        Observable observable = mApiService.orderDetail(orderid)
                .map(new HttpResultFunc<OrderDetail>(subscriber, OrderDetail.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * 订单退款
     */
    public void OrderRefund(ProgressSubscriber subscriber, String type, String idbyType) {
        // Both the type and its matching id are strings passed unchanged; the result is only a
        // BaseBean status.
        Observable observable = mApiService.orderRefund(type, idbyType)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The data string is sent as built by the caller and the reply is parsed into Goods.
     */
    public void CheckStand(ProgressSubscriber subscriber, String data) {
        Observable observable = mApiService.checkStand(data)
                .map(new HttpResultFunc<Goods>(subscriber, Goods.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The parameter map is sent as built; the created order comes back as OrderInfo.
     */
    public void OrderSubmit(ProgressSubscriber subscriber, Map<String, Object> parmasMap) {
        Observable observable = mApiService.orderSubmit(parmasMap)
                .map(new HttpResultFunc<OrderInfo>(subscriber, OrderInfo.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Takes the same kind of map as OrderSubmit but returns only the freight quote.
     */
    public void GetFreight(ProgressSubscriber subscriber, Map<String, Object> parmasMap) {
        Observable observable = mApiService.getFreight(parmasMap)
                .map(new HttpResultFunc<FreightInfo>(subscriber, FreightInfo.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * OrderSubmitOkToSelf and OrderSubmitOkToServer call different service methods and parse into
     * different beans for the same order id.
     */
    public void OrderSubmitOkToSelf(ProgressSubscriber subscriber, String orderId) {
        Observable observable = mApiService.orderSubmitToSelf(orderId)
                .map(new HttpResultFunc<OrderOkInfoToSelf>(subscriber, OrderOkInfoToSelf.class));
        toSubscribe(observable, subscriber);
    }

    public void OrderSubmitOkToServer(ProgressSubscriber subscriber, String orderId) {
        Observable observable = mApiService.orderSubmitToServer(orderId)
                .map(new HttpResultFunc<OrderOkInfoToServer>(subscriber, OrderOkInfoToServer.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * A status of -1 means no status filter and selects the overload without one; any other value,
     * including other negatives, is sent as a filter. For example, (-1, 1, 10) asks for page 1 of
     * 10 across all statuses, while (2, 1, 10) asks only for status 2.
     */
    public void OrderReCordList(ProgressSubscriber subscriber, int status, int page, int pageSize) {
        Observable observable;
        if (status != -1) {
            observable = mApiService.orderRecord(status, page, pageSize)
                    .map(new HttpResultFunc<MyOrder>(subscriber, MyOrder.class));
        } else {
            observable = mApiService.orderRecord(page, pageSize)
                    .map(new HttpResultFunc<MyOrder>(subscriber, MyOrder.class));
        }
        toSubscribe(observable, subscriber);
    }

    /**
     * Delete and cancel below both take the order id and return only a BaseBean status.
     */
    public void OrderDelForOrderId(ProgressSubscriber subscriber, String orderId) {
        Observable observable = mApiService.orderDel(orderId)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    public void OrderCancelForOrderId(ProgressSubscriber subscriber, String orderId) {
        Observable observable = mApiService.orderCancel(orderId)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Loads an order's code view, parsed into MyOrderForCode.
     */
    public void OrderShowForOrderId(ProgressSubscriber subscriber, String orderId) {
        Observable observable = mApiService.orderCodeShow(orderId)
                .map(new HttpResultFunc<MyOrderForCode>(subscriber, MyOrderForCode.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Sends the order id, type and payment selector. The reply is a BaseBean, so any payment data
     * must be read from its raw apiBean.
     */
    public void Alipay(ProgressSubscriber subscriber, String orderid, String type, int payment) {
        Observable observable = mApiService.alipay(orderid, type, payment)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }


    //*****************************************购物车********************************************//

    public void ShoppingCartList(ProgressSubscriber subscriber, int pageon, int pageSize) {
        // Paged cart contents, parsed into ShoppingCart.
        Observable observable = mApiService.shoppingCartList(pageon, pageSize)
                .map(new HttpResultFunc<ShoppingCart>(subscriber, ShoppingCart.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * ids is one string forwarded unchanged; this method does no splitting or joining.
     */
    public void shoppingCartDel(ProgressSubscriber subscriber, String ids) {
        Observable observable = mApiService.shoppingCartDel(ids)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }


    /**
     * Both the item id and the quantity are strings, so the caller does any number formatting.
     */
    public void shoppingCartAdd(ProgressSubscriber subscriber, String id, String num) {
        Observable observable = mApiService.shoppingCartAdd(id, num)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Adds several items in one request from a caller-built data string.
     */
    public void shoppingCartPatchAdd(ProgressSubscriber subscriber, String data) {
        Observable observable = mApiService.shoppingCartPatchAdd(data)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    //*************************************************会员信息*****************************************************************

    public void userFavadd(ProgressSubscriber subscriber, int id, String type) {
        // Adds a favourite from a numeric id and a type string; DelCollectionListItemToId removes
        // one by string id.
        Observable observable = mApiService.UserFavadd(id, type)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Loads the option lists parsed into UserDictionary.
     */
    public void userDictionary(ProgressSubscriber subscriber) {
        Observable observable = mApiService.userDictionary()
                .map(new HttpResultFunc<UserDictionary>(subscriber, UserDictionary.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Binds the card number and member name; the result is only a status, and the card itself is
     * read through checkVIPCard.
     */
    public void bindVIP(ProgressSubscriber subscriber, String cardno, String membername) {
        Observable observable = mApiService.bindVIP(cardno, membername)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    public void checkVIPCard(ProgressSubscriber subscriber) {
        Observable observable = mApiService.checkVIPCard()
                .map(new HttpResultFunc<VipCard>(subscriber, VipCard.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Both passwords are sent exactly as passed. This method does no hashing, unlike
     * LoadLoginData, so the caller must supply them in the form the server expects.
     */
    public void modifyPassword(ProgressSubscriber subscriber, String olduserpwd, String pwd) {
        Observable observable = mApiService.ModifyPassWord(olduserpwd, pwd)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * All ten profile fields are always sent, so any field left unchanged must be passed with its
     * current value. The reply is a RefreshLoginInfo; this method does not update mLoginInfo
     * itself.
     */
    public void commitUserInfo(ProgressSubscriber subscriber, String nickname, String sex, String birthday, String education, String professional, String income, String district, String marriage, String hobby, String photo) {
        Observable observable = mApiService.
                personalChange(nickname, sex, birthday, education, professional, income, district, marriage, hobby, photo)
                .map(new HttpResultFunc<RefreshLoginInfo>(subscriber, RefreshLoginInfo.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * The new password is forwarded as passed, with no hashing in this method.
     */
    public void forgetPassword(ProgressSubscriber subscriber, String XPS_Smssign, String mobile, String code, String password) {
        Observable observable = mApiService
                .forgetPassWord(XPS_Smssign, mobile, code, password)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    public void getServerDate(ProgressSubscriber subscriber) {
        Observable observable = mApiService
                .getServerDate()
                .map(new HttpResultFunc<ServerDate>(subscriber, ServerDate.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Sends the SMS signature, the purpose type and the phone number; the same signature parameter
     * appears in register and forgetPassword.
     */
    public void sendPhoneCode(ProgressSubscriber subscriber, String XPS_Smssign, String type, String phone) {
        Observable observable = mApiService
                .sendPhoneCode(XPS_Smssign, type, phone)
                .map(new HttpResultFunc<BaseBean>(subscriber, BaseBean.class));
        toSubscribe(observable, subscriber);
    }

    /******************************************书籍****************************************************************/

    public void GetBookDetail(ProgressSubscriber subscriber, String goodsid) {
        // Loads one book's details by goods id, parsed into BookDetailsInfo.
        Observable observable = mApiService.goodDetails(goodsid)
                .map(new HttpResultFunc<BookDetailsInfo>(subscriber, BookDetailsInfo.class));
        toSubscribe(observable, subscriber);
    }

    public void GetHotSearch(ProgressSubscriber subscriber) {
        Observable observable = mApiService.hotSearch()
                .map(new HttpResultFunc<HotSearchInfo>(subscriber, HotSearchInfo.class));
        toSubscribe(observable, subscriber);
    }

    /**
     * Paged ranking list parsed into BookRankingInfo.
     */
    public void BookRankingList(ProgressSubscriber subscriber, int page, int pageSize) {
        Observable observable = mApiService.bookRanking(page, pageSize)
                .map(new HttpResultFunc<BookRankingInfo>(subscriber, BookRankingInfo.class));
        toSubscribe(observable, subscriber);
    }

    /*************************************************************************************************/
    public void cancelAllApiSubscriber() {
        // Unsubscribes every tracked request and then empties the list. Any results still in
        // flight are dropped, because an unsubscribed subscriber receives nothing more.
        if (mApiSubscribers != null && mApiSubscribers.size() > 0) {
            for (ProgressSubscriber subscriber : mApiSubscribers) {
                subscriber.unsubscribe();
            }
            mApiSubscribers.clear();
        }
    }

    /**
     * Matches by reference, not equals, so only the same subscriber object that was passed to a
     * loader is cancelled.
     */
    public void cancelApiSubscriber(ProgressSubscriber subscriber) {
        if (mApiSubscribers != null && mApiSubscribers.size() > 0) {
            for (ProgressSubscriber sub : mApiSubscribers) {
                if (sub == subscriber) {
                    sub.unsubscribe();
                    // Removing from the list while a for-each loop walks it would throw
                    // ConcurrentModificationException on the next step. The break ends the loop
                    // first, so at most one entry is removed per call.
                    mApiSubscribers.remove(sub);
                    break;
                }
            }
        }
    }

    /**
     * rx 发起请球请求
     */
    private <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {
        // The request and the unsubscribe both run on the IO scheduler, and delivery switches to
        // the main thread. The subscriber is recorded only after subscribe returns, so a call that
        // finishes very quickly may already be done when it is listed.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, T>() {
                    // Turns every error into a normal onNext value, so onError is not reached for
                    // errors raised upstream of this point. An IOException or ApiException is
                    // passed on as the value itself, while any other throwable becomes null.
                    @Override
                    public T call(Throwable throwable) {
                        Log.e("error>>", "error>>>>===" + throwable.getMessage());
                        throwable.printStackTrace();
                        // For example, a socket timeout, which is an IOException, reaches onNext
                        // as the exception object, while a ClassCastException thrown in
                        // HttpResultFunc arrives as null. Subscribers must therefore check the
                        // runtime type of every value they receive.
                        return (T) ((throwable instanceof IOException) || (throwable instanceof ApiException) ? throwable : null);//此处有错误信息，传递给订阅者处理
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);

        // Created on first use, so both cancel methods guard against null.
        if (mApiSubscribers == null) {
            mApiSubscribers = new ArrayList<>();
        }
        // The cast requires every subscriber to be a ProgressSubscriber; all loaders in this class
        // pass one.
        mApiSubscribers.add((ProgressSubscriber) s);
    }

    /**
     * Converts the generic ApiResult into the bean class chosen by the loader and, for login
     * calls, records the new session. It runs on the IO thread after HeaderInterceptor has already
     * seen the response headers, so mUserToken is up to date when call reads it.
     */
    private class HttpResultFunc<T> implements Func1<ApiResult, T> {
        /**
         * Must name a BaseBean subclass, because call casts the parsed object to BaseBean.
         */
        Class clazz;
        /**
         * Kept only to read getApiType when deciding whether this response is a login.
         */
        ProgressSubscriber subscriber;

        public HttpResultFunc(ProgressSubscriber subscriber, Class clazz) {
            this.clazz = clazz;
            this.subscriber = subscriber;
        }

        /**
         * With data present, it returns the parsed bean with the raw result attached. With no
         * data, the ApiResult itself is returned cast to T, so the subscriber receives an
         * ApiResult rather than the bean type.
         */
        @Override
        public T call(ApiResult apiBean) {
            if (apiBean.data != null) {
                // data holds the parsed JSON tree, and toString turns it back into JSON text for
                // fastjson to read.
                String dataString = apiBean.data.toString();
                // This round trip through fastjson, parsing into clazz and then serialising again,
                // writes null map values and turns null strings into empty strings, with
                // JsonUtil.stringDefaultFilter applied too. The second parse then sees fields
                // present instead of missing.
                dataString = JSON.toJSONString(JSON.parseObject(dataString, clazz), JsonUtil.stringDefaultFilter, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteNullStringAsEmpty);
                // Parses a second time into clazz through JsonUtil, and that result is what the
                // subscriber receives.
                BaseBean bean = (BaseBean) JsonUtil.fromJson(dataString, clazz);
                // Attaching the raw ApiResult lets screens read the status and message alongside
                // the typed fields.
                bean.apiBean = apiBean;
                ApiType apiType = subscriber.getApiType();
                // A normal login is stored only when a header token has been captured. A
                // third-party login is stored regardless, even if mUserToken is still null.
                if ((mUserToken != null && apiType == ApiType.UserLogin)
                        || apiType == ApiType.UserThirdLogin) {
                    // This cast needs the loader to have used LoginUserInfo.class, which holds for
                    // the loaders that map login calls to LoginUserInfo.
                    LoginUserInfo info = (LoginUserInfo) bean;
                    info.token = mUserToken;
                    // Storing the login here also flips HeaderInterceptor to the signed-in header
                    // set for every later request.
                    setLoginInfo(info);
                }
                LogUtil.i("data===>>", apiBean.data);
                return (T) bean;
            }
            // 无数据时原样交给订阅者
            return (T) apiBean;
        }
    }

    /***
     * 添加Header
     */
    class HeaderInterceptor implements Interceptor {
        /**
         * Adds a fixed set of device and version headers, plus the session token when a login is
         * stored, then records any token the server sends back. The User-Agent is built as
         * model/version (Android; OS version; width x height); for example, a model of Pixel 5
         * with version 12, OS 11 and a 1080 by 2340 screen gives Pixel 5/12 (Android; 11;
         * 1080x2340).
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            /**
             * User-Agent: String，设备型号+App版本+OS版本+屏幕分辨率
             */
            String ua = String.format("%s/%s (Android; %s; %sx%s)", Build.MODEL, Utils.getVersionNumber(context), Utils.getAndroidSDKVersionName(), context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);

            Request request;
            // Calling getLoginInfo here also loads mLoginInfo from the cache when needed, which is
            // why the signed-in branch can read mLoginInfo.token directly.
            if (getLoginInfo() == null) {
                // 未登陆的固定Header
                request = chain.request()
                        .newBuilder()
                        .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .addHeader("User-Agent", ua)
                        .addHeader("XPS-Devicename", Build.MODEL)
                        .addHeader("XPS-Deviceos", "android")
                        .addHeader("XPS-ID", Utils.getHardwareID(context))
                        .addHeader("Accept-Language", "ZH-cn")
                        .addHeader("XPS-Version", "" + Utils.getVersionName(context))
                        .addHeader("XPS-Pushtoken", CacheHandler.getUMPushToken(context))
                        .build();
                // Logs only in the anonymous branch; the signed-in branch logs nothing.
                LogUtil.e("User-AgentUser-Agent", "User-Agent:" + ua + "   XPS-Devicename：" + Build.MODEL + "   XPS-ID:" + Utils.getHardwareID(context) + "   XPS-Version:" + Utils.getVersionName(context) + "    XPS-Pushtoken:" + CacheHandler.getUMPushToken(context));
            } else {
                // 已登陆的固定Header
                request = chain.request()
                        .newBuilder()
                        .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .addHeader("User-Agent", ua)
                        .addHeader("XPS-Devicename", Build.MODEL)
                        .addHeader("XPS-Deviceos", "android")
                        .addHeader("XPS-ID", Utils.getHardwareID(context))
                        .addHeader("Accept-Language", "ZH-cn")
                        .addHeader("XPS-Version", "" + Utils.getVersionName(context))
                        .addHeader("XPS-Usertoken", "" + mLoginInfo.token)
                        .addHeader("XPS-Pushtoken", CacheHandler.getUMPushToken(context))
                        .build();
            }
            // Sends the request down the chain; the response's headers are available once it
            // returns.
            Response response = chain.proceed(request);
            Headers headers = response.headers();
            if (headers != null && headers.size() > 0) {
                // Any response carrying XPS-Usertoken replaces mUserToken, whichever endpoint sent
                // it. A response without the header leaves the earlier value in place.
                if (headers.get("XPS-Usertoken") != null) {
                    mUserToken = headers.get("XPS-Usertoken");
                }
            }
            return response;
        }
    }

    /**
     * Sets a 20-second connect timeout, while read and write timeouts keep OkHttp's defaults. The
     * header interceptor is added as an application interceptor, so it runs once per call.
     */
    private void initApiService() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(20, TimeUnit.SECONDS);
        httpClient.addInterceptor(new HeaderInterceptor()); //添加Header
        // ResponseConvertFactory decodes bodies into the ApiResult that HttpResultFunc reads, and
        // the RxJava adapter makes ApiService methods return Observables. The base URL comes from
        // the api.base.url system property, with a built-in default; Retrofit needs it to end with
        // a slash.
        mRetrofit = new Retrofit.Builder()
                .client(httpClient.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(System.getProperty("api.base.url", "https://www.bookstore-service.example/mobile/"))
                .build();
        // Retrofit generates the ApiService implementation once, and every loader shares it.
        mApiService = mRetrofit.create(ApiService.class);
    }

    /**
     * Turns a push payload into one Activity launch. A null payload, or a link that matches no
     * known item, starts nothing.
     */
    public static void dealUMengPush(Context context, JSONObject obj) {
        if (obj != null) {
            String title = obj.optString("title");
            String url = obj.optString("url");
            Intent intent = null;
            Bundle bundle = null;
            // Only links beginning with http: open directly in the web view; any other prefix goes
            // to the item parser below.
            if (url.startsWith("http:")) {
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
            } else {
                String openItem = "";
                String id = "";
                try {
                    openItem = url.substring(url.indexOf("//") + 2, url.indexOf("?"));
                    id = url.substring(url.indexOf("=") + 1, url.length());
                } catch (Exception e) {
                    // If a link has no ? the substring call throws, and openItem stays empty, so
                    // the switch falls to default and nothing is launched.
                    e.printStackTrace();
                }
                // Each known item puts its id under the key its target screen reads. Unknown names
                // leave intent null.
                switch (openItem) {
                    case "discountdetail":
                        bundle = new Bundle();
                        bundle.putString("discountId", id);
                        intent = new Intent(context, DiscountDetailActivity.class);
                        break;
                    // The whole link and the title also go to the web view, together with the flag
                    // that marks it as an image info page.
                    case "imageinfo":
                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("isImageInfo", true);
                        intent.putExtra("id", id);
                        intent.putExtra("title", title);
                        intent.putExtra("url", url);
                        break;
                    // Both the id and the push title go into the bundle so the detail screen can
                    // show the name before its data loads.
                    case "activitydetail":
                        bundle = new Bundle();
                        bundle.putString("activityId", id);
                        bundle.putString("name", title);
                        intent = new Intent(context, ActivityDetailActivity.class);
                        break;
                    case "newsinfo":
                        bundle = new Bundle();
                        bundle.putString("newsId", id);
                        intent = new Intent(context, NewsDetailActivity.class);
                        break;
                    default:
                        break;
                }
            }
            // The bundle is merged into the intent only for items that built one; the imageinfo
            // and plain web cases put their extras directly on the intent.
            if (intent != null) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                // NEW_TASK is required because the context may not be an Activity, and starting an
                // Activity from a non-Activity context without it throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
