/*
 * Home screen that inflates its layout and registers five shortcut views for clicks, passing each
 * clicked id to HomeFragmentPresenter, which chooses what to open. When getMoreApi4 is true, 20dp
 * of top padding is put on view_padding. Activity results with request code 256 are received in
 * onActivityResult, and cancelled ones are ignored.
 */
package com.lorrazo.gzgszx.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseFragment;
import com.prirario.Utils;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.presenter.HomeFragmentPresenter;
import com.lorrazo.gzgszx.viewinterface.HomeFragmentContract;

public class HomeFragment extends BaseFragment implements HomeFragmentContract.View {
    private HomeFragmentPresenter mHomeFragmentPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext.getMoreApi4()) {
            // dipToPixels turns 20dp into pixels for the current density before it is used as top
            // padding.
            mMainLayout.findViewById(R.id.view_padding).setPadding(0, Utils.dipToPixels(mContext, 20), 0, 0);
        }
    }

    @Override
    public View onSetLayout() {
        return ViewGroup.inflate(mContext, R.layout.fragment_home, null);
    }

    @Override
    public void initView() {
        // Created in initView and kept for onClick, which needs it to route clicks.
        mHomeFragmentPresenter = (HomeFragmentPresenter) createPresenter(new HomeFragmentPresenter(this, mContext));
    }

    @Override
    public void bindEvent() {
        setOnClick(R.id.tv_coupon);
        setOnClick(R.id.tv_activity);
        setOnClick(R.id.tv_server);
        setOnClick(R.id.tv_checkbook);
        setOnClick(R.id.tv_scan);
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the id is passed on, so the presenter must recognise the five ids registered in
        // bindEvent.
        mHomeFragmentPresenter.setOnClickBgId(view.getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_CANCELED result stops here before the request code is checked.
        if(resultCode != Activity.RESULT_CANCELED){
            switch (requestCode) {
                case 256:
                    if(data!=null && data.getStringExtra("result") != null){
                    }
                    break;
            }
        }
    }

    @Override
    public void setNavbarTitle(String title) {

    }

    @Override
    public void setRightText(String rightText) {

    }

}
