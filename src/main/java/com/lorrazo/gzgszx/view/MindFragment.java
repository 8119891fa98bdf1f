/*
 * Shows the account header of a profile screen and routes taps on its entries to other screens. On
 * create it may pad the top view and wires a MindFragmentPresenter, asking it to load data only
 * when DataLoader holds a login record. The presenter answers through updateLoginInfo, which fills
 * the header, copies name, score and picture into the shared login record and posts a sticky
 * refresh event. EventBus events switch the header between its logged-in and logged-out states.
 * The view fields are assigned only in initUIView, so the event handlers and updateLoginInfo rely
 * on it having run first.
 */
package com.lorrazo.gzgszx.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseFragment;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.prirario.Utils;
import com.prirario.widget.GlideLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.lorrazo.gzgszx.bean.account.UserInfo;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.MindFragmentPresenter;
import com.lorrazo.gzgszx.viewinterface.MindFragmentContract;

import de.greenrobot.event.EventBus;

public class MindFragment extends BaseFragment implements MindFragmentContract.View {
	private static final int LOGIN_REQUEST_CODE = 1;
	private RelativeLayout mrl_my_header_nologin;
	private LinearLayout mll_levelInfo;

	private TextView mTvUsername;
	private TextView mTvJifen;
	private TextView mTvLevel;
	private ImageView mIvHand;
	private ImageView mIvEdit;

	/**
	 * Snapshot of the login record taken in initUIView; the other handlers read DataLoader again
	 * rather than this field.
	 */
	private LoginUserInfo mLoginUserInfo;
	private MindFragmentPresenter mMindFragmentPresenter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When getMoreApi4 is true, the top padding view gets 20dp of top padding, converted to
		// pixels for this device.
		if(mContext.getMoreApi4()){
			View view_padding = mMainLayout.findViewById(R.id.view_padding);
			int h = Utils.dipToPixels(mContext,20);
			view_padding.setPadding(0,h,0,0);
		}

