/*
 * Shows a bottom share panel whose grid of targets comes from one of two resource array pairs,
 * chosen by the "type" field of the JSON passed in. A grid tap first notifies the platform
 * listener. If a login record then exists, the position is mapped to a share platform or to the
 * favorite listener; otherwise the login screen opens. shareAction builds a web card from the
 * JSON's link, name and content and hands it to the share SDK, whose callbacks dismiss the panel
 * and show a toast.
 */
package com.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.DataLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.ContentAdapter;
import com.lorrazo.gzgszx.contract.IntentContract;

import org.json.JSONObject;

public class SharedboardWindow extends PopupWindow implements View.OnClickListener{

	private Activity mActivity;
	private MyBaseAdapter mAdapter;
	private OnSharedPlatformClickListener sharedPlatformlisten;
	private OnUserFavaddClickListener mUserFavaddClickListener;
	private String[] nameRes;
	private TypedArray picRes;
	/**
	 * Share data, read for its "type", "link", "name" and "content" fields. When it is null, no
	 * arrays are loaded, the grid is empty and shareAction only shows a toast.
	 */
	private final JSONObject mSharedObj;
	public interface OnSharedPlatformClickListener{
		void onSharedPlatformClickListener(int type);
	}
	
	public interface OnUserFavaddClickListener{
		void onUserFavaddClickListener(int type);
	}

	@SuppressWarnings("deprecation")
	public SharedboardWindow(final Activity activity,JSONObject obj){
		this.mSharedObj = obj;
		mActivity = activity;
		if(obj!=null){
			// "SettingActivity" selects the app arrays. Any other type selects the resource
			// arrays, whose first slot is the favorite action. The click switch below depends on
			// this order.
			if(obj.optString("type").equals("SettingActivity")){
				nameRes = mActivity.getResources().getStringArray(R.array.umeng_shared_name_app);
				picRes = mActivity.getResources().obtainTypedArray(R.array.umeng_shared_pic_app);
			}else{
				nameRes = mActivity.getResources().getStringArray(R.array.umeng_shared_name_res);
				picRes = mActivity.getResources().obtainTypedArray(R.array.umeng_shared_pic_res);
			}
		}
		final View sharedBoardLayout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.umeng_shared_window, null);
		this.setContentView(sharedBoardLayout);//设置弹框布局
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置弹框宽度 充满
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹框高度--包裹
        this.setFocusable(true);//获取焦点
        
