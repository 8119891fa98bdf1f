/*
 * Declares the HTTP endpoints of the app's backend for Retrofit, which builds an implementation of
 * the interface at runtime and turns each method call into one request. Every method returns an
 * RxJava 1 Observable of ApiResult, so each response body is converted into that single result
 * type and the caller handles the outcome by subscribing. Paths are relative and are resolved
 * against whatever base URL the Retrofit instance is built with. Most POST endpoints here send
 * their arguments in the URL query string rather than the body; only methods marked FormUrlEncoded
 * put Field arguments into a form body.
 */
package com.api;

import com.api.bean.ApiResult;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * The annotation on each parameter decides where its value goes. Query and QueryMap values are
 * appended to the URL, Field values go into an application/x-www-form-urlencoded body, and Header
 * values become request headers. Retrofit rejects a Field parameter on a method without
 * FormUrlEncoded, so that annotation must stay whenever a Field is added. Under Retrofit's
 * documented rules, a null value for a single Query, Field or Header is left out of the request,
 * while a null key or value inside a QueryMap throws IllegalArgumentException. Primitive int and
 * float parameters can never be null, so they are always sent. Some paths are shared by several
 * methods, such as goods/showqrcode, which both orderSubmitToSelf and orderCodeShow call with the
 * same orderid query.
 */
public interface ApiService {
    /**
     * 获取系统配置
     */
    @POST("app/config")
    Observable<ApiResult> config();

    /**
     * 获取首页列表
     */
    @POST("app/index")
    Observable<ApiResult> index();

    /**
     * 获取系统关于我们
     */
    @POST("user/aboutinfo")
    Observable<ApiResult> aboutUs();

    /**
     * 管理员登录
     */
    @POST("mobile/user/login")
    Observable<ApiResult> login(@QueryMap Map<String, Object> params);

    /**
     * This overload posts to the same path as the QueryMap login above, but it sends its one
     * argument as a form body instead of as URL parameters. For example, login(1) produces a POST
     * to mobile/user/login with the body type=1 and no query string. Because the type is a
     * primitive int, it is always present. Java tells the two login overloads apart only by their
     * parameter types, a Map against an int, so adding another single-argument login with either
     * of those types would not compile.
     */
    @FormUrlEncoded
    @POST("mobile/user/login")
    Observable<ApiResult> login(@Field("type") int type);

    /**
     * APP用户名密码登录
     */
    @POST("user/login")
    Observable<ApiResult> login(@Header("XPS-Username") String username, @Header("XPS-Password") String password, @Header("XPS-Pushtoken") String pushToken);

    /**
     * APP用户第三方登录远程参数解析
     */
    @POST("user/doThirdLogin")
    Observable<ApiResult> thirdLogin(@Query("openid") String openid, @Query("loginType") int loginType);

    /**
     * 第三方绑定
     */
    @POST("user/thirdReg")
    Observable<ApiResult> thirdReg(@Query("openid") String openid, @Query("loginType") int loginType, @Query("nickname") String nickname, @Query("userpic") String userpic, @Query("mobile") String mobile, @Query("code") String code);

    /**
     * 读取用户基本信息
     */
    @POST("user/personal")
    Observable<ApiResult> userinfo();

    /**
     * 获取系统参数
     */
    @POST("user/userdictionary")
    Observable<ApiResult> userDictionary();

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("user/sendsms")
    Observable<ApiResult> sendPhoneCode(@Field("XPS-Smssign") String smssign, @Query("type") String type, @Query("mobile") String mobile);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("user/reg")
    Observable<ApiResult> register(@Field("XPS-Smssign") String smssign, @Query("nickname") String nickname, @Field("userpwd") String userpwd,
                                   @Query("mobile") String mobile, @Query("code") String code, @Query("isbinding") int isbinding);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("user/forgetpwd")
    Observable<ApiResult> forgetPassWord(@Field("XPS-Smssign") String smssign, @Query("mobile") String mobile, @Query("code") String code,
                                         @Field("password") String password);

