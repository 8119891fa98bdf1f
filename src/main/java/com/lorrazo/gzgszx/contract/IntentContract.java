/*
 * Static helpers that each build an Intent for one screen, put that screen's parameters into
 * extras (sometimes inside a nested Bundle) under fixed key strings, and start it. The receiving
 * screen finds a value only under the exact, case-sensitive key and type used here, so keys and
 * types must match on both sides. The login helpers first call deleteOauth to drop stored
 * third-party authorization. Besides the helpers, the class keeps static flags and lookup arrays
 * that any screen can read or change for as long as the process lives.
 */
package com.lorrazo.gzgszx.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorrazo.gzgszx.WebViewActivity;
import com.lorrazo.gzgszx.bean.Mine.UserDictionary;
import com.lorrazo.gzgszx.bean.account.UserInfo;
import com.lorrazo.gzgszx.bean.home.ActivityDetail;
import com.lorrazo.gzgszx.bean.home.ActivityEnroll;
import com.lorrazo.gzgszx.view.account.LoginActivity;
import com.lorrazo.gzgszx.view.account.RegisterActivity;
import com.lorrazo.gzgszx.view.account.ShoppingCartListActivity;
import com.lorrazo.gzgszx.view.chat.ChatActivity;
import com.lorrazo.gzgszx.view.home.ActivityDetailActivity;
import com.lorrazo.gzgszx.view.home.ActivityEnrollActivity;
import com.lorrazo.gzgszx.view.home.ActivityEnrollPayActivity;
import com.lorrazo.gzgszx.view.home.BookstoreDetailActivity;
import com.lorrazo.gzgszx.view.home.DiscountDetailActivity;
import com.lorrazo.gzgszx.view.home.DiscountOfflineDetailActivity;
import com.lorrazo.gzgszx.view.home.NewsDetailActivity;
import com.lorrazo.gzgszx.view.integral.IntegralDetailActivity;
import com.lorrazo.gzgszx.view.mine.GetBackPassWordActivity;
import com.lorrazo.gzgszx.view.mine.UserDictionaryActivity;
import com.lorrazo.gzgszx.view.mine.UserDictionaryInputActivity;
import com.lorrazo.gzgszx.view.pay.OrderDetailActivity;
import com.lorrazo.gzgszx.view.pay.OrderPayActivity;
import com.lorrazo.gzgszx.view.pay.OrderPayStyleActivity;

import java.util.ArrayList;

/**
 * intent跳转的管理类
 * 
 *
 */
public class IntentContract {

	/**
	 * A mutable static, so a reassignment by any screen is seen by every later reader in the same
	 * process.
	 */
	public static int resultCode=200;
	
	public static String Activity_AddressList="AddressListActivity";
	public static String Activity_IntegralDetail="IntegralDetailActivity";
	
	
	/**
	 * Process-wide flags that one screen sets and another reads later. They are plain statics, so
	 * they return to false only when the process restarts or some code resets them.
	 */
	public static boolean flag_callBack_To_Main = false;
	public static boolean flag_callBack_To_Activity_Detail = false;
	public static boolean isPaySusccess_from_OrderDetailActivity = false;
	
	public static boolean flag_change_login_state = false;
	
