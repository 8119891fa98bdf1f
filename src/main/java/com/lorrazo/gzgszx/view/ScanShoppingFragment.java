/*
 * Hosts the camera barcode scanner and turns each decoded code into a goods lookup, a quantity
 * dialog, and an add-to-cart or buy-now action. ScanManager feeds decoded codes into scanResult,
 * which stores the code as the activity's OK result and asks the presenter to query it. The
 * presenter then calls back into showResultDialog, showMistakeDialog or showShoppingCartNum.
 * Dialog buttons that resume scanning call startScan to hide the thumbnail and rescan. Cart-badge
 * refreshes come either straight from the presenter or from login, logout and cart events handled
 * in onEventMainThread.
 */
package com.lorrazo.gzgszx.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseFragment;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.google.zxing.Result;
import com.utils.SoftwareManagerUtils;
import com.prirario.widget.GlideLoader;
import com.widget.BaseTransparentDialog;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.scan.GoodsQuery;
import com.lorrazo.gzgszx.bean.scan.ShoppingCartNum;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.ScanShoppingPresenter;
import com.lorrazo.gzgszx.viewinterface.ScanShoppingContract;
import com.zxing.ScanListener;
import com.zxing.ScanManager;

public class ScanShoppingFragment extends BaseFragment implements ScanListener, ScanShoppingContract.View {

    SurfaceView scanPreview = null;
    View scanContainer;
    View scanCropView;
    ImageView scanLine;
    ScanManager scanManager;
    ImageView scan_image;//扫描后的图片
    EditText et_input;
    /**
     * Quantity chosen in the result dialog; it is reset to 1 each time a dialog opens, and the
     * minus button never takes it below 1.
     */
    int num=1;
    private InputMethodManager imm;
    /**
     * Holds the most recently shown result dialog; the button listeners dismiss through this
     * field, so it is assigned before the dialog is shown.
     */
    BaseTransparentDialog dialog=null;
    BaseTransparentDialog mistaksDialog;//错误信息提示
    TextView scan_hint;
    /**
     * Read from the launching intent, handed to ScanManager, and echoed back in the result intent.
     */
    private int scanMode;

    private TextView tv_shopping_cart_num;//购物车数量


    @Override
    public void setNavbarTitle(String text) {

    }