    /**
     * 列出用户发送的消息
     */
    @GET("user/usermsg")
    Observable<ApiResult> myMessageList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);


    /**
     * 个人信息
     */
    @FormUrlEncoded
    @POST("user/personalchange")
    Observable<ApiResult> personalChange(@Field("nickname") String nickname, @Field("sex") String sex, @Field("birthday") String birthday, @Field("education") String education
            , @Field("professional") String professional, @Field("income") String income, @Field("district") String district
            , @Field("marriage") String marriage, @Field("hobby") String hobby, @Field("photo") String photo);

    /**
     * 获取图片详情
     */
    @POST("app/imageinfo")
    Observable<ApiResult> imageInfo(@Query("id") String id);

    /**
     * 获取活动图片详情
     */
    @POST("app/activityimageinfo")
    Observable<ApiResult> activityImageInfo(@Query("id") String id);

    /**
     * 获取服务详情
     */
    @POST("app/servicedetail")
    Observable<ApiResult> serviceInfo(@Query("id") String id);

    /**
     * 服务列表
     */
    @POST("app/servicelist")
    Observable<ApiResult> serviceList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 获取达人推荐
     */
    @POST("app/shoppers")
    Observable<ApiResult> shoppers();

    /**
     * 纸书条码查询
     */
    @POST("goods/goodsquery")
    Observable<ApiResult> goodSQuery(@Query("barcode") String barcode);

    /**
     * 获取优惠码
     */
    @POST("app/getdiscount")
    Observable<ApiResult> GetdiscountCode(@Query("discountid") String discountid, @Query("type") int type);

    /**
     * 优惠列表
     */
    @POST("app/discountlist")
    Observable<ApiResult> discountList(@Query("pageno") int pageno, @Query("pagesize") int pagesize, @Query("keyword") String keyword, @Query("type") int type);

    /**
     * 获取优惠详情
     */
    @POST("app/discountdetail")
    Observable<ApiResult> discountDetail(@Query("id") String id);

    /**
     * 获取线下优惠详情
     */
    @POST("app/realdiscountdetail")
    Observable<ApiResult> discountOfflineDetail(@Query("id") String id);

    /**
     * 我的优惠券列表
     */
    @POST("app/mydiscount")
    Observable<ApiResult> myDiscountList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 书店列表
     */
    @POST("app/bookstores")
    Observable<ApiResult> bookstoresList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 书店详情
     */
    @POST("app/bookstoredetail")
    Observable<ApiResult> bookstoreDetail(@Query("id") String id);

    /**
     * 新闻列表
     */
    @GET("app/newslist")
    Observable<ApiResult> newsList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 新闻详情
     */
    @GET("app/newsinfo")
    Observable<ApiResult> newsInfo(@Query("id") String id);

    /**
     * 订阅或取消订阅
     */
    @POST("app/applyactivity")
    @FormUrlEncoded
    Observable<ApiResult> activityapply(@Field("id") String id, @Field("json") String json);

    /**
     * 查看订阅活动
     */
    @POST("app/activityreviewlist")
    Observable<ApiResult> activityWatchList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 活动列表
     */
    @POST("app/activitylist")
    Observable<ApiResult> activityList(@QueryMap Map<String, Object> params);

    /**
     * 活动专栏列表
     */
    @POST("app/activityterm")
    Observable<ApiResult> activityColumnList();

    /**
     * 直播列表
     */
    @POST("app/livelist")
    Observable<ApiResult> directBroadcastList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 提交 我要分享
     */
    @POST("app/addPersonActivity")
    Observable<ApiResult> commitLeakUp(@QueryMap Map<String, Object> params);

    /**
     * 获取 我要分享 详情
     */
    @POST("app/personactivitydetail")
    Observable<ApiResult> leakUpDetail(@Query("id") String id);

    /**
     * 获取 活动创客名人 列表
     */
    @POST("app/personactivitylist")
    Observable<ApiResult> loadPersonalActListData(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 活动详情
     */
    @POST("app/activitydetail")
    Observable<ApiResult> activityDetail(@Query("id") String activityId);

    /**
     * 查看活动评论
     */
    @POST("app/activitycomment")
    Observable<ApiResult> activityComment(@Query("pageno") int pageno, @Query("pagesize") int pagesize, @Query("id") String id);

    /**
     * 活动点赞或取消点赞
     */
    @POST("app/addActivityPraise")
    Observable<ApiResult> avtivityPraiseOrUnParise(@Query("activityid") String activityid);

    /**
     * 添加活动评论
     */
    @POST("app/saveactivitycomment")
    Observable<ApiResult> sendActivityComment(@Query("id") String id, @Query("content") String content);

    /**
     * 提交积分抽奖
     */
    @POST("goods/activityordersubmit")
    Observable<ApiResult> activityOrderSubmit(@Query("activityid") String activityid, @Query("pricetotal") String pricetotal);

    /**
     * 纸书预订
     */
    @POST("goods/goodsregistrationn")
    Observable<ApiResult> noteBook(@QueryMap Map<String, Object> params);

    /**
     * 检索纸书
     */
    @POST("goods/searchbooks")
    Observable<ApiResult> checkBookList(@Query("keyword") String keyword, @Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 我的收藏列表
     */
    @POST("user/fav")
    Observable<ApiResult> favoriteList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 取消收藏
     */
    @GET("user/favdel")
    Observable<ApiResult> favoriteToItemList(@Query("id") String id);


    /**
     * 收藏
     */
    @POST("user/favadd")
    Observable<ApiResult> UserFavadd(@Query("id") int id, @Query("type") String type);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("user/updatepwd")
    Observable<ApiResult> ModifyPassWord(@Field("olduserpwd") String olduserpwd, @Field("userpwd") String userpwd);

    /**
     * 我的活动列表
     */
    @POST("user/myactivity")
    Observable<ApiResult> myActiviesList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 绑定会员卡
     */
    @POST("app/bindingcard")
    Observable<ApiResult> bindVIP(@Query("cardno") String cardno, @Query("membername") String membername);

    /**
     * 查询会员信息
     */
    @POST("app/lookcard")
    Observable<ApiResult> checkVIPCard();

    /**
     * 订单提交
     */
    @POST("goods/ordersubmit")
    Observable<ApiResult> orderSubmit(@QueryMap Map<String, Object> params);

    /**
     * 读取自提码等订单信息
     */
    @POST("goods/showqrcode")
    Observable<ApiResult> orderSubmitToSelf(@Query("orderid") String orderid);

    /**
     * 纸书下单
     */
    @POST("goods/ordergetbook")
    Observable<ApiResult> orderSubmitToServer(@Query("orderid") String orderid);

    /**
     * 计算运费
     */
    @POST("goods/goodsfreight")
    Observable<ApiResult> getFreight(@QueryMap Map<String, Object> params);

    /**
     * 读取确认订单信息
     */
    @POST("goods/checkstand")
    Observable<ApiResult> checkStand(@Query("data") String data);

    /**
     * 通过订单号获取读物详情
     */
    @POST("goods/orderdetail")
    Observable<ApiResult> orderDetail(@Query("orderid") String orderid);


    /**
     * 反馈列表
     */
    @POST("user/feedback")
    Observable<ApiResult> suggestionList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 提交反馈
     */
    @POST("user/feedbacksubmit")
    Observable<ApiResult> suggestionToCommit(@Query("content") String content);

    /**
     * 更新调用支付金额的参数
     */
    @POST("pay/submitpay")
    Observable<ApiResult> alipay(@Query("orderid") String orderid, @Query("type") String type, @Query("payment") int payment);

    /**
     * 发布话题
     */
    @POST("hobbygroup/savenotes")
    Observable<ApiResult> sendForumTopic(@Query("title") String title, @Query("content") String content, @Query("hobbyid") String hobbyid);

    /**
     * 纸书订单退款
     */
    @POST("goods/goodsrefund")
    Observable<ApiResult> orderRefund(@Query("type") String type, @Query("relevanceid") String relevanceid);

    /**
     * 加载圈子论坛列表
     */
    @POST("hobbygroup/noteslist")
    Observable<ApiResult> communityForumList(@Query("hobbyid") String hobbyid, @Query("type") int type, @Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 系统信息
     */
    @POST("app/systeminfo")
    Observable<ApiResult> systemInfo(@Query("type") String type);

    /**
     * 获取系统日期
     */
    @POST("user/getserverdate")
    Observable<ApiResult> getServerDate();

    /**
     * 删除订单记录
     */
    @POST("user/deleteorder")
    Observable<ApiResult> orderDel(@Query("orderid") String orderid);

    /**
     * 取消订单
     */
    @POST("goods/cancelorder")
    Observable<ApiResult> orderCancel(@Query("orderid") String orderid);

    /**
     * 显示二维码
     */
    @POST("goods/showqrcode")
    Observable<ApiResult> orderCodeShow(@Query("orderid") String orderid);

    /**
     * 按类型列出订单信息
     */
    @POST("user/orderrecord")
    Observable<ApiResult> orderRecord(@Query("status") int status, @Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 显示购物车数量
     */
    @POST("goods/shoppingcartnum")
    Observable<ApiResult> GetShoppingCartNum();

    /**
     * This overload hits the same user/orderrecord endpoint as the three-argument version but has
     * no status parameter, so the URL carries no status key at all. For example, orderRecord(1,
     * 10) becomes user/orderrecord?pageno=1&pagesize=10, while orderRecord(2, 1, 10) adds
     * status=2. The result for a request without status is decided by the server. Callers pick the
     * overload by how many ints they pass, so swapping argument order in either method would
     * silently send the wrong values.
     */
    @POST("user/orderrecord")
    Observable<ApiResult> orderRecord(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 获取图书分类信息
     */
    @POST("hobbygroup/categorylist")
    Observable<ApiResult> categorylist();

    /**
     * 圈子评论列表
     */
    @POST("hobbygroup/notereplylist")
    Observable<ApiResult> communityCommentList(@Query("notesid") String notdesid, @Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 发表评论
     */
    @POST("hobbygroup/savenotereply")
    Observable<ApiResult> communitySendComment(@Query("notesid") String notesid, @Query("content") String connent);

    /**
     * 圈子详情
     */
    @POST("hobbygroup/notesDetail")
    Observable<ApiResult> communityDetail(@Query("notesid") String notesid);

    /**
     * 查找图书信息
     */
    @POST("goods/goodsdetails")
    Observable<ApiResult> goodDetails(@Query("goodsid") String goodsid);

    /**
     * 按金额获取商品优惠列表
     */
    @POST("goods/goodsdiscount")
    Observable<ApiResult> goodsDiscountList(@Query("pageno") int pageno, @Query("pagesize") int pagesize, @Query("money") float money);

    /**
     * 查看积分商城
     */
    @GET("app/scoreshoplist")
    Observable<ApiResult> integralShopList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 通过积分兑换纸书
     */
    @POST("app/getscoreshop")
    Observable<ApiResult> integralExchange(@Query("id") int id, @Query("addressid") int addressid, @Query("ispostage") int ispostage);

    /**
     * This overload reaches app/getscoreshop without an addressid, so the request carries only id
     * and ispostage. For example, integralExchange(5, 0) becomes
     * app/getscoreshop?id=5&ispostage=0, whereas the three-argument form with address 9 would add
     * addressid=9 between them. Both overloads take plain ints, so Java picks between them purely
     * by argument count. A call that passes three values always sends an addressid, even a zero
     * one.
     */
    @POST("app/getscoreshop")
    Observable<ApiResult> integralExchange(@Query("id") int id, @Query("ispostage") int ispostage);

    /**
     * 浏览积分商城项目详情
     */
    @POST("app/scoreshopdetail")
    Observable<ApiResult> integralDetail(@Query("id") int id);

    /**
     * 积分商城兑换积分
     */
    @POST("app/scoreshopreceive")
    Observable<ApiResult> integralShopExchange(@Query("id") String id);

    /**
     * 积分记录
     */
    @POST("user/score")
    Observable<ApiResult> integralList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 积分兑换记录
     */
    @POST("app/myscoreshop")
    Observable<ApiResult> integralNote(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 获取阅书时光热门搜索
     */
    @POST("goods/hotsearch")
    Observable<ApiResult> hotSearch();

    /**
     * 获取阅书时光订阅排行
     */
    @POST("app/sellerbooklist")
    Observable<ApiResult> bookRanking(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 添加购物车商品
     */
    @POST("goods/shoppingcartadd")
    Observable<ApiResult> shoppingCartAdd(@Query("id") String id, @Query("num") String num);

    /**
     * 删除购物车商品
     */
    @GET("goods/shoppingcartdel")
    Observable<ApiResult> shoppingCartDel(@Query("ids") String ids);

    /**
     * 添加商品编号书单
     */
    @POST("goods/shoppingcartbatchadd")
    Observable<ApiResult> shoppingCartPatchAdd(@Query("data") String data);

    /**
     * 收货人地址列表
     */
    @POST("user/shippingaddresslist")
    Observable<ApiResult> addressList();

    /**
     * 获取默认收货人地址
     */
    @POST("user/defaultshippingaddress")
    Observable<ApiResult> addressToGetDefault();

    /**
     * 购物车列表
     */
    @POST("goods/shoppingcart")
    Observable<ApiResult> shoppingCartList(@Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * 获取收货人地址
     */
    @POST("user/shippingaddress")
    Observable<ApiResult> addressToGetById(@Query("id") int id);

    /**
     * 收货地址新增/修改
     */
    @POST("user/shippingaddressadd")
    Observable<ApiResult> addressToAddOrRevise(@QueryMap Map<String, String> params);

    /**
     * 收货地址删除
     */
    @POST("user/shippingaddressdel")
    Observable<ApiResult> addressToDel(@Query("id") int id);

}
