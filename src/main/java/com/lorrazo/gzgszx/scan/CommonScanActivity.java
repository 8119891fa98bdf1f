/*
 * Camera barcode screen that hands decoded text, or a typed code of at least 13 characters, to
 * CommonScanPresenter for a goods lookup. ScanManager is built in initView from the mode read off
 * the intent. It drives the preview and reports back through scanResult and scanError, and
 * onResume and onPause are forwarded to it. The presenter answers through the view methods,
 * opening a single-item, a list or a not-found dialog; their buttons and the back key call
 * startScan so the camera resumes. A cart addition posts an event whose handler re-requests the
 * count, which returns through showShoppingCartNum.
 */
package com.lorrazo.gzgszx.scan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.google.zxing.Result;
import com.utils.SoftwareManagerUtils;
import com.prirario.widget.GlideLoader;
import com.widget.BaseTransparentDialog;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.ScanDialogListAdapter;
import com.lorrazo.gzgszx.bean.scan.ScanGoodInfo;
import com.lorrazo.gzgszx.bean.scan.ShoppingCartNum;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.scan.CommonScanPresenter;
import com.lorrazo.gzgszx.viewinterface.scan.CommonScanContract;
import com.zxing.ScanListener;
import com.zxing.ScanManager;
import com.zxing.decode.Utils;

import java.util.ArrayList;

public class CommonScanActivity extends NavigationBarActivity implements ScanListener, CommonScanContract.View {

    ScanManager scanManager;
    SurfaceView scanPreview = null;
    View scanContainer;
    View scanCropView;
    ImageView scanLine;

    static final String TAG = CommonScanActivity.class.getSimpleName();

    /**
     * Taken from the intent extra, defaulting to one-dimensional barcode mode, and echoed back in
     * the result intent.
     */
    private int scanMode;

    /**
     * Request code that onActivityResult matches to treat the returned data as a picked image.
     */
    final int PHOTOREQUESTCODE = 1111;
    //底部相关
    EditText et_input;
    private InputMethodManager imm;

    ImageView scan_image;
    TextView scan_hint;
    BaseTransparentDialog mistaksDialog;  //没找到dialog
    /**
     * Quantity in the single-item dialog; reset to 1 whenever that dialog opens and never
     * decremented below 1.
     */
    int num = 1;//dialog中数量  单个扫码

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Window window = getWindow();
        // Keeps the screen from sleeping while the camera is aimed.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Keeps the keyboard hidden at start and resizes the layout when it opens so the bottom
        // code input stays visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_scan_code2, false);

        // Must be read before initView, because the ScanManager constructor takes the mode.
        scanMode = getIntent().getIntExtra(Constant.REQUEST_SCAN_MODE, Constant.REQUEST_SCAN_MODE_BARCODE_MODE);

        initView();