	// 系统信息和帮助
	public static String[] type={"scan","self","service","user","score","aftersales"};
	/**
	 * Parallel to type: typeTitle[i] is the title for type[i]. For example, index 0 pairs scan
	 * with 扫码购 and index 5 pairs aftersales with 售后服务. Both arrays must keep the same length and
	 * order.
	 */
	public static String[] typeTitle={"扫码购","自助取书流程","服务台取书流程","用户协议","积分商城","售后服务"};
	
	
	/**
	 * deleteOauth casts the context to Activity, so this overload also needs an Activity at run
	 * time even though it accepts any Context. A non-Activity context throws ClassCastException.
	 */
	public static void IntentToLogin(Context context){
		deleteOauth(context);
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Same as above, with the caller's name added under fromWhere.
	 */
	public static void IntentToLogin(Context context,String classname){
		deleteOauth(context);
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("fromWhere", classname);
		context.startActivity(intent);
	}
	
	/**
	 * startActivityForResult exists only on Activity, so this overload takes one. The login result
	 * returns to that Activity's onActivityResult with requsetcode.
	 */
	public static  <T> void IntentToLogin(Activity context, int requsetcode, String classname){
		deleteOauth(context);
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("fromWhere", classname);
		context.startActivityForResult(intent, requsetcode);
	}
	
	/**
	 * commit() writes the emptied shareSdkInfo preferences synchronously before any share-SDK call
	 * runs. After that, authorization is removed for QQ, QZone and three WeChat targets. Each call
	 * casts the context to Activity, so callers must pass an Activity.
	 */
	public static void deleteOauth(Context context){
		context.getSharedPreferences("shareSdkInfo", Context.MODE_PRIVATE).edit().clear().commit();
		UMShareAPI.get(context).deleteOauth((Activity) context, SHARE_MEDIA.QQ,null);
		UMShareAPI.get(context).deleteOauth((Activity) context, SHARE_MEDIA.QZONE,null);
		UMShareAPI.get(context).deleteOauth((Activity) context, SHARE_MEDIA.WEIXIN,null);
		UMShareAPI.get(context).deleteOauth((Activity) context, SHARE_MEDIA.WEIXIN_FAVORITE,null);
		UMShareAPI.get(context).deleteOauth((Activity) context, SHARE_MEDIA.WEIXIN_CIRCLE,null);
	}
	
	public static void IntentToRegister(Context context){
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转至最新资阅详情
	 * @param context
	 * @param id
	 * @param url
	 */
	public static void IntentToNewsDetails(Context context,String id,String url){
		// The two values are put in a Bundle that putExtras copies into the intent extras. The
		// detail screen can therefore read them with getStringExtra or through getExtras alike.
		Bundle bundle = new Bundle();
		bundle.putString("newsId", id);
		bundle.putString("url", url);
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转至折扣详情
	 * @param context
	 * @param id
	 */
	public static void IntentToDiscountsDetails(Context context,String id){
		// The online and offline discount helpers use the same key, discountId; only the target
		// screen differs.
		Bundle bundle = new Bundle();
		bundle.putString("discountId", id);
		Intent intent = new Intent(context, DiscountDetailActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转至 折扣(线下) 详情
	 * @param context
	 * @param id
	 */
	public static void IntentToDiscountsOfflineDetails(Context context,String id){
		Bundle bundle = new Bundle();
		bundle.putString("discountId", id);
		Intent intent = new Intent(context, DiscountOfflineDetailActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	
	/** 书店服务 */
	public static void IntentBookshopService(Context context,String id,String url){
		// The url extra is added only when it is non-null and non-empty. For null or "", the extra
		// is absent and getStringExtra("url") returns null on the receiving side.
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("isBookshopService", true);
		intent.putExtra("id", id);
		if(url!=null && url.length()>0) intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	public static void IntentBookshopDetails(Context context,String id){
		Bundle bundle = new Bundle();
		bundle.putString("bookstoreId", id);
		Intent intent = new Intent(context, BookstoreDetailActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	
	public static void IntentIntegralDetails(Context context,int id){
		// The id is stored as an int, so the receiver must use getIntExtra. Reading it with
		// getStringExtra returns null.
		Intent intent = new Intent(context, IntegralDetailActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转至webview页面
	 * @param context
	 * @param url
	 */
	public static void IntentBookstoreWebView(Context context,String url){
		// Plain web view mode: only url is set, with none of the flag keys the other
		// WebViewActivity helpers add.
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转至活动详情页面
	 */
	public static void IntentToActivityDetails(Context context,String id,String name){
		Bundle bundle = new Bundle();
		bundle.putString("activityId", id);
		bundle.putString("name", name);
		Intent intent = new Intent(context, ActivityDetailActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/** 系统信息  图片详情 */
	public static void IntentToImageInfo(Context context,String id,String title,String url){
		// Identical to IntentToActivityImageInfo except for the flag key, isImageInfo instead of
		// isActivityImageInfo. That key is all that tells the two intents apart.
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("isImageInfo", true);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	/**  活动详情  图片详情 */
	public static void IntentToActivityImageInfo(Context context,String id,String title,String url){
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("isActivityImageInfo", true);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	
	/**
	 * 跳转至活动下单
	 */
	public static void IntentToActivityOrderPay(Context context,String data){
		// The data string is passed through as is; nothing here parses or checks it.
		Intent intent = new Intent(context, OrderPayActivity.class);
		intent.putExtra("data", data);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转至活动报名
	 */
	public static void IntentToActivityEnroll(Context context, ActivityDetail detailObj){
		// detailObj goes into a nested Bundle stored under the extra key bundle. The receiver must
		// first get that Bundle and then read detailObj from it. Looking detailObj up directly on
		// the intent finds nothing.
		Intent intent = new Intent(context, ActivityEnrollActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("detailObj", detailObj);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
	
	
	/**
	 * 跳转至系统信息详情
	 */
	public static void IntentoActivityWebView(Context context,String title,String type){
		// The systemInfo flag marks this mode. title and type take strings such as typeTitle[5]
		// 售后服务 paired with type[5] aftersales, the same index in both arrays.
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("systemInfo", true);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	
	/** 
	 * 跳转至购物车 
	 * */
	public static void IntentToActivityShoppingCartList(Context context){
		Intent intent = new Intent(context, ShoppingCartListActivity.class);
		context.startActivity(intent);
	}

	/** 
	 * 跳转至 支付方式页面 
	 * */
	public static void IntentToActivityOrderPayStyle(Context context,float totalPrice,String orderid,String delivery,String ordernum){
		// totalPrice is stored as a float, so the receiver must read it with getFloatExtra.
		// delivery travels as a String.
		Intent intent = new Intent(context, OrderPayStyleActivity.class);
		intent.putExtra("totalprice", totalPrice);
		intent.putExtra("orderId", orderid);
		intent.putExtra("delivery", delivery);
		intent.putExtra("ordernum", ordernum);
		context.startActivity(intent);
	}
	
	/** 
	 * 跳转到活动订单支付
	 * */
	public static void IntentToActivityEnrollPay(Context context,ActivityDetail detailObj,ArrayList<ActivityEnroll> enrollData,double totalPrice){
		// Two carriers are mixed here. enrollData goes directly on the intent as a Serializable
		// ArrayList, so each ActivityEnroll must be serializable when the intent is sent.
		// detailObj and totalPrice go into the nested bundle extra, and totalPrice is a double
		// read with getDouble.
		Intent intent = new Intent(context, ActivityEnrollPayActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("enrollData", enrollData);
		bundle.putSerializable("detailObj", detailObj);
		bundle.putDouble("totalPrice", totalPrice);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
	
	/** 
	 * 跳转至 订单详情 
	 * */
	public static void IntentToActivityOrderDetail(Context context,String orderid,int position){
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("orderId", orderid);
		// position is the row index in the order list; the detail screen's remove-order event
		// carries the order id instead, and the list removes the row with that id.
		intent.putExtra("position", position);
		context.startActivity(intent);
	}
	
	/** 用户词典列表的跳转*/
	public static  <T> void IntentToActivityUserDictionary(Activity context,int requsetcode,String classname,String title,String type,String content,UserDictionary userDictionary){
		// The started screen returns to this Activity's onActivityResult with requsetcode. Passing
		// userDictionary through putExtra compiles only because UserDictionary is Serializable or
		// Parcelable.
		Intent intent = new Intent(context, UserDictionaryActivity.class);
		intent.putExtra("fromWhere", classname);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("content", content);
		intent.putExtra("userDictionary", userDictionary);
		context.startActivityForResult(intent,requsetcode);	
	}
	
	/** 用户修改字典输入*/
	public static  <T> void IntentToActivityUserDictionaryInput(Activity context,int requsetcode,String classname,String title,String type,UserInfo userInfo){
		// The user object goes under the lowercase key userinfo, unlike userDictionary in the
		// helper above. Keys are case-sensitive, so the receiver must use this exact spelling.
		Intent intent = new Intent(context, UserDictionaryInputActivity.class);
		intent.putExtra("fromWhere", classname);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("userinfo", userInfo);
		context.startActivityForResult(intent,requsetcode);
	}
	/** 找回密码*/
	public static void IntentToGetBackPassWord(Context context){
		Intent intent = new Intent(context, GetBackPassWordActivity.class);
		context.startActivity(intent);
	}
	
	/** 聊天界面 */
	public static void IntentToChatActivity(Context context,String peerId){
		// The peer id uses the capitalized key PeerId, which differs from the lowercase keys used
		// elsewhere. A lookup under peerId would return null.
		Intent chatIntent = new Intent(context, ChatActivity.class);
        chatIntent.putExtra("PeerId", peerId);
        context.startActivity(chatIntent);
	}
	
}
