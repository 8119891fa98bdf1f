/*
 * Shows a single points-shop item and runs its exchange flow. An IntegralDetailPresenter, built
 * from the "id" intent extra, makes the requests and calls back into the view methods here.
 * loadIntergralDetailData fills the banner, the text fields, the HTML summary and a full-screen
 * pinch-zoom pager, all from one list of image paths. It also wires two switches that keep
 * ispostage at 0 for pickup in person or 1 for mail delivery. For mail, the presenter looks up an
 * address and returns it through showExchangeDialog. addressId, set by onActivityResult after the
 * address screens, is only read on the next exchange attempt.
 */
package com.lorrazo.gzgszx.view.integral;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.prirario.Utils;
import com.prirario.widget.BannerView;
import com.prirario.widget.GlideLoader;
import com.widget.BaseSwitchView;
import com.widget.BaseTransparentDialog;
import com.widget.PinchImageView;
import com.widget.PinchImageViewPager;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.lorrazo.gzgszx.bean.integral.AddressItem;
import com.lorrazo.gzgszx.bean.integral.IntegralDetail;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.integral.IntegralDetailPresenter;
import com.lorrazo.gzgszx.viewinterface.integral.IntegralDetailContract;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 积分详情
 */
public class IntegralDetailActivity extends NavigationBarActivity implements IntegralDetailContract.View {
    private Button mBtn_exchange;
    private TextView mTv_title, mTv_score, mTv_changedcount, mTv_surplus, mTv_market_price, tv_num;
    private BaseSwitchView mSwitchview_current, mSwitchviewPostage;
    private WebView mWeb_summary;
    private BannerView mBannerView;
    private ArrayList<String> mBannerDatas;
    private RelativeLayout rl_loop_image;
    /**
     * -1 means no address has been picked yet, so a mail exchange asks the presenter for the
     * default address instead.
     */
    private int addressId = -1;
    /**
     * The detail most recently delivered by the presenter. While it is null, the exchange button
     * and both confirm paths do nothing.
     */
    private IntegralDetail integralDetail;
    private PinchImageViewPager mViewPager;
    /**
     * The address dialog and its layout are kept as fields because the click handlers set up in
     * showExchangeDialog dismiss a dialog that is only created afterwards.
     */
    BaseTransparentDialog dialog = null;
    View view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_detail);
        initView();
        // The item id comes from the "id" extra and is -1 if the extra is missing.
        createPresenter(new IntegralDetailPresenter(this, this, getIntent().getIntExtra("id", -1)));
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        setOnClick(R.id.btn_confirm_exchange);
        setOnClick(R.id.btn_close);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_close:
                // The close button hides the full-screen image viewer, which stays in the layout.
                rl_loop_image.setVisibility(View.GONE);
                break;
            case R.id.btn_confirm_exchange:
                exchangeGood();
                break;
            default:
                break;
        }
    }

    private void exchangeGood() {
        // A user who is not logged in is sent to the login screen, tagged with this screen's name,
        // instead of exchanging.
        if (DataLoader.getInstance(mContext).getLoginInfo() == null) {
            IntentContract.IntentToLogin(mContext, "IntegralDetailActivity");
        } else {
            if (integralDetail != null) {
                // surplus is a string, and only the exact value "0" counts as out of stock.
                if (integralDetail.surplus.equals("0")) {
                    super.showToast(mContext.getString(R.string.exchange_even_over));
                    return;
                } else {
                    if (integralDetail.ispostage == 0) {//为0，当面领取
                        showConfirmDialog();
                        return;
                    } else {//为1，邮寄领取
                        // The button stays disabled until showExchangeDialog runs, so repeated
                        // taps cannot start more address lookups.
                        mBtn_exchange.setEnabled(false);
                        if (addressId == -1)//未选择地址时取默认地址
                            ((IntegralDetailPresenter) presenter).getDefaultAddress();
                        else
                            ((IntegralDetailPresenter) presenter).getAddressForId(addressId);
                    }
                }
            }
        }
    }

    /**
     * Confirm dialog for pickup in person. Yes sends the exchange with the current addressId,
     * which may still be -1, and the delivery mode; the request is skipped when the item id is 0.
     */
    private void showConfirmDialog() {
        final BaseTransparentDialog confirmdialog = new BaseTransparentDialog(mContext, R.style.common_dialog);
        View view = View.inflate(mContext, R.layout.dialog_comfirm_info, null);
        ((TextView) view.findViewById(R.id.tv_tip)).setText(R.string.jifen_detail_dialog_confirm);
        view.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (integralDetail != null) {
                    if (integralDetail.id != 0 )
                        ((IntegralDetailPresenter) presenter).integralExchange(integralDetail.id, addressId, integralDetail.ispostage);
                }
                confirmdialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmdialog.dismiss();
            }
        });
        confirmdialog.setView(view);
        confirmdialog.show();
    }


    private void initView() {
        mBannerView = (BannerView) findViewById(R.id.bannerView);
        mBtn_exchange = (Button) findViewById(R.id.btn_confirm_exchange);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mTv_score = (TextView) findViewById(R.id.tv_score);
        mTv_changedcount = (TextView) findViewById(R.id.tv_changedcount);
        mTv_surplus = (TextView) findViewById(R.id.tv_surplus);
        mTv_market_price = (TextView) findViewById(R.id.tv_market_price);
        mWeb_summary = (WebView) findViewById(R.id.web_summary);
        rl_loop_image = (RelativeLayout) findViewById(R.id.rl_loop_image);
        mViewPager = (PinchImageViewPager) findViewById(R.id.vp_image);
        tv_num = (TextView) findViewById(R.id.tv_num);
    }


    /**
     * Runs each time the presenter delivers the detail. It rebuilds the banner, switches, text and
     * image pager, and replaces the stored detail.
     */
    @Override
    public void loadIntergralDetailData(final IntegralDetail integralDetail) {
        this.integralDetail = integralDetail;

        // The banner and the full-screen pager share this path list, so a banner position is also
        // the pager position for the same image.
        mBannerDatas = new ArrayList<>();
        ArrayList<IntegralDetail.ImgItem> img = integralDetail.img;
        for (int i = 0; i < img.size(); i++) {
            mBannerDatas.add(img.get(i).path);
        }
        mBannerView.setOnPageViewCreateListener(new BannerView.OnPageViewCreate() {
            @Override
            public View getView(final int position) {
                ImageView img = new ImageView(mContext);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setLayoutParams(new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                String picurl = "";
                if (mBannerDatas != null)
                    picurl = mBannerDatas.get(position);
                GlideLoader.load(mContext, img, picurl);
                return img;
            }
        });

        // The page count comes from the number of paths, so an item with no images shows an empty
        // banner.
        mBannerView.notifyView(mBannerDatas == null ? 0 : mBannerDatas.size(), null);

        mBannerView.setOnItemClickListener(new BannerView.OnItemClickListener() {
            @Override
            public void click(View view, int position, Object data) {
                // Tapping a banner image opens the full-screen viewer at that same image.
                rl_loop_image.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(position);
            }
        });

        // The delivery mode is reset to pickup (0) whenever the detail loads, whatever the
        // response held, and both switches are set from that value.
        integralDetail.ispostage = 0;
        mSwitchview_current = (BaseSwitchView) mMainLayout.findViewById(R.id.switchview_current);
        mSwitchview_current.setSwitchStatus(integralDetail.ispostage == 0);
        mSwitchviewPostage = (BaseSwitchView) mMainLayout.findViewById(R.id.switchview_postage);
        mSwitchviewPostage.setSwitchStatus(integralDetail.ispostage == 0 ? false : true);

        // The two switches act as a radio pair: changing one sets ispostage and flips the other.
        // For example, turning the postage switch on sets ispostage to 1 and turns the pickup
        // switch off.
        mSwitchview_current.setOnSwitchChangeListener(new BaseSwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean isChecked) {
                integralDetail.ispostage = isChecked == true ? 0 : 1;
                mSwitchviewPostage.setSwitchStatus(!isChecked);
            }
        });
        mSwitchviewPostage.setOnSwitchChangeListener(new BaseSwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean isChecked) {
                integralDetail.ispostage = isChecked == true ? 1 : 0;
                mSwitchview_current.setSwitchStatus(!isChecked);
            }
        });

        mTv_title.setText(integralDetail.title);
        mTv_score.setText(integralDetail.score);
        mTv_changedcount.setText(integralDetail.changedcount);
        mTv_surplus.setText(integralDetail.surplus);
        // market_price is parsed as a float to fill the format string, so a value that is not
        // numeric throws NumberFormatException.
        mTv_market_price.setText(String.format(mContext.getResources().getString(R.string.jifen_list_item_market_price), Float.valueOf(integralDetail.market_price)));

        // The asset is a format template, and the summary HTML is substituted into it with
        // String.format. The specifiers in the template decide where the summary goes.
        String html = Utils.getFromAssets(mContext, "webImageFormat.js");
        html = String.format(html, integralDetail.summary);
        mWeb_summary.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        //大图滑动展示
        initViewPagerByPic(mBannerDatas);
    }


    /**
     * 兑换后扣减本地积分
     */
    @Override
    public void setLoginInfoScore() {
        LoginUserInfo info = DataLoader.getInstance(mContext).getLoginInfo();
        if (info != null && integralDetail != null) {
            // Both scores are decimal strings, and the result is stored back as a string. For
            // example, 500 minus 120 gives "380". The event is posted sticky, so subscribers that
            // register later still receive it.
            info.score = "" + ((Integer.parseInt(info.score)) - (Integer.parseInt(integralDetail.score)));
            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_Refresh_Integal_UserInfo));
        }
    }

    /**
     * 展示弹窗
     */

    @Override
    public void showExchangeDialog(AddressItem item) {
        // Re-enables the button that exchangeGood disabled before the address lookup.
        mBtn_exchange.setEnabled(true);
        // The length of the address text picks the layout. Any non-empty address shows the
        // consignee details with change and confirm buttons; an empty one asks the user to add an
        // address.
        final int address = item.address.length();//是否有地址
        // This local value hides the field, so a confirm in this dialog exchanges using the id of
        // the address the presenter returned.
        final int addressId = item.id;
        view = View.inflate(mContext, R.layout.dialog_integral_detail, null);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        LinearLayout ll_dialog_top_evenaddress = (LinearLayout) view.findViewById(R.id.ll_dialog_top_evenaddress);
        LinearLayout ll_dialog_top_noaddress = (LinearLayout) view.findViewById(R.id.ll_dialog_top_noaddress);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);

        if (address > 0) {
            iv_cancel.setVisibility(View.VISIBLE);
            ll_dialog_top_evenaddress.setVisibility(View.VISIBLE);
            ll_dialog_top_noaddress.setVisibility(View.GONE);
            tv_no.setText(getString(R.string.jifen_detail_left_change_address));//已有地址
            tv_yes.setText(R.string.jifen_detail_right_confirm_exchange);
            tv_name.setText(item.consignee);
            tv_phone.setText(item.phone);
            tv_address.setText(item.address);
        } else {//地址为空
            iv_cancel.setVisibility(View.GONE);
            ll_dialog_top_evenaddress.setVisibility(View.GONE);
            ll_dialog_top_noaddress.setVisibility(View.VISIBLE);
            tv_no.setText(getString(R.string.jifen_detail_left_no));
            tv_yes.setText(getString(R.string.jifen_detail_right_yes));
        }

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an address, yes confirms the exchange. Without one, yes opens the
                // add-address screen under request code 2, with a flag that marks this screen as
                // the source.
                if (address > 0) {//兑换商品
                    if (integralDetail != null) {
                        if (integralDetail.id != 0)
                            ((IntegralDetailPresenter) presenter).integralExchange(integralDetail.id, addressId, integralDetail.ispostage);
                    }
                } else {//去添加地址
                    Intent i = new Intent(IntegralDetailActivity.this, AddOrRevicseAddressActivity.class);
                    i.putExtra("Activity_Flag", IntentContract.Activity_IntegralDetail);//标明来源页面
                    startViewActivityForResult(i, 2);

                }
                dialog.dismiss();
            }
        });

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an address, the left button opens the address list under request code 1.
                // Without one, it only closes the dialog.
                if (address > 0) {//跳转到地址列表
                    Intent i = new Intent(IntegralDetailActivity.this, AddressListActivity.class);
                    startViewActivityForResult(i, 1);
                }
                dialog.dismiss();
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Detaches the layout from any parent before it is handed to the new dialog.
        if(view != null)
        Utils.removeParent(view);
        dialog = new BaseTransparentDialog(mContext, R.style.common_dialog);
        // Tapping outside does not close the dialog; only its buttons and the cancel icon do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);
        dialog.show();
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes store the returned "AddressId" and send no request. A missing extra
        // resets the value to -1, so the next attempt falls back to the default address.
        if (resultCode == IntentContract.resultCode) {
            switch (requestCode) {
                case 1://从列表页返回
                    addressId = data.getIntExtra("AddressId", -1);
                    break;
                case 2://从添加地址页返回
                    addressId = data.getIntExtra("AddressId", -1);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView and the banner before the base class tears down the activity.
        unbindView(mWeb_summary);
        mBannerView.onDestory();
        super.onDestroy();
    }

    /**
     * 清除内存
     */
    public void unbindView(WebView webView) {
        // Stops loading, drops the clients and destroys the WebView, which cannot be used after
        // this call.
        if (webView != null) {
            webView.stopLoading();
            webView.clearFormData();
            webView.clearDisappearingChildren();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroyDrawingCache();
            webView.destroy();
        }
    }

    public void initViewPagerByPic(final ArrayList<String> picList) {
        rl_loop_image.setVisibility(View.GONE);
        // Pages removed in destroyItem are kept here and reused after reset, so swiping does not
        // create a new view for every page.
        final LinkedList<PinchImageView> viewCache = new LinkedList<PinchImageView>();
        if (picList != null) {
            mViewPager.setAdapter(new PagerAdapter() {

                @Override
                public int getCount() {
                    return picList.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    PinchImageView piv;
                    if (viewCache.size() > 0) {
                        piv = viewCache.remove();
                        piv.reset();
                    } else {
                        piv = new PinchImageView(IntegralDetailActivity.this);
                    }
                    GlideLoader.load(IntegralDetailActivity.this, piv, R.mipmap.ico_defaultbg, picList.get(position));
                    container.addView(piv);
                    return piv;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    PinchImageView piv = (PinchImageView) object;
                    container.removeView(piv);
                    viewCache.add(piv);
                }

                // The current page's image is loaded again, and the page is made the one the
                // pager's pinch gestures act on.
                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    PinchImageView piv = (PinchImageView) object;
                    GlideLoader.load(IntegralDetailActivity.this, piv, R.mipmap.ico_defaultbg, picList.get(position));
                    mViewPager.setMainPinchImageView(piv);
                }
            });

            mViewPager.setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // The counter is 1-based; for example, position 2 of 5 images shows "3/5".
                    tv_num.setText((position % picList.size() + 1) + "/" + picList.size());
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // The pager starts on the first image and the counter is set directly to "1/N".
            mViewPager.setCurrentItem(0);
            tv_num.setText("1/" + picList.size());
        }
    }

}