		mMindFragmentPresenter = (MindFragmentPresenter) createPresenter(new MindFragmentPresenter(this,mContext));
		// Without a login record nothing is requested, and the header stays in whatever state
		// initUIView set.
		if(DataLoader.getInstance(mContext).getLoginInfo()!=null){
			mMindFragmentPresenter.loadData();
		}

	}

	@Override
	public void onEventMainThread(BaseEvent event) {
		super.onEventMainThread(event);
		// Read once for the logout and user-info cases; the login-refresh case queries DataLoader
		// again itself.
		LoginUserInfo info = DataLoader.getInstance(mContext).getLoginInfo();
		switch((BaseEventType)event.type){
			case Event_Logout:
				// The header is reset only if the record is really gone, and unlike initUIView's
				// logged-out branch this also hides the level row.
				if(info == null){
					mrl_my_header_nologin.setVisibility(View.VISIBLE);
					mTvUsername.setVisibility(View.INVISIBLE);
					mIvHand.setImageResource(R.mipmap.ico_touxiang);
					mIvEdit.setVisibility(View.INVISIBLE);
					mll_levelInfo.setVisibility(View.INVISIBLE);
				}
				break;
			case Event_Login_Refresh:
				if(DataLoader.getInstance(mContext).getLoginInfo()!=null){
					initUIView();
				}
				break;
			case Event_Refresh_UserInfo:
				if(info != null) {
					// Fills the header from the local record at once, then reloads, so
					// updateLoginInfo can overwrite it with server data.
					mTvJifen.setText("积分：" + info.score);
					mTvUsername.setText(info.name);
					GlideLoader.loadRoundImage(mContext, mIvHand, R.mipmap.ico_touxiang, info.picurl);
					mMindFragmentPresenter.loadData();
				}
				break;
			case Event_Load_LoginInfo:
				if(info != null){
					mMindFragmentPresenter.loadData();
				}
				break;
		}
	}

	@Override
	public View onSetLayout() {
		return ViewGroup.inflate(mContext,R.layout.fragment_mind,null);
	}

	public void initView() {


	}
	public void bindEvent() { }

	@Override
	public void initUIView() {
		mIvHand = (ImageView) mMainLayout.findViewById(R.id.iv_hand);
		mTvUsername = (TextView) mMainLayout.findViewById(R.id.tv_name);
		mTvUsername.setVisibility(View.VISIBLE);
		mll_levelInfo =(LinearLayout) mMainLayout.findViewById(R.id.ll_levelInfo);
		mrl_my_header_nologin = (RelativeLayout) mMainLayout.findViewById(R.id.rl_my_header_nologin);
		mTvLevel = (TextView) mMainLayout.findViewById(R.id.tv_level);
		mTvJifen = (TextView) mMainLayout.findViewById(R.id.tv_jifen);
		mIvEdit = (ImageView) mMainLayout.findViewById(R.id.iv_edit);

		// Any exception here is only printed and ends the header setup, but the click listeners
		// below are still attached.
		try {
			mLoginUserInfo = DataLoader.getInstance(mContext).getLoginInfo();
			if (mLoginUserInfo != null) {
				mrl_my_header_nologin.setVisibility(View.INVISIBLE);
				// A null or empty picture URL falls back to the bundled default avatar instead of
				// calling Glide.
				if (mLoginUserInfo.picurl != null && !mLoginUserInfo.picurl.equals("")) {
					GlideLoader.loadRoundImage(mContext, mIvHand, R.mipmap.ico_touxiang, mLoginUserInfo.picurl);
				} else {
					mIvHand.setImageResource(R.mipmap.ico_touxiang);
				}
				mTvUsername.setText(mLoginUserInfo.name);
				mTvLevel.setText("等级：" + mLoginUserInfo.level);
				mTvJifen.setText("积分：" + mLoginUserInfo.score);
				mIvEdit.setVisibility(View.VISIBLE);
			} else {
				mrl_my_header_nologin.setVisibility(View.VISIBLE);
				mTvUsername.setVisibility(View.INVISIBLE);
				mIvHand.setImageResource(R.mipmap.ico_touxiang);
				mIvEdit.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every listener is this fragment, so each tap ends up in onClick below and is dispatched
		// by view id.
		mMainLayout.findViewById(R.id.linearLayout_order).setOnClickListener(this);
		mMainLayout.findViewById(R.id.linearLayout_message).setOnClickListener(this);
		mMainLayout.findViewById(R.id.linearLayout_jifen).setOnClickListener(this);
		mMainLayout.findViewById(R.id.linearLayout_shoucang).setOnClickListener(this);
		mMainLayout.findViewById(R.id.linearLayout_gouwuche).setOnClickListener(this);
		mMainLayout.findViewById(R.id.linearLayout_youhuijuan).setOnClickListener(this);
		mMainLayout.findViewById(R.id.linearLayout_shucheng).setOnClickListener(this);
		mMainLayout.findViewById(R.id.linearLayout_set).setOnClickListener(this);

		mMainLayout.findViewById(R.id.iv_hand).setOnClickListener(this);
		mMainLayout.findViewById(R.id.iv_edit).setOnClickListener(this);


		mMainLayout.findViewById(R.id.tv_login).setOnClickListener(this);
		mMainLayout.findViewById(R.id.tv_reg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Avatar and edit share one branch and do nothing at all when logged out; they never
			// redirect to login.
			case R.id.iv_edit:
			case R.id.iv_hand:
				if(DataLoader.getInstance(mContext).getLoginInfo()!=null){
					mMindFragmentPresenter.goToOtherActivityforId(v.getId());
				}
			break;
			case R.id.tv_login:
				intentTologin(v);
			break;
			case R.id.tv_reg:
				// Registration and the linearLayout_shucheng entry go to the presenter without any
				// login check; all other entries pass through intentTologin.
				mMindFragmentPresenter.goToOtherActivityforId(v.getId());
			break;
			case R.id.linearLayout_order:
				intentTologin(v);
			break;
			case R.id.linearLayout_message:
				intentTologin(v);
			break;
			case R.id.linearLayout_jifen:
				intentTologin(v);
			break;
			case R.id.linearLayout_shoucang:
				intentTologin(v);
			break;
			case R.id.linearLayout_gouwuche:
				intentTologin(v);
			break;
			case R.id.linearLayout_youhuijuan:
				intentTologin(v);
			break;
			case R.id.linearLayout_shucheng:
				mMindFragmentPresenter.goToOtherActivityforId(v.getId());
			break;
			case R.id.linearLayout_set:
				intentTologin(v);
			break;
		}
	}



	/**
	 *如果没有登录信息，跳入登录页面，否则，直接根据View.Id去到指定页面
	 * @param view
	 */
	private void intentTologin(View view) {
		if(DataLoader.getInstance(mContext).getLoginInfo()==null){
			IntentContract.IntentToLogin(mContext,"MindFragment");
		}else{
			mMindFragmentPresenter.goToOtherActivityforId(view.getId());
		}
	}

	@Override
	public void unsubscribe() {
		mMindFragmentPresenter.unsubscribe();
	}

	@Override
	public void updateLoginInfo(UserInfo info) {
		// Both the presenter's result and the local record must exist, so a result that arrives
		// after logout is dropped.
		if(info != null && DataLoader.getInstance(mContext).getLoginInfo()!=null) {
			mll_levelInfo.setVisibility(View.VISIBLE);
			if (info.picurl != null && !info.picurl.equals("")) {
				GlideLoader.loadRoundImage(mContext, mIvHand, R.mipmap.ico_touxiang, info.picurl);
			} else {
				mIvHand.setImageResource(R.mipmap.ico_touxiang);
			}
			mTvUsername.setText(info.name);
			mTvLevel.setText("等级：" + info.level);
			mTvJifen.setText("积分：" + info.score);
			// Runs after the views are filled, so subscribers to the sticky event see the record
			// already updated.
			refeshIntegralUserInfo(info);
		}
	}

	/**
	 * Updates the shared login record in place rather than replacing it; the event is sticky, so
	 * subscribers registering later still receive it.
	 */
	private void refeshIntegralUserInfo(UserInfo result) {
		LoginUserInfo info = DataLoader.getInstance(mContext).getLoginInfo();
		if(info!=null) {
			info.name = result.name;
			info.score = result.score;
			info.picurl = result.picurl;
			EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_Refresh_Integal_UserInfo));
		}
	}

	@Override
	public void setRightText(String string) {
	}

	@Override
	public void setNavbarTitle(String s) {
	}


}
