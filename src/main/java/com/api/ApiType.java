package com.api;

/**
 * The constants hold no path or method of their own, and nothing in this enum ties a constant to
 * an ApiService method. A new endpoint therefore needs its constant added here separately.
 */
public enum ApiType {
    /**
     * 系统配置
     */
    SysConfig,
    /**
     * 关于我们
     */
    SysAboutUs,

    /**
     * 用户登录
     */
    UserLogin,
    /**
     * 第三方登录
     */
    UserThirdLogin,
    /**
     * 用户基本信息
     */
    User_UserInfo,

    /**
     * 注册
     */
    UserRegister,

    /**
     * 首页
     */
    Browse_IndexList,
    /**
     * 达人推荐
     */
    Browse_Shoppers,
    /**
     * 获取广告图片详情
     */
    Browse_ImageInfo,
    /**
     * 获取活动广告图片详情
     */
    Browse_ActivityImageInfo,
    /**
     * 获取服务详情
     */
    Browse_ServiceInfo,
    /**
     * 获取优惠列表
     */
    DiscountList,
    /**
     * 获取优惠详情
     */
    DiscountDetail,
    /**
     * 获取线下优惠详情
     */
    DiscountOfflineDetail,
    /**
     * 检索纸书
     */
    CheckBookList,
    /**
     * 纸书预定
     */
    NoteBook,
    /**
     * 收藏列表
     */
    FavoriteList,
    /**
     * 删除收藏
     */
    FavoriteToDelItemList,
    /**
     * 活动列表
     */
    ActivitesList,
    /**
     * 提交 我要分享
     */
    CommitLeakUp,
    /**
     * 获取 我要分享 详情
     */
    LeakUpDetail,
    /**
     * 获取 创客名人 列表
     */
    LeakUpList,
    /**
     * 优惠券列表
     */
    CouponList,
    /**
     * 反馈列表
     */
    SuggestionList,
    /**
     * 提交反馈
     */
    SuggestionToCommit,
    /**
     * 书店列表
     */
    BookStoresList,
    /**
     * 书店详情
     */
    BookStoreDetail,
    /**
     * 新闻列表
     */
    NewsList,
    /**
     * 服务列表
     */
    ServiceList,
    /**
     * 积分列表
     */
    IntegralList,
    /**
     * 积分商城列表
     */
    IntegralShopList,
    /**
     * 积分商城详情
     */
    IntegralDetail,
    /**
     * 积分兑换
     */
    IntegralExchange,
    /**
     * 积分商城兑换
     */
    IntegralShopExchange,
    /**
     * 积分兑换列表
     */
    IntegralNote,

    /**
     * 收货人地址列表
     */
    AddressList,
    /**
     * 获取默认收货人地址
     */
    AddressToGetDefault,
    /**
     * 获取指定收货人地址
     */
    AddressToGetById,
    /**
     * 添加或修改收货人地址
     */
    AddressToAddOrRervise,
    /**
     * 删除指定收货人地址
     */
    AddressToDel,
    /**
     * 我的消息
     */
    MyMessageList,
    /**
     * 获取优惠码
     */
    GetDiscount,
    /**
     * 直播列表
     */
    DirectBroadcastList,
    /**
     * 活动专栏列表
     */
    ActivityColumnList,
    /**
     * 活动列表
     */
    ActivityList,
    /**
     * 活动订阅
     */
    ActivityWatchList,
    /**
     * 活动详情
     */
    ActivityDetail,
    /**
     * 订阅或取消订阅活动
     */
    ActivityApply,
    /**
     * 活动抽奖
     */
    ActivityOrderSubmit,
    /**
     * 活动评论
     */
    ActivityComment,
    /**
     * 活动点赞
     */
    ActivityPraiseOrUnPraise,
    /**
     * 评论活动
     */
    SendActivityComment,
    /**
     * 购物车数量
     */
    ShoppingCartNum,
    /**
     * 扫码查问订书
     */
    CommonScanGoods,
    /**
     * 系统信息
     */
    SystemInfoMsg,
    /**
     * 图书分类
     */
    CategoryList,
    /**
     * 圈子详情
     */
    CommunityDetail,
    /**
     * 圈子评论列表
     */
    CommunityCommentList,
    /**
     * 圈子评论
     */
    CommunitySendComment,
    /**
     * 圈子论坛
     */
    CommunityForumList,
    /**
     * 发布话题
     */
    ForumTopic,
    /**
     * 订单详情
     */
    OrderDetail,
    /**
     * 申请退货
     */
    OrderRefund,
    /**
     * 读取确认订单信息
     */
    CheckStand,
    /**
     * 订单提交
     */
    OrderSubmit,
    /**
     * 物流邮费计算
     */
    Freight,
    /**
     * 支付接口
     */
    Alipay,
    /**
     * 读取自提码等订单信息
     */
    OrderSubmitOkToSelf,
    /**
     * 纸书下单
     */
    OrderSubmitOkToServer,
    /**
     * 订单历史
     */
    OrderRecord,
    /**
     * 删除订单
     */
    OrderDel,
    /**
     * 取消订单
     */
    OrderCancel,
    /**
     * 显示二维码
     */
    OrderCodeShow,
    /**
     * 读取购物车列表
     */
    ShoppingCartList,
    /**
     * 删除购物车商品
     */
    ShoppingCartDel,
    /**
     * 添加商品编号至书单
     */
    AddGoodsForCommonScan,

    /**
     * 添加商品编号书单
     */
    AddGoodsForPatch,

    /**
     * 用户收藏
     */
    UserFavadd,

    /**
     * 修改密码
     */
    ModifyPassWord,
    /**
     * 用户字典参数
     */
    UserDictionary,

    /**
     * 绑定VIP卡号
     */
    BingVip,
    /**
     * 查询VIP卡信息
     */
    CheckVipCard,
    /**
     * 修改个人信息
     */
    PersonalChange,
    /**
     * 忘记密码
     */
    ForgetPassWord,
    /**
     * 系统日期
     */
    ServerDate,

    /**
     * 发送短信验证码
     */
    SendPhoneCode,
    /**
     * 图书详情
     */
    BookDetail,
    /**
     * 热门搜索
     */
    HotSearch,
    /**
     * 书籍排行
     */
    BookRanking;
}
