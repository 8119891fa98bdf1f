/*
 * Shows the user's saved addresses in a swipe-refresh list loaded through AddressListPresenter.
 * After an add, edit, delete or default change it updates that list locally instead of reloading
 * it. Adding and editing open AddOrRevicseAddressActivity for a result. onActivityResult stores
 * the returned AddressItem and calls refreshDataByTag with the returned requestType (0 add, 1
 * edit, 2 delete). Back normally returns a result with id -1 and an empty address. If the list is
 * empty when the activity is destroyed, a sticky no-address event is posted.
 */
package com.lorrazo.gzgszx.view.integral;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.prirario.widget.SwipeView;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.AddressListAdapter;
import com.lorrazo.gzgszx.bean.integral.AddressItem;
import com.lorrazo.gzgszx.bean.integral.AddressList;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.presenter.integral.AddressListPresenter;
import com.lorrazo.gzgszx.viewinterface.integral.AddressContract;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressListActivity extends NavigationBarActivity implements AddressContract.View {
    private AddressListAdapter mListAdapter;
    private SwipeView mSwipeView;
    private ArrayList<AddressItem> mListData = new ArrayList<>();
    /**
     * Set from the result extras in onActivityResult. Cleared at the end of refreshDataByTag so a
     * later call cannot apply it again.
     */
    public AddressItem addressItem = null; // 当前操作的地址项
    /**
     * Stored by delAddressForId before the presenter call, and read by the delete case of
     * refreshDataByTag.
     */
    private int delId;
    private LinearLayout ll_noaddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        createPresenter(new AddressListPresenter(this,this));
        initData();
    }
    protected int getThemeColor(){
        return R.color.colorFa;
    }
    @Override
    public void bindEvent() {
        super.bindEvent();
        setOnClick(R.id.ll_add_address);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.ll_add_address:
                Intent intent = new Intent(this,AddOrRevicseAddressActivity.class);
                intent.putExtra("Activity_Flag", IntentContract.Activity_AddressList);
                // requestType 0 comes back with the result and makes refreshDataByTag treat it as
                // an add; request code 1 marks the add screen.
                intent.putExtra("requestType",0);
                intent.putExtra("isActivityResultData", true);
                startViewActivityForResult(intent,1);
                break;
        }
    }
    public void initData(){
        ll_noaddress = (LinearLayout) mMainLayout.findViewById(R.id.ll_noaddress);
        mSwipeView = (SwipeView) mMainLayout.findViewById(R.id.swipeView);
        mListAdapter = new AddressListAdapter(mContext,mListData);

        mSwipeView.getListView().setAdapter(mListAdapter);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((AddressListPresenter) presenter).loadAddressListData(mContext);
            }
        });
        mSwipeView.startRefresh();
    }

    @Override
    public void loadAddressListData(AddressList addressList) {
        // mListData is cleared and then, if the server sent items, replaced by that very list
        // object, so later local edits change it. When items is null, the adapter is not handed
        // the cleared list.
        mListData.clear();
        if(addressList.items!=null){
        if(addressList.items.size()>0){
            mListData = addressList.items;
            mSwipeView.setVisibility(View.VISIBLE);
            ll_noaddress.setVisibility(View.GONE);
        }else{
            mSwipeView.setVisibility(View.GONE);
            ll_noaddress.setVisibility(View.VISIBLE);
        }
        mListAdapter.setData(mListData);
        }else{
            mSwipeView.setVisibility(View.GONE);
            ll_noaddress.setVisibility(View.VISIBLE);
        }
        // Both refresh indicators are stopped on every branch, including an empty or null result.
        mSwipeView.stopFreshing();
        mSwipeView.ReLoadComplete();
    }

    @Override
    public void setRefresh(boolean isRefresh) {
        if(isRefresh){
            mSwipeView.startRefresh();
        }else{
            mSwipeView.stopFreshing();
        }
    }

    @Override
    public void refreshDataByTag(int requestType) {
        switch(requestType){
            // Add: the new item goes to the top. If it is the default, every other item's
            // isdefault is reset to 0 so only one default remains.
            case 0: //添加
                if(addressItem!=null){
                    mListData.add(0,addressItem);
                    mSwipeView.setVisibility(View.VISIBLE);
                    ll_noaddress.setVisibility(View.GONE);
                    boolean isDo  = false;
                    if(addressItem.isdefault==1){
                        isDo = true;
                    }
                    if(isDo){
                        for(int i = 0 ;i<mListData.size();i++){
                            if(mListData.get(i).id!=addressItem.id){
                                mListData.get(i).isdefault = 0;
                            }
                        }
                    }
                }
                break;
            case 1: // 修改
                if(addressItem!=null){
                    // Edit: the item with the same id is found and its fields are overwritten in
                    // place. If no id matches, the list is unchanged but the adapter is still
                    // refreshed.
                    int index = -1;
                    boolean isDo  = false;
                    for(int i = 0 ;i<mListData.size();i++){
                        if(mListData.get(i).id==addressItem.id){
                            index = i;
                            break;
                        }
                    }
                    if(index!=-1){
                        mListData.get(index).address = addressItem.address;
                        mListData.get(index).consignee =addressItem.consignee;
                        mListData.get(index).phone =addressItem.phone;
                        mListData.get(index).isdefault = addressItem.isdefault;
                        if(addressItem.isdefault==1){
                            isDo = true;
                        }else{
                            isDo = false;
                        }
                        if(isDo){
                            for(int i = 0 ;i<mListData.size();i++){
                                if(mListData.get(i).id!=addressItem.id){
                                    mListData.get(i).isdefault = 0;
                                }
                            }
                        }
                    }
                }

                break;
            case 2: // 删除
                // Delete needs a positive delId. Both early returns skip clearing addressItem and
                // refreshing the adapter.
                if(delId>0){
                    int index = -1;
                    for(int i = 0 ;i<mListData.size();i++){
                        if(mListData.get(i).id==delId){
                            index = i;
                            break;
                        }
                    }
                    if(index!=-1){
                        mListData.remove(index);
                        if(mListData.size()==0){
                            mSwipeView.setVisibility(View.GONE);
                            ll_noaddress.setVisibility(View.VISIBLE);
                        }
                        // Removing the default item may leave no default, so the first remaining
                        // item may be promoted.
                        choiceDefaultAddress();
                    }else{
                        return;
                    }
                }else{
                    return;
                }
                break;
        }
        addressItem = null;
        mListAdapter.setData(mListData);
    }
    /**
     * For example, with [A(0), B(0)] left after the default was deleted, A is set to 1 locally. A
     * revise request is then sent with A's fields and isdefault "1", using requestType 1. An empty
     * list, or one that already has a default, sends nothing.
     */
    private void  choiceDefaultAddress(){ // 选中新的默认地址
        boolean ishaveDefaultAddress = false;
        if(mListData.size()>0){
            for(int i = 0 ;i<mListData.size();i++){
                if(mListData.get(i).isdefault==1){
                    ishaveDefaultAddress = true;
                    break;
                }
            }
            if(!ishaveDefaultAddress){
                AddressItem item = mListData.get(0);
                item.isdefault=1;
                Map<String,String> paramMap = new HashMap<String,String>();
                paramMap.put("id",""+item.id);
                paramMap.put("consignee",item.consignee);
                paramMap.put("phone",item.phone);
                paramMap.put("address",item.address);
                paramMap.put("isdefault",""+item.isdefault);
                reviseAddressToDefault(paramMap,1);
            }
        }
    }
    public void delAddressForId(int id,int requestType){
        delId = id;
        ((AddressListPresenter)presenter).delAddressForId(mContext,id,requestType);
    }
    /**
     * position indexes mListData for the prefilled fields, while id is passed separately. Request
     * code 2 is used for edits.
     */
    public void editAddressForId(int position,int id,int requestType){
        Intent intent = new Intent(this,AddOrRevicseAddressActivity.class);
        intent.putExtra("Activity_Flag", IntentContract.Activity_AddressList);
        intent.putExtra("id",id);
        intent.putExtra("consignee",mListData.get(position).consignee);
        intent.putExtra("phone",mListData.get(position).phone);
        intent.putExtra("isdefault",mListData.get(position).isdefault);
        intent.putExtra("requestType",requestType);
        startViewActivityForResult(intent,2);
    }
    public void reviseAddressToDefault(Map<String ,String> paramMap,int requestType){
        ((AddressListPresenter)presenter).reviseAddressToDefault(mContext,paramMap,requestType);
    }

    /**
     * Returns the chosen address to the caller and closes this screen. The back key uses it with
     * -1 and an empty address.
     */
    public void setActivityResultDataForId(int id, String address){
        Intent data = new Intent();
        data.putExtra("AddressId", id);
        data.putExtra("Address", address);
        setResult(IntentContract.resultCode, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == IntentContract.resultCode) {
            // Both request codes are handled the same way; the returned requestType picks the
            // operation. A missing extra gives -1, which matches no case but still clears
            // addressItem and refreshes the adapter.
            addressItem = (AddressItem)data.getSerializableExtra("AddressItem");
            switch(requestCode){
                case 1: // 添加返回
                    refreshDataByTag(data.getIntExtra("requestType",-1));
                    break;
                case 2: // 修改、设置默认地址返回
                    refreshDataByTag(data.getIntExtra("requestType",-1));
                    break;
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the "flagActivity" extra equal to "OrderPayActivity" the screen just finishes.
        // Otherwise it sets a result with id -1; super is still called afterwards.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            String flagActivity = getIntent().getStringExtra("flagActivity");
            if(flagActivity!=null&&flagActivity.equals("OrderPayActivity")){
                finish();
            }else{
                setActivityResultDataForId(-1,"");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The event is sticky, so subscribers that register later still receive it.
        if (mListData != null && mListData.size()==0) { // 没有地址信息时，发送无地址事件
            EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_No_Address));
        }
        super.onDestroy();
    }


    @Override
    public void unsubscribe() {

    }
}