        // On older Android versions a PopupWindow reacts to outside touches only when it has a
        // background, so the transparent drawable is set together with setOutsideTouchable.
        this.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_transparent));
        this.setOutsideTouchable(true);//设置点击弹框之外 弹框消失
        GridView gridView = (GridView) sharedBoardLayout.findViewById(R.id.gridViewShared);
        // One column per entry keeps all targets in a single row. With no arrays loaded the count
        // is 0.
        gridView.setNumColumns(nameRes != null ? nameRes.length : 0);//设置总列数
        mAdapter = new MyBaseAdapter(activity);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {	
				// This listener fires on every tap, before the login check, so it also runs when
				// the tap ends in the login screen.
				if(sharedPlatformlisten!=null){
					sharedPlatformlisten.onSharedPlatformClickListener(position);
				}
				if(mSharedObj!=null){
					if(DataLoader.getInstance(mActivity).getLoginInfo()!=null){
						if(mSharedObj.optString("type").equals("SettingActivity")){
							// With the app arrays, positions 0 to 3 map to WEIXIN, WEIXIN_CIRCLE,
							// QQ and QZONE.
							switch (position) {
							case 0:
								shareAction(SHARE_MEDIA.WEIXIN);
								break;
							case 1:			
								shareAction(SHARE_MEDIA.WEIXIN_CIRCLE);
								break;
							case 2:		
								shareAction(SHARE_MEDIA.QQ);
								break;
							case 3:		
								shareAction(SHARE_MEDIA.QZONE);
								break;
							}
						}else{
							// With the resource arrays, position 0 goes to the favorite listener
							// and positions 1 to 4 are the same platforms shifted by one. For
							// example, position 2 shares to WEIXIN_CIRCLE.
							switch (position) {
							case 0:
								if(mUserFavaddClickListener!=null){
									mUserFavaddClickListener.onUserFavaddClickListener(position);
								}
								break;
							case 1:
								shareAction(SHARE_MEDIA.WEIXIN);
								break;
							case 2:			
								shareAction(SHARE_MEDIA.WEIXIN_CIRCLE);
								break;
							case 3:		
								shareAction(SHARE_MEDIA.QQ);
								break;
							case 4:		
								shareAction(SHARE_MEDIA.QZONE);
								break;
							}
						}
					}else{
						IntentContract.IntentToLogin(mActivity, 1,"BookstoreDetailActivity");
					}
				}		
			}			
		});
        sharedBoardLayout.findViewById(R.id.cancle).setOnClickListener(this);
        sharedBoardLayout.findViewById(R.id.fenxiang).setOnClickListener(this);
        sharedBoardLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that ends above the top of the toplayout view dismisses the window. For
				// example, with that top at 300 px, lifting at y = 120 dismisses it but y = 400
				// does not. Returning true consumes every touch on the root layout.
				int height = sharedBoardLayout.findViewById(R.id.toplayout).getTop();//获取弹出框顶部的位置
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
	                if (y < height) {
	                    dismiss();//消失
	                }
	            }
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.fenxiang:
			Toast.makeText(mActivity, "请选择分享平台", Toast.LENGTH_SHORT).show();
			break;
		case R.id.cancle:
			dismiss();
			break;
		}
	}
	
	public void setOnSharedPlatformClickListener(OnSharedPlatformClickListener listener) {
		this.sharedPlatformlisten = listener;
	}

	public void setOnUserFavaddClickListener(OnUserFavaddClickListener listener){
		this.mUserFavaddClickListener = listener;
	}
	
	class MyBaseAdapter extends ContentAdapter {

		public MyBaseAdapter(Context context) {
			super(context);
		}
		@Override
		public int getCount() {
			
			// The count comes from the names. The icon array needs at least as many entries,
			// because getView indexes both arrays by the same position.
			return nameRes!=null?nameRes.length:0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.listcell_umeng_shared, null);
			TextView textView = ((TextView)view.findViewById(R.id.textView));
			textView.setText(nameRes[position]);
			((ImageView)view.findViewById(R.id.imgView)).setImageDrawable(picRes.getDrawable(position));
			return view;
		}
	}

	public void shareAction(final SHARE_MEDIA plat){
		// Every outcome except onStart dismisses the panel if it is still showing and then shows a
		// toast, so the window closes whether the share succeeds, fails or is cancelled.
		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				Log.d("plat","platform"+platform);
				if(isShowing()){
					dismiss();
				}
				Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				if(isShowing()){
					dismiss();
				}
				Toast.makeText(mActivity,"分享失败", Toast.LENGTH_SHORT).show();
				if(t!=null){
					Log.d("throw","throw:"+t.getMessage());
				}
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				if(isShowing()){
					dismiss();
				}
				Toast.makeText(mActivity, "取消分享", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}
		};
		
		if(mSharedObj!=null){		
			UMWeb web = new UMWeb(mSharedObj.optString("link"));
			web.setTitle(mSharedObj.optString("name"));//标题
			web.setThumb(new UMImage(mActivity,  BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.logo)));  //缩略图
			// The content field becomes the description only when the link equals this fixed share
			// address exactly. Any other link gets a two-space description.
			String link = "http://www.bookapp.example/share/";
			if(link.equals(mSharedObj.optString("link"))){
				web.setDescription(mSharedObj.optString("content"));//描述
			}else{
				web.setDescription("  ");
			}
			
			// The JSON name is sent as both the card title and the share text.
			new ShareAction(mActivity).setPlatform(plat)//传入平台
			.withText(mSharedObj.optString("name"))
			.setCallback(umShareListener)//回调监听器
			.withMedia(web)
			.share();
		}else{
			Toast.makeText(mActivity, "分享内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	
}
