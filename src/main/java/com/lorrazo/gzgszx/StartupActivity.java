/*
 * Runs the launch screen. It shows a cached startup image, fetches the remote config after a 1.5 s
 * delay with retries, and checks the installed version against that config. If no update blocks
 * launch, it tries an automatic login from saved credentials or third-party info, and each outcome
 * ends in playAd. playAd picks the next ad in rotation, shows it with a per-second countdown, and
 * then opens MainActivity. mADHandler carries both the delayed config load and the countdown, and
 * the back key stays blocked until mFinishAble is set.
 */
package com.lorrazo.gzgszx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.BaseActivity;
import com.common.AdvertiseLoader;
import com.common.CacheHandler;
import com.common.DataLoader;
import com.common.SharedPreferenceHandler;
import com.utils.LogUtil;
import com.prirario.Utils;
import com.prirario.widget.MsgDialog;
import com.lorrazo.gzgszx.bean.Config;
import com.lorrazo.gzgszx.bean.account.LoginParamsItem;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.lorrazo.gzgszx.presenter.account.LoginPresenter;
import com.lorrazo.gzgszx.viewinterface.account.LoginContract;

import java.io.File;
import java.util.List;

/*
 * 引导界面
 */
public class StartupActivity extends BaseActivity implements LoginContract.View,View.OnClickListener{
	/**
	 * Gate for the back key in dispatchKeyEvent. It becomes true after a config error or when an
	 * optional update is offered.
	 */
	boolean mFinishAble = false;
	/**
	 * Config from the last successful load. playAd reads it.
	 */
	Config mConfig;
	Handler mADHandler = new Handler();
	/**
	 * Link of the ad the user tapped. When it is non-empty, intentToNextPage passes it on as the
	 * gotoUrl extra.
	 */
	String mADUrl ;
	/**
	 * Remaining ad time in milliseconds, lowered by task in 1000 ms steps.
	 */
	int mAdPlayDelay;
    /**
     * Counts config attempts. The first code-0 failure raises it to 2 and retries, and the second
     * raises it to 3 and shows the retry dialog.
     */
    private int requestNum = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launcher only brings an existing task to the front, this instance closes at
		// once so the startup flow does not run again.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
	        finish();
	    } else {
			setContentView(R.layout.activity_startup);
			createPresenter(new LoginPresenter(this, this));
			findViewById(R.id.load_progressBar).setVisibility(View.VISIBLE);
			findViewById(R.id.btnJump).setOnClickListener(this);
			configStartupImg(true);
			if(!Utils.isInternetAvaiable(mContext)){
				showIntenertAlertDialog();
			}else {
				postDelayLoadConfigData();
			}
		}

	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnJump:
				intentToNextPage();
                break;
        }
    }

    /**
     * Looks up the cached startup-image URL and the file named from it. An existing file is shown
     * only when isShow is true. A missing file starts an AdvertiseLoader download for a later
     * launch.
     */
    private void configStartupImg(boolean isShow){
		String url = CacheHandler.getStartUpImg(this);
		if(url != null){
			File file = new File(CacheHandler.getADImageDir(this),AdvertiseLoader.formatFileName(url));
			if(file.exists()){
				if(isShow)((ImageView)findViewById(R.id.imageview_startupbg)).setImageBitmap(Utils.convertToBitmap(StartupActivity.this,file.getPath()));
			}else{
				AdvertiseLoader loader = new AdvertiseLoader(getApplicationContext());
				loader.execute(url);
			}
        }
    }

    private void playAd(){
		// Ad index shown on the previous launch. -1 is treated as none yet.
		int last = CacheHandler.getAdLastPlayPosition(this);
		// Prefetches the ad due next. With last = -1 it downloads entries 0 and 1.
		saveLaunchImage(mConfig, last != -1 ? last + 1:-1);
		List<Config.Adlist> list = mConfig.adlist;
		Config.Adlist ad;
		File imgFile;
		if(list!=null&&list.size()!=0){
			// Rotates to the next ad. For example, last = 2 with 3 ads gives 3, which wraps to 0.
			int postion = last + 1;
			if(postion>=list.size())postion = 0;
			ad = null;
			if(list.get(postion)!=null){
				ad = list.get(postion);
			}
			imgFile = null;
			try {
				imgFile = new File(CacheHandler.getADImageDir(StartupActivity.this).getPath()+ "/"+
						AdvertiseLoader.formatFileName(ad.picurl));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (imgFile.exists()){
				((ImageView)findViewById(R.id.imageview_startupbg)).setImageBitmap(Utils.convertToBitmap(StartupActivity.this,imgFile.getPath()));
			}else {
				// The next ad is not cached, so this queues its download. It then falls back to
				// the previous entry, wrapping from 0 to the last one.
				saveLaunchImage(mConfig, postion);
				imgFile = null;
				if (postion == 0) {
					postion = list.size() -1;
				}else {
					postion -= 1;
				}
				if(list.get(postion)!=null){
					ad = list.get(postion);
				}
				try {
					imgFile = new File(CacheHandler.getADImageDir(StartupActivity.this).getPath()+ "/"+
							AdvertiseLoader.formatFileName(ad.picurl));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Only the index of a displayed ad is saved, so an uncached image does not advance the
			// rotation.
			if (imgFile.exists()){
				last = postion;
				CacheHandler.saveAdLastPlayPosition(this,last);
				((ImageView)findViewById(R.id.imageview_startupbg)).setImageBitmap(Utils.convertToBitmap(StartupActivity.this,imgFile.getPath()));
			}else {
				imgFile = null;
			}
			// delay is in seconds, while the countdown works in milliseconds.
			mAdPlayDelay = ad.delay *1000;
			if(imgFile == null){intentToNextPage();}
			else{

				findViewById(R.id.btnJump).setVisibility(View.VISIBLE);
				mADHandler.postDelayed(task, 0);
				final String picUrl = ad.url;
			 	findViewById(R.id.imageview_startupbg).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mADUrl = picUrl;
						intentToNextPage();
					}
				});
			}
			findViewById(R.id.load_progressBar).setVisibility(View.INVISIBLE);
		}else{
			intentToNextPage();
		}
    }	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Swallows back presses while mFinishAble is false.
		if (!mFinishAble && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void loadConfigData() {
		// Drops any earlier request so retries never leave two config subscribers running.
		if (mSubscriber != null) {
			mSubscriber.unsubscribe();
		}
		
		mSubscriber = new ProgressSubscriber<Object>(new SubscriberOnNextListener<Object>() {
			
			@Override
			public void onApiResult(Object result, ApiType apiType, Object tag) {
				if (result instanceof Config){
					mConfig = (Config) result;
					// Stores the new startup-image URL for the next launch and fetches its file
					// without replacing the image on screen.
					CacheHandler.saveStartUpImg(StartupActivity.this,mConfig.guide);
					configStartupImg(false);
					checkVersion(mConfig);
				}
			}

			@Override
			public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
				mFinishAble = true;
				// Code 0 is handled as a connection failure and retried. Any other code shows the
				// server message and the flow stops there.
				if (apiBean.code ==0){
					requestNum+=1;
					if(requestNum >= 3){
						showIntenertAlertDialog();
					}else {
						postDelayLoadConfigData();
					}
				}else {
					showMsgDialog("" + apiBean.message);
				}
			}
		}, this, false, ApiType.SysConfig, null);
		
		DataLoader.getInstance(this).LoadConfigData(mSubscriber);
	}

	/**
	 * Parses the minimum and current versions as floats, and a value that fails to parse stays 0.
	 * Below the minimum, a non-cancelable update dialog appears. From the minimum to below
	 * current, an optional one appears. Otherwise login proceeds. For example, local 5, min 4 and
	 * current 6 give the optional dialog.
	 */
	private void checkVersion(Config config){
		if(config!=null&&config.version_info!=null){
			Config.VersionInfo version_info = config.version_info;
			float minVersion = 0;
			float currentVersion = 0;
			int localVersion = Utils.getVersionNumber(StartupActivity.this);
			try {
				minVersion = Float.parseFloat(version_info.minversion);
				currentVersion = Float.parseFloat(version_info.version);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.v("localVersion="+localVersion+"__minVersion="+minVersion+"__currentVersion="+currentVersion);
			if(localVersion < minVersion){
				showUpdateDialog(false, version_info.url, version_info.description);
				findViewById(R.id.load_progressBar).setVisibility(View.INVISIBLE);
			}else {
				if (localVersion >= minVersion&&localVersion < currentVersion) {
					mFinishAble = true;
					showUpdateDialog(true, version_info.url, version_info.description);
					findViewById(R.id.load_progressBar).setVisibility(View.INVISIBLE);
				}else {
					autoLogin();
				}
			}

		}
	}
	/**
	 * Back does not close the dialog. Update opens url with a view intent and closes this screen,
	 * or shows a toast if that throws. A Cancel button exists only when cancelAble is true, and it
	 * continues with autoLogin.
	 */
	public  void showUpdateDialog(boolean cancelAble, final String url,String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		AlertDialog dia = alert.create();
		dia.setMessage(msg);
		dia.setCancelable(false);
		dia.setTitle(getString(R.string.check_new_version));
		dia.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.update), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {					
					Intent intent=new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					finish();
				} catch (Exception e) {
					Toast.makeText(StartupActivity.this, getString(R.string.url_error), Toast.LENGTH_SHORT).show();
				}
			}
		});
		if(cancelAble){
			dia.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					autoLogin();
				}
			});
		}
		
		dia.show();
	}

	/**
	 * Logs in again only while DataLoader still holds login info. Saved name and password take
	 * priority, and the third-party preferences are then wiped. Otherwise a non-zero third-party
	 * type triggers a third-party login.
	 */
	private void autoLogin(){
		DataLoader loader = DataLoader.getInstance(this);
		LoginUserInfo info =loader.getLoginInfo();
		if (info != null) {
			LoginParamsItem item = SharedPreferenceHandler.getLoginParams(mContext);
			SharedPreferences shareSdkInfoPres = getSharedPreferences("shareSdkInfo", Context.MODE_PRIVATE);
			int shareSdkLoginType = shareSdkInfoPres.getInt("shareSdk_loginType",0);
			String shareSdkOpenId = shareSdkInfoPres.getString("shareSdk_openId","");
			// Clears the login (this also empties the third-party info read above) before logging
			// in again from the saved parameters.
			DataLoader.getInstance(this).setLoginInfo(null);
			LoginPresenter lp = ((LoginPresenter) presenter);
			lp.setLoginType(1);
			if(item != null){
				((LoginPresenter) presenter).login(item.name, item.password);
				shareSdkInfoPres.edit().clear().apply();
			}else if(shareSdkLoginType!=0){
				CacheHandler.saveShareSdkInfo(mContext, shareSdkLoginType, shareSdkOpenId);
				lp.thirdLogin(shareSdkOpenId,shareSdkLoginType);
			}else{
				playAd();
			}
		}else {
			playAd();
		}

	}
	private void intentToNextPage(){
		// Stops the countdown so it cannot call this again after a tap on jump or on the ad.
		if (mADHandler != null){
			mADHandler.removeCallbacks(task);

		}
		findViewById(R.id.load_progressBar).setVisibility(View.GONE);

		Intent intent = new Intent(this, MainActivity.class);
		if(mADUrl != null&&!mADUrl.equalsIgnoreCase("")){
			intent.putExtra("gotoUrl",mADUrl);
		}
		startActivity(intent);
		finish();
	}
	/**
	 * With a delay of 3, the label reads 3, 2, 1 and 0. The value drops below zero on the fourth
	 * run, about three seconds in, and the screen is left.
	 */
	Runnable task = new Runnable() {
		@Override
		public void run() {
			((TextView)findViewById(R.id.btnJump)).setText(getString(R.string.jump)+mAdPlayDelay/1000);
			mAdPlayDelay -= 1000;
			if (mAdPlayDelay < 0){
				findViewById(R.id.btnJump).setEnabled(false);
				mADHandler.removeCallbacks(StartupActivity.this.task);
				intentToNextPage();
			}else {
				mADHandler.postDelayed(task, 1000);
			}
		}
	};
	/**
	 * A negative position downloads the first two entries, and a position inside the list
	 * downloads that entry. A position past the end downloads nothing, and null entries or empty
	 * picurl values are skipped.
	 */
	private void saveLaunchImage(Config config,int position) {

		if (config == null) return;
		List<Config.Adlist> list = config.adlist;
		if (list == null || list.size() <= 0) return;
		if( position < 0) {
			if (list.get(0) != null&&!Utils.isTextEmpty(list.get(0).picurl)) {
				AdvertiseLoader loader = new AdvertiseLoader(getApplicationContext());
				loader.execute(list.get(0).picurl);
			}
			if (list.size() > 1) {
				if (list.get(1) != null&&!Utils.isTextEmpty(list.get(1).picurl)) {
					AdvertiseLoader loader = new AdvertiseLoader(getApplicationContext());
					loader.execute(list.get(1).picurl);
				}
			}

		}else if (position>=list.size()){

		}else {
			if(list.get(position)!= null&&!Utils.isTextEmpty(list.get(position).picurl)){
				AdvertiseLoader loader = new AdvertiseLoader(getApplicationContext());
				loader.execute(list.get(position).picurl);
			}
		}
	}

	/**
	 * Success and failure both continue to playAd.
	 */
	@Override
	public void loginSuccess() {
		playAd();
	}

	@Override
	public boolean getIntentData() {
		return false;
	}

	@Override
	public void loginFail() {
		playAd();
	}


	@Override
	public void unsubscribe() {

	}

	@Override
	public void setNavbarTitle(String title) {

	}

	@Override
	public void setRightText(String rightText) {

	}

    @Override
    public void bindPhoneByShareSDKLoginInfo() {

    }

	@Override
	protected void onDestroy() {
		if (mADHandler != null) {
			// Removes the pending config load and the countdown so neither runs against a
			// destroyed activity.
			mADHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
    /**
     * Close finishes the application's tracked activities and exits the process. Retry resets the
     * attempt count and loads again after the delay.
     */
    private void showIntenertAlertDialog(){
        showTipsDialog(getString(R.string.server_data_mistake), getString(R.string.close), getString(R.string.retry), new MsgDialog.LeftBtnClickListener() {

            @Override
            public void onClick() {
				((CRMApplication)getApplication()).finishActivityList();
				finish();
				System.exit(0);
            }
        }, new MsgDialog.RightBtnClickListener() {

            @Override
            public void onClick() {
                requestNum = 1;
                postDelayLoadConfigData();
            }
        });
    }
    /**
     * Waits 1500 ms before each config request, both on first launch and on retries.
     */
    private void postDelayLoadConfigData(){
        mADHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadConfigData();
            }
        },1500);
    }
}
