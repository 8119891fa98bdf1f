package com.common;

/**
 * EventBus 事件类型
 */
public enum BaseEventType {
    Event_Logout,                       // 退出登录/登录过期
    Event_Login_Refresh,                // 登录后刷新
    Event_Load_LoginInfo,               // 重新加载登录信息
    Event_Refresh_UserInfo,             // 刷新用户信息
    Event_Refresh_Integal_UserInfo,     // 刷新积分等用户信息
    Event_ShoppingCartNum,              // 刷新购物车数量
    Event_Shoppingcart_Refresh,         // 刷新购物车
    Event_Refresh_ShoppingCartList,     // 刷新购物车列表
    Event_RemoveOrder,                  // 移除订单
    Event_No_Address,                   // 没有收货地址
    Event_Refresh_leakup_activity,      // 刷新个人活动列表
    Event_Refresh_PraiseNum,            // 刷新点赞数
    Event_Refresh_PraiseNum_To_Adapter, // 刷新列表中的点赞数
    Event_Refresh_Forum,                // 刷新论坛
    Event_Refresh_Forum_Item_Num,       // 刷新帖子评论数
    Event_ActivityEntroll_Back          // 活动报名返回
}