        // Created after the views exist, since the presenter constructor already starts the
        // cart-count request.
        createPresenter(new CommonScanPresenter(this, this));

    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // btn_confirm runs the typed-code lookup and iv_yiwen opens the help page, both handled in
        // onClick.
        setOnClick(R.id.btn_confirm);
        setOnClick(R.id.iv_yiwen);
    }

    //底部相关
    void findView(){
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        et_input = (EditText) findViewById(R.id.et_input);
        scan_image = (ImageView) findViewById(R.id.scan_image);
        scan_hint = (TextView) findViewById(R.id.scan_hint);
        setNavbarColor(getResources().getColor(R.color.colorWhite));
        setNavbarTitleColor(getResources().getColor(R.color.colorBlack));
        findViewById(R.id.btn_right_img).setVisibility(View.VISIBLE);
        // The count badge starts hidden; a logout event hides it again.
        findViewById(R.id.tv_shopping_cart_num).setVisibility(View.GONE);
        isHideDivider(true);
    }

    void initView(){
        findView();
        setNavbarTitle(getResources().getString(R.string.scan_buy_title));
        scan_hint.setText(R.string.scan_tip);
        scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        scanContainer = findViewById(R.id.capture_container);
        scanCropView = findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        // Passing this as the listener routes decoded results to scanResult and failures to
        // scanError.
        scanManager = new ScanManager(this, scanPreview, scanContainer,
                scanCropView, scanLine, scanMode,this);
    }

    @Override
    public void onResume() {
        super.onResume();
        scanManager.onResume();
        scan_image.setVisibility(View.GONE);
        // While this flag is set the screen closes itself as soon as it comes back to the
        // foreground.
        if (IntentContract.flag_callBack_To_Main) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        scanManager.onPause();
    }

    @Override
    public void scanResult(Result rawResult, Bundle bundle) {
        if (!scanManager.isScanning()) {
            // 当预览正在连续的扫描，不需要显示
            scan_image.setVisibility(View.VISIBLE);
            Bitmap barcode = null;

            // The decoded frame travels in the bundle as compressed bytes under "barcode_bitmap";
            // without them a null bitmap is set.
            byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
            if (compressedBitmap != null) {
                barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0,
                        compressedBitmap.length, null);
                // Mutable copy:
                barcode = barcode.copy(Bitmap.Config.ARGB_8888, true);
            }
            scan_image.setImageBitmap(barcode);
        }
        scan_image.setVisibility(View.VISIBLE);
        showToast("结果："+rawResult.getText());
        // A result intent is stored with the mode and text, so a caller that started this screen
        // for a result receives them when it finishes, while the lookup proceeds here.
        Intent resultData = new Intent();
        resultData.putExtra(Constant.REQUEST_SCAN_MODE, scanMode);
        resultData.putExtra("result", rawResult.getText());
        setResult(RESULT_OK, resultData);

        //获取查询结果
        ((CommonScanPresenter) presenter).getScanResult(rawResult.getText());
    }

    /**
     * Hides the frozen frame and asks ScanManager to scan again; each dialog close path and the
     * 211 error path lead here.
     */
    public void startScan() {
        scan_image.setVisibility(View.GONE);
        scanManager.reScan();
    }

    // 扫码出错
    @Override
    public void scanError(Exception e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();

        // Only errors whose message starts with this prefix hide the preview; any other error is
        // just shown as a toast.
        if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
            scanPreview.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOREQUESTCODE: // 从相册图片
                    // 获取图片的绝对路径
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Asks the media store for the file path of the picked image; when that column
                    // is null the path is resolved through Utils.getPath instead, and the file is
                    // then decoded by ScanManager.
                    Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                    if(cursor.moveToFirst()){
                        int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String photo_path = cursor.getString(colum_index);
                        if (photo_path == null) {
                            photo_path = Utils.getPath(getApplicationContext(), data.getData());
                        }
                        scanManager.scanningImage(photo_path);
                    }
                    cursor.close();
                    break;
            }
        }
    }

    /**
     * 扫码框
     */
    View view_single = null;

    /**
     * Reuses the inflated view across calls but builds a new dialog each time and rebinds every
     * listener, so the listeners capture the current item and dismiss the dialog stored in the
     * field.
     */
    @Override
    public void showResultDialog(final ScanGoodInfo item) {
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        num = 1;
        if(view_single == null) {
            view_single = View.inflate(mContext, R.layout.dialog_commonscan, null);
        }else{
            // A view can have only one parent, and the previous dialog still holds this one, so it
            // is detached before being set into the new dialog.
            com.prirario.Utils.removeParent(view_single);
        }
        ImageView iv_bookpic = (ImageView) view_single.findViewById(R.id.iv_bookpic);
        final TextView tv_bookname = (TextView) view_single.findViewById(R.id.tv_bookname);
        TextView tv_writername = (TextView) view_single.findViewById(R.id.tv_writername);
        TextView tv_bookprice = (TextView) view_single.findViewById(R.id.tv_bookprice);
        final TextView et_count = (TextView) view_single.findViewById(R.id.et_count);
        et_count.setText(""+num);
        GlideLoader.load(mContext,iv_bookpic,R.mipmap.saoma_morentu,item.cover);
        tv_bookname.setText(item.name);
        tv_writername.setText("作者："+item.writer);
        // item.price is a string parsed with Float.valueOf before being formatted with the
        // order-price pattern.
        tv_bookprice.setText(String.format(mContext.getResources().getString(R.string.my_order_price),Float.valueOf(item.price)));
        view_single.findViewById(R.id.tv_count_reduce).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Decrementing stops at 1, so the quantity never drops to zero.
                if(num > 1) {
                    num--;
                }
                et_count.setText(""+num);
            }
        });
        view_single.findViewById(R.id.tv_count_add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                num++;
                et_count.setText(""+num);
            }
        });
        view_single.findViewById(R.id.tv_addshop).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Logged-out users are sent to login instead of adding; startScan runs after
                // either branch.
                if (DataLoader.getInstance(mContext).getLoginInfo() == null) {
                    dialog.dismiss();
                    IntentContract.IntentToLogin(mContext, "CommonScanActivity");
                } else {
                    // Without a goods id nothing is sent and the dialog stays open, though
                    // scanning still restarts.
                    if (item != null && item.goodsid != null) {
                        dialog.dismiss();
                        ((CommonScanPresenter)presenter).addToShop(item.goodsid,et_count.getText().toString());
                    }
                }
                startScan();
            }
        });
        view_single.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (DataLoader.getInstance(mContext).getLoginInfo() == null) {
                    dialog.dismiss();
                    IntentContract.IntentToLogin(mContext, "CommonScanActivity");
                } else {
                    // Buy-now data pairs the id with the count, e.g. goods id "A1" and count 3
                    // give "A1_3".
                    String data = item.goodsid+"_"+num;
                    IntentContract.IntentToActivityOrderPay(mContext,data);
                    dialog.dismiss();
                }
                startScan();
            }
        });
        view_single.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startScan();
            }
        });

        dialog = new BaseTransparentDialog(mContext, R.style.scan_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view_single);
        dialog.show();

        // The first back-key press, not its repeats, restarts scanning and closes the dialog;
        // returning false lets the normal back handling run as well.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    startScan();
                    dialog.dismiss();
                }
                return false;
            }
        });
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for input fields inside the
        // dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    BaseTransparentDialog dialog = null;//扫码框
    View view_list = null;
    BaseTransparentDialog dialog_list = null;

    @Override
    public void showListResultDialog(ArrayList<ScanGoodInfo> goodslist) {
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        if (view_list == null) {
            view_list = View.inflate(mContext, R.layout.dialog_commonscan_list, null);
        }else{
            com.prirario.Utils.removeParent(view_list);
        }

        ListView lv = (ListView) view_list.findViewById(R.id.lv);
        // A new adapter per call; its willAddList holds the items the user picked, each with its
        // own count.
        final ScanDialogListAdapter adapter = new ScanDialogListAdapter(this,goodslist);
        lv.setAdapter(adapter);
        adapter.setData(goodslist);
        view_list.findViewById(R.id.tv_addshop).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (DataLoader.getInstance(mContext).getLoginInfo() == null) {
                    dialog_list.dismiss();
                    IntentContract.IntentToLogin(mContext, "CommonScanActivity");
                } else {
                    // With nothing picked, pressing add only restarts scanning and leaves the
                    // dialog open.
                    if (adapter != null && adapter.willAddList.size() > 0) {
                        String str_goodsid_num = "";
                        for (int i=0;i<adapter.willAddList.size();i++){
                            // Each pick adds "goodsid_count," so picks 11×2 and 15×1 give
                            // "11_2,15_1,", trailing comma included.
                            str_goodsid_num += (adapter.willAddList.get(i).goodsid+"_"+adapter.willAddList.get(i).num + ",");
                        }
                        ((CommonScanPresenter)presenter).addpatchToShop(str_goodsid_num);
                        dialog_list.dismiss();
                    }
                }
                startScan();
            }
        });
        view_list.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (DataLoader.getInstance(mContext).getLoginInfo() == null) {
                    dialog_list.dismiss();
                    IntentContract.IntentToLogin(mContext, "CommonScanActivity");
                } else {
                    if (adapter != null && adapter.willAddList.size() > 0) {
                        String data = "";
                        for (int i=0;i<adapter.willAddList.size();i++){
                            data += (adapter.willAddList.get(i).goodsid+"_"+adapter.willAddList.get(i).num + ",");
                        }
                        IntentContract.IntentToActivityOrderPay(mContext,data);
                        dialog_list.dismiss();
                    } else {
                        // Buying with no picks keeps the dialog open and shows this toast instead.
                        showToast("尚未选择商品。");
                    }
                }
                startScan();
            }
        });
        view_list.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog_list.dismiss();
                startScan();
            }
        });

        dialog_list = new BaseTransparentDialog(mContext, R.style.scan_dialog);
        dialog_list.setCanceledOnTouchOutside(false);
        dialog_list.setView(view_list);
        dialog_list.show();
        dialog_list.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    startScan();
                    dialog.dismiss();
                }
                return false;
            }
        });
        dialog_list.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The layout params are applied after show, making the list dialog full width, content
        // height and centred.
        Window window = dialog_list.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_list.getWindow().setAttributes(lp);
    }

    View view_mis = null;

    @Override
    public void showMistakeDialog(String tip) {
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        if (view_mis == null) {
            view_mis = View.inflate(mContext,R.layout.dialog_mistake,null);
        }else{
            com.prirario.Utils.removeParent(view_mis);
        }

        ((TextView)view_mis.findViewById(R.id.tv_dialog_title)).setText(getString(R.string.scan_success));
        ((TextView)view_mis.findViewById(R.id.tv_dialog_tip)).setText(getString(R.string.scan_no_find));
        ((TextView)view_mis.findViewById(R.id.tv_left)).setText(getString(R.string.scan_go_shopingcart));
        ((TextView)view_mis.findViewById(R.id.tv_right)).setText(getString(R.string.scan_go_on));

        view_mis.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mistaksDialog.dismiss();
                startScan();
                //跳购物车
                goToShoppingCartActivity();
            }
        });

        view_mis.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mistaksDialog.dismiss();
                startScan();
            }
        });
        mistaksDialog = new BaseTransparentDialog(mContext, R.style.scan_dialog);
        mistaksDialog.setCanceledOnTouchOutside(false);
        mistaksDialog.setView(view_mis);
        mistaksDialog.show();
        mistaksDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    startScan();
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    public void showShoppingCartNum(ShoppingCartNum data) {
        // The total count from the server is handed to the navigation bar's right image.
        setRightImage(data.totalnum);
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_yiwen:
                String title = IntentContract.typeTitle[0];
                IntentContract.IntentoActivityWebView(this,title, IntentContract.type[0]);
                break;
            case R.id.btn_confirm:
                // The typed code is trimmed and must be at least 13 characters, e.g. 12 digits
                // show a toast and 13 go to the lookup; this local num shadows the dialog quantity
                // field.
                String num = et_input.getText().toString().trim();
                if(num.length()<=0){
                    showToast("请先输入条形号");
                }else if(num.length()<13){
                    showToast("条形号必须输入13位或以上");
                }else{
                    //去查询
                    ((CommonScanPresenter)presenter).getScanResult(num);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        // A cart change and a login refresh both re-request the count, but only while logged in; a
        // logout only hides the badge.
        switch ((BaseEventType) event.type) {
            case Event_ShoppingCartNum:
            case Event_Login_Refresh:
                if (DataLoader.getInstance(mContext).getLoginInfo() != null) {
                    ((CommonScanPresenter) presenter).getShoppingCartNum();
                }
                break;
            case Event_Logout:
                findViewById(R.id.tv_shopping_cart_num).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the preview surface and cancels any dialog still open before the base class
        // tears down.
        SoftwareManagerUtils.fixFocusedViewLeak(mContext.getApplication());
        if (scanPreview != null) {
            scanPreview.getHolder().getSurface().release();
            scanPreview = null;
        }

        if(dialog != null){
            dialog.cancel();
        }
        if(dialog_list != null){
            dialog_list.cancel();
        }
        if(mistaksDialog != null){
            mistaksDialog.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onBtnRightClickToImg(View v) {
        super.onBtnRightClickToImg(v);
        goToShoppingCartActivity();
    }

    public void goToShoppingCartActivity() {
        // Shared by the navigation-bar cart button and the not-found dialog; logged-out users go
        // to login instead.
        if (DataLoader.getInstance(mContext).getLoginInfo() == null) {
            IntentContract.IntentToLogin(mContext, "CommonScanActivity");
        } else {
            IntentContract.IntentToActivityShoppingCartList(mContext);
        }
    }
}
