/*
 * Lets the user enter a consignee, a mobile number, a region and a street address, then sends them
 * to the address API to create a new address or update an existing one. During creation a Handler
 * message starts a background thread that reads province.json into three index-aligned lists
 * (provinces, the cities of each province, the areas of each city). When it finishes it posts back
 * success so the region picker may open. The right navbar button checks the fields, joins the
 * picked region text to the typed address and submits the map through DataLoader. An AddressItem
 * result is handed back with setResult in a form that depends on which screen opened this one, and
 * the activity then finishes.
 */
package com.lorrazo.gzgszx.view.integral;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.bigkoo.pickerview.OptionsPickerView;
import com.common.DataLoader;
import com.google.gson.Gson;
import com.m7.imkfsdk.utils.RegexUtils;
import com.utils.GetJsonDataUtil;
import com.widget.BaseSwitchView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.integral.AddressItem;
import com.lorrazo.gzgszx.bean.selectaddress.JsonBean;
import com.lorrazo.gzgszx.contract.IntentContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class AddOrRevicseAddressActivity extends NavigationBarActivity{
    private EditText  et_consignee,et_phone;
    private EditText et_address;
    private BaseSwitchView sv_def_address;
    /**
     * Read from the "Activity_Flag" extra. It decides whether the fields are prefilled in initView
     * and which extras are returned when the save succeeds.
     */
    private String activity_flag=""; // 标记
    /**
     * id stays -1 for a new address, so no "id" parameter is sent. isDefault is 1 or 0 and follows
     * the switch. requestType is only passed back unchanged so the caller knows which operation
     * ran.
     */
    private int id=-1,isDefault=1,requestType=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
        // The province data begins loading as soon as the views exist; the handler creates the
        // worker thread.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);

    }
    protected int getThemeColor(){
        return R.color.colorFa;
    }
    public void initView(){
        setNavbarTitle(getResources().getString(R.string.address_title));
        setRightText(getResources().getString(R.string.address_save));
        requestType = getIntent().getIntExtra("requestType",-1);
        et_consignee = (EditText)findViewById(R.id.et_consignee);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_address = (EditText)findViewById(R.id.et_address);
        sv_def_address = (BaseSwitchView)findViewById(R.id.switchview_default_address);
        // A new address starts with the default switch on.
        isDefault = 1;
        sv_def_address.setSwitchStatus(true);
        sv_def_address.setOnSwitchChangeListener(new BaseSwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean open) {
                if(open){
                    isDefault = 1;
                }else{
                    isDefault = 0;
                }
            }
        });
        activity_flag = getIntent().getStringExtra("Activity_Flag");
        // Only the address list prefills fields. The detailed address field is not filled, so an
        // edit sends whatever is typed again.
        if(activity_flag!=null&&activity_flag.equals(IntentContract.Activity_AddressList)){
            id = getIntent().getIntExtra("id",-1);
            et_consignee.setText(getIntent().getStringExtra("consignee"));
            et_phone.setText(getIntent().getStringExtra("phone"));
            // When prefilling, a missing extra yields 0 (not default), unlike the 1 used for a new
            // address.
            isDefault = getIntent().getIntExtra("isdefault",0);
            sv_def_address.setSwitchStatus(isDefault==1);
        }

    }

    @Override
    public void onBtnRightClick(View v) {
        super.onBtnRightClick(v);
        String consignee_str = et_consignee.getText().toString().trim();
        String phone_str = et_phone.getText().toString().trim();
        String address_str = et_address.getText().toString().trim();
        // The checks run in order: empty consignee, then a phone that fails
        // RegexUtils.checkMobile, then an empty address. The first failure shows its toast and
        // nothing is sent.
        if(consignee_str.equals("")){
            showToast(getResources().getString(R.string.address_noallow_consignee));
        }else{
            if(!RegexUtils.checkMobile(phone_str)){
                showToast(getResources().getString(R.string.address_noallow_phone));
            }else{
                if(address_str.equals("")){
                    showToast(getResources().getString(R.string.address_noallow_detail));
                }else{
                    Map<String,String> paramMap = new HashMap<String,String>();
                    // An id above -1 means an existing address is being edited; without the key
                    // the request creates one.
                    if(id>-1){
                        paramMap.put("id",""+id);
                    }
                    paramMap.put("consignee",et_consignee.getText().toString().trim());
                    paramMap.put("phone",et_phone.getText().toString().trim());
                    // 未打开过地区选择器时 tv_field 尚未初始化
                    String field_str = tv_field != null ? tv_field.getText().toString().trim() : "";
                    // The region and the street are joined with no separator. For example, a
                    // picked "ProvinceCityArea" plus "No. 5 Road" is sent as "ProvinceCityAreaNo.
                    // 5 Road".
                    paramMap.put("address",field_str+et_address.getText().toString().trim());
                    paramMap.put("isdefault",""+isDefault);
                    addOrReviseAddress(paramMap);
                }

            }
        }
    }
    private void addOrReviseAddress(Map<String ,String> paramMap){
        // Any request still in flight is cancelled first, so repeated taps deliver only the latest
        // result.
        if(mSubscriber!=null)mSubscriber.unsubscribe();
        mSubscriber =new ProgressSubscriber(new SubscriberOnNextListener<Object>() {
            @Override
            public void onApiResult(Object resultData, ApiType apiType, Object tag) {
                // Only an AddressItem result closes the screen; any other result type leaves it
                // open.
                if(resultData instanceof AddressItem){
                    if(activity_flag!=null){
                     // The address list receives the whole item plus requestType. The integral
                     // detail screen receives only id and address. Any other flag finishes without
                     // setting a result.
                     if(activity_flag.equals(IntentContract.Activity_AddressList)){
                         Intent data = new Intent();
                         data.putExtra("AddressItem", (AddressItem)resultData);
                         data.putExtra("requestType",requestType);
                         setResult(IntentContract.resultCode, data);
                     }else if(activity_flag.equals(IntentContract.Activity_IntegralDetail)) {
                         Intent data = new Intent();
                         data.putExtra("AddressId", ((AddressItem)resultData).id);
                         data.putExtra("Address", ((AddressItem)resultData).address);
                         setResult(IntentContract.resultCode, data);
                     }
                    }
                    finish();
                }
            }
            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                // Code 0 shows the error's own message and 501 shows the no-default message. Any
                // other code shows nothing.
                if (apiBean.code == 0) {
                    showToast(apiBean.error.getMessage());
                }else{
                    switch (apiBean.code){
                        case 501:
                            showToast(getResources().getString(R.string.address_no_default));
                            break;
                    }
                }
            }
        }, this, false, ApiType.AddressToAddOrRervise,null);
        DataLoader.getInstance(this).AddressToAddOrRevise(mSubscriber,paramMap);
    }

    /**
     * Assigned only in ShowPickerView, so it stays null until the picker has been opened once.
     * That is why the save path checks it for null.
     */
    private TextView tv_field;

    @Override
    public void bindEvent() {
        super.bindEvent();
        setOnClick(R.id.ll_field);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.ll_field:
                // isLoaded becomes true only when the handler receives MSG_LOAD_SUCCESS. Until
                // then the picker lists may still be filling on the worker thread.
                if(isLoaded){
                    ShowPickerView();
                }else{
                    Toast.makeText(AddOrRevicseAddressActivity.this, "数据暂未解析成功，请等待", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    private void ShowPickerView() {// 弹出选择器
        tv_field = (TextView)findViewById(R.id.tv_field);
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            // The three indices pick a province, a city within it and an area within that city.
            // Their names are concatenated into one label, which is later prefixed to the street
            // address on save.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(option2)
                        + options3Items.get(options1).get(option2).get(options3);
                tv_field.setText(tx);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setOutSideCancelable(true)
                .build();
        // The three lists must line up index by index. initJsonData therefore gives every city at
        // least one area entry.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    private Thread thread;
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    private boolean isLoaded = false;

    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Runs on the worker thread started by the handler. options1Items is replaced by the parsed
     * list, while one entry per province is appended to options2Items and options3Items.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this,"province.json");//获取json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // For example, a province with two cities, the first with areas a1, a2 and a3 and the
        // second with none, adds [c1, c2] to options2Items and [[a1, a2, a3], [""]] to
        // options3Items.
        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null

                        ||jsonBean.get(i).getCityList().get(c).getArea().size()==0) {
                    City_AreaList.add("");
                }else {

                    for (int d=0; d<jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // Sent from the worker thread but handled on the thread that owns mHandler, where isLoaded
        // is set.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }
    /**
     * Converts each array element to a JsonBean with Gson. On any exception it prints the trace,
     * posts MSG_LOAD_FAILED and returns the beans parsed so far, which may be an empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }
    /**
     * Created with the no-argument constructor during construction of the activity, so it is bound
     * to that thread's looper. Messages from the worker are therefore handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The thread field guards against starting a second parse if MSG_LOAD_DATA
                    // arrives again.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;
                case MSG_LOAD_FAILED:
                    Toast.makeText(AddOrRevicseAddressActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