    @Override
    public void setRightText(String t) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from turning off while the camera preview is in use.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //获取传递过来的扫码方式
        scanMode=getActivity().getIntent().getIntExtra("ScanMode", 256);
        // scanMode has to be read before initView because ScanManager is constructed there with
        // it; 256 is the fallback when the intent carries no ScanMode extra.
        initView();
        // The presenter is created last, and its constructor immediately requests the cart count,
        // which comes back through showShoppingCartNum.
        createPresenter(new ScanShoppingPresenter(this,mContext));//初始化Presenter层
    }

    @Override
    public View onSetLayout() {
        return View.inflate(mContext,R.layout.fragment_scan_shopping,null);
    }

    @Override
    public void initView() {
        FragmentActivity activity = getActivity();
        // The string key selects the input-method service; the manager is used to hide the
        // keyboard before each dialog opens.
        imm=(InputMethodManager)activity.getSystemService("input_method");
        et_input=(EditText)mMainLayout.findViewById(R.id.et_input);
        scan_image=(ImageView)mMainLayout.findViewById(R.id.scan_image);
        scan_hint=(TextView)mMainLayout.findViewById(R.id.scan_hint);
        tv_shopping_cart_num=(TextView)mMainLayout.findViewById(R.id.tv_shopping_cart_num);
        scan_hint.setText(R.string.scan_tip);
        scanPreview = (SurfaceView) mMainLayout.findViewById(R.id.capture_preview);
        scanContainer = mMainLayout.findViewById(R.id.capture_container);
        scanCropView = mMainLayout.findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) mMainLayout.findViewById(R.id.capture_scan_line);
        // ScanManager receives this fragment as its ScanListener, so decoded codes come back
        // through scanResult and failures through scanError.
        scanManager = new ScanManager(getActivity(), scanPreview, scanContainer, scanCropView, scanLine, scanMode, this);

    }

    @Override
    public void bindEvent() {
        setOnClick(R.id.btn_confirm);
        setOnClick(R.id.iv_yiwen);
        setOnClick(R.id.btn_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        scanManager.onResume();
        // Hides any leftover thumbnail from a previous scan when the screen comes back.
        scan_image.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();
        scanManager.onPause();

    }

    @Override
    public void scanResult(Result result, Bundle bundle) {

        // When the scanner has stopped, the decoded frame passed in the bundle under
        // barcode_bitmap is shown as a small thumbnail. It is copied into a mutable ARGB_8888
        // bitmap, and if the bytes are missing the image is cleared with null.
        if (!scanManager.isScanning()) { // 如果手动关了，就显示小图片
            scan_image.setVisibility(View.VISIBLE);
            Bitmap bitmap = null;
            byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
            if (compressedBitmap != null) {
                bitmap = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            scan_image.setImageBitmap(bitmap);
        }

        // The thumbnail view is made visible whether or not a bitmap was set.
        scan_image.setVisibility(View.VISIBLE);
        showToast("结果：" + result.getText());
        //返回扫描结果
        Intent intent = new Intent();
        intent.putExtra("ScanMode", scanMode);
        intent.putExtra("result", result.getText());
        // The code and mode become the activity's OK result, delivered to the caller whenever the
        // activity finishes; the screen itself stays open for the lookup.
        getActivity().setResult(Activity.RESULT_OK, intent);
        //获取数据
        ((ScanShoppingPresenter)presenter).getScanResult(result.getText());

    }

    void startScan() {
        // Every dialog path that returns the user to live scanning goes through here: hide the
        // thumbnail, then reScan.
        scan_image.setVisibility(View.GONE);
        scanManager.reScan();
    }

    @Override
    public void scanError(Exception e) {
        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        // Messages starting with the word for camera also hide the preview surface; any other
        // error only shows the toast.
        if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
            scanPreview.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showResultDialog(GoodsQuery goodsQuery) {
        // Closes the keyboard in case the code was typed into et_input.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        num=1;
        View view = View.inflate(mContext, R.layout.dialog_commonscan, null);
        ImageView iv_bookpic = (ImageView) view.findViewById(R.id.iv_bookpic);
        TextView tv_bookname = (TextView) view.findViewById(R.id.tv_bookname);
        TextView tv_writername = (TextView) view.findViewById(R.id.tv_writername);
        TextView tv_bookprice = (TextView) view.findViewById(R.id.tv_bookprice);
        TextView tv_count=(TextView)view.findViewById(R.id.tv_count);
        GlideLoader.load(mContext,iv_bookpic,goodsQuery.cover);
        tv_bookname.setText(goodsQuery.name);
        tv_writername.setText("作者："+goodsQuery.writer);
        tv_bookprice.setText(String.format(mContext.getResources()
                .getString(R.string.my_order_price),goodsQuery.price));
        //数量减
        view.findViewById(R.id.tv_count_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus floors at 1, so tapping it at 1 leaves 1; plus has no upper bound.
                if(num>1){
                    num--;
                }
                tv_count.setText(""+num);
            }
        });
        //数量加
        view.findViewById(R.id.tv_count_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                num++;
                tv_count.setText(""+num);
            }
        });
        //加入购物车
        view.findViewById(R.id.tv_addshop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without login, the dialog closes and the login screen opens with this fragment's
                // name as the source. With login and a goodsid, the displayed count text is sent
                // to addToShop. Scanning restarts after either branch.
                if(DataLoader.getInstance(mContext).getLoginInfo()==null){
                    //未登录 跳转到登录页面
                    dialog.dismiss();
                    IntentContract.IntentToLogin(mContext,"ScanShoppingFragment");
                }else {
                    //加入购物车
                    if(goodsQuery!=null&&goodsQuery.goodsid!=null){
                        dialog.dismiss();
                        ((ScanShoppingPresenter)presenter).addToShop(goodsQuery.goodsid,tv_count.getText().toString());
                    }

                }
                startScan();
            }
        });

        //立即购买
        view.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Buy-now bypasses the cart and passes goodsid and quantity joined by an
                // underscore; for example, goodsid 123 with num 2 gives 123_2.
                String mparam=goodsQuery.goodsid+"_"+num;
                IntentContract.IntentToActivityOrderPay(mContext,mparam);
            }
        });

        //关闭
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startScan();
            }
        });
        // A new dialog is built for each result and replaces the field; outside touches do not
        // close it, so the user leaves through its buttons.
        dialog = new BaseTransparentDialog(mContext, R.style.scan_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);
        dialog.show();
    }

    @Override
    public void showMistakeDialog(String msg) {
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        View view=View.inflate(mContext,R.layout.dialog_mistake_info,null);
        TextView tv_tip=(TextView)view.findViewById(R.id.tv_tip);
        tv_tip.setText(msg);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming closes the dialog and restarts scanning, which is how a not-found
                // result is cleared.
                mistaksDialog.dismiss();
                startScan();
            }
        });
        mistaksDialog = new BaseTransparentDialog(mContext, R.style.scan_dialog);
        mistaksDialog.setCanceledOnTouchOutside(false);
        mistaksDialog.setView(view);
        mistaksDialog.show();
    }

    @Override
    public void showShoppingCartNum(ShoppingCartNum shoppingCartNum) {
        // totalnum drives the badge next to the cart button.
        setRightImage(shoppingCartNum.totalnum);
    }

    /**
     * A count of 0 hides the badge. A count from 1 to 99 shows the number, so 42 shows 42. A count
     * above 99 shows 99+, so 150 shows 99+. A negative count fails both checks and shows the
     * default 0.
     */
    public void setRightImage(int num){
        String str_num="0";
        if(num==0){
            tv_shopping_cart_num.setVisibility(View.GONE);
        }else {
            if(num>99){
                str_num="99+";
            }else if(num>0&&num<=99){
                str_num=num+"";
            }
            tv_shopping_cart_num.setVisibility(View.VISIBLE);
            tv_shopping_cart_num.setText(str_num);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){

            case R.id.iv_yiwen:
                // Opens a web view, passing the first IntentContract.type entry for both
                // arguments.
                String url_type_0 = IntentContract.type[0];
                IntentContract.IntentoActivityWebView(getActivity(),url_type_0,IntentContract.type[0]);
                break;

            case R.id.btn_confirm:
                // Manual entry: the trimmed text goes through the same getScanResult lookup as a
                // camera scan, and blank input only shows a toast asking for the barcode number.
                String content=et_input.getText().toString().trim();
                if(content.length()<=0){
                    showToast("请先输入条形号");
                }else {
                    ((ScanShoppingPresenter)presenter).getScanResult(content);
                }

                break;
            case R.id.btn_right:
                // The cart button opens the cart list only for a logged-in user; otherwise it goes
                // to login with this fragment named as the source.
                if(DataLoader.getInstance(mContext).getLoginInfo()==null){
                    IntentContract.IntentToLogin(mContext,"ScanShoppingFragment");
                }else {
                    IntentContract.IntentToActivityShoppingCartList(mContext);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        BaseEventType type=(BaseEventType)event.type;
        switch (type){

            // A login refresh and a cart-change event, such as the one the presenter posts after a
            // successful add, both re-fetch the count, but only when login info is present.
            case Event_Login_Refresh:
            case Event_ShoppingCartNum:
                //刷新购物车数量
                if(DataLoader.getInstance(mContext).getLoginInfo()!=null){
                    ((ScanShoppingPresenter)presenter).getShoppingCartNum();
                }
                break;
            case Event_Logout:
                //登出的时候隐藏购物车数量
                tv_shopping_cart_num.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SoftwareManagerUtils.fixFocusedViewLeak(mContext.getApplication());
    }

    @Override
    public void unsubscribe() {

    }
}
