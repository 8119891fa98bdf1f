/*
 * Collects name-and-phone entries for an activity that arrives in the intent bundle. The user can
 * add rows, mark and delete them, then submit them. The shared list mListData links the activity
 * and its inner adapter: the adapter's text watchers write edits into it, and pricing, validation,
 * the duplicate check and submission all read from it. For a free activity (needmoney 0), a tap
 * validates, asks for confirmation in a dialog, sends the apply request, then posts a sticky event
 * with the entries and closes. For a paid activity, the first tap only validates and shows the pay
 * label with the total; the second tap sends the request and, on success, opens payment.
 */
package com.lorrazo.gzgszx.view.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.google.gson.Gson;
import com.prirario.Utils;
import com.widget.BaseTransparentDialog;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.ContentAdapter;
import com.lorrazo.gzgszx.bean.home.ActivityDetail;
import com.lorrazo.gzgszx.bean.home.ActivityEnroll;
import com.lorrazo.gzgszx.contract.IntentContract;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 活动报名页面
 */
public class ActivityEnrollActivity extends NavigationBarActivity {

    /**
     * Right-hand title-bar text that toggles between edit and delete; onClick relabels it after
     * every toggle to match isEdit.
     */
    private TextView mTvRightTitle;

    private ListView mListview;
    private TextView mTvPay;
    private TextView mTvMoney;

    /**
     * Backing rows for the adapter, one per list row; it starts with one blank row and gets one
     * again whenever a delete pass empties it.
     */
    private ArrayList<ActivityEnroll> mListData;
    private EnrollAdapter mEnrollAdapter;
    private ActivityDetail mDetailObj;//上个页面传下来的参数

    /**
     * In edit mode rows show checkboxes and their text fields are disabled, so a row tap toggles
     * the checkbox instead of editing.
     */
    private boolean isEdit = false;
    private View mFootView;
    private Button mBtnAdd;   //+增加按钮


    /**
     * Per-person money times the row count, recomputed by initPrice only for paid activities and
     * passed to the payment screen.
     */
    private double totalPrice;//支付总价格
    /**
     * Set by the first validated tap on a paid activity; while true the title-bar toggle is
     * ignored and initPrice keeps the pay label and total visible.
     */
    private boolean isEnroll = false;//判断是否进入支付页面的标志
    /**
     * Fresh copies of each row's name and phone, rebuilt on every paid-activity tap and handed to
     * the payment screen.
     */
    private ArrayList<ActivityEnroll> mEnrollData;
    /**
     * Lets getView put the logged-in user's mobile into the phone field once; it is cleared only
     * when login info is available.
     */
    private boolean firstEnter = true;
    /**
     * Picks what the apply callback does: 0 posts the entries back and closes, 1 opens payment; it
     * is set just before each enroll() call.
     */
    private int isFreeEnroll = 0; //0.免费的  1.收费的
    /**
     * Recreated by every showEnrollDialog call; the dialog's button listeners dismiss it through
     * this field.
     */
    BaseTransparentDialog dialog = null;
    View view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_activity);
        // initView must run first, because initPrice reads mDetailObj and the views that initView
        // looks up.
        initView();
        initPrice();
    }

    /**
     * 初始化编辑报名标题
     */
    private void initView() {
        if (getIntent() != null) {
            // The activity detail comes from the "detailObj" entry of the "bundle" extra.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            mDetailObj = (ActivityDetail) bundle.getSerializable("detailObj");
        }

        findViewById(R.id.layout_title_bar).setBackgroundColor(Color.parseColor("#ffffff"));
        TextView tvTitle = (TextView) findViewById(R.id.textView_title);
        tvTitle.setText(R.string.activity_enroll_title);
        tvTitle.setTextColor(Color.parseColor("#646464"));
        mTvRightTitle = (TextView) findViewById(R.id.navbar_top_right_text1);
        mTvRightTitle.setVisibility(View.VISIBLE);
        mTvRightTitle.setText(R.string.text_enroll_right_edit);
        mTvRightTitle.setTextColor(Color.parseColor("#333333"));
        mTvRightTitle.setOnClickListener(this);

        mListview = (ListView) findViewById(R.id.listview_member);
        mTvPay = (TextView) findViewById(R.id.tv_enroll_pay);
        mTvMoney = (TextView) findViewById(R.id.tv_enroll_money);
        mTvPay.setOnClickListener(this);
        // Starting with one blank row means the form always opens with a row to fill in.
        mListData = new ArrayList<>();
        ActivityEnroll item = new ActivityEnroll(false, "", "");
        mListData.add(item);

        mEnrollAdapter = new EnrollAdapter(mContext);
        // The footer holding the add button is attached before setAdapter, which older ListView
        // versions require.
        initFootView();
        mListview.addFooterView(mFootView);
        mListview.setAdapter(mEnrollAdapter);
    }

    private void initPrice() {
        if (mDetailObj != null) {
            // needmoney 0 marks a free activity. Both branches show the enroll label with the total
            // hidden, unless the paid first stage is reached. The paid branch also recomputes totalPrice.
            if (mDetailObj.needmoney == 0) {// 判断是否免费活动
                mTvPay.setText(getResources().getString(R.string.text_enroll));
                mTvMoney.setVisibility(View.INVISIBLE);
            } else {
                mTvPay.setText(getResources().getString(isEnroll ? R.string.text_enroll_pay : R.string.text_enroll));
                mTvMoney.setVisibility(isEnroll ? View.VISIBLE : View.INVISIBLE);
                // Every row counts toward the total, checked or not. For example, money 25.5 with
                // 3 rows shows 76.5 in the resource's decimal pattern and stores 76.5 in
                // totalPrice.
                if (mListData != null) {
                    int count = mListData.size();
                    DecimalFormat df = new DecimalFormat(getString(R.string.pay_commodity_details_format)); // 格式化小数
                    mTvMoney.setText(getString(R.string.pay_enroll_text_money) + df.format(mDetailObj.money * count));// 返回的是String类型的
                    totalPrice = mDetailObj.money * count;
                }
            }
        }
    }

    private void initFootView() {
        mFootView = View.inflate(mContext, R.layout.activity_enroll_list_footview, null);
        mBtnAdd = (Button) mFootView.findViewById(R.id.btn_add_enroll);
        mBtnAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_enroll_pay://支付或是报名
                payOrEnroll();
                break;
            case R.id.btn_add_enroll:
                // The adapter does not notify on addItem, so the refresh and price update happen
                // here.
                ActivityEnroll item = new ActivityEnroll(false, "", "");
                mEnrollAdapter.addItem(item);
                mEnrollAdapter.notifyDataSetChanged();
                initPrice();
                break;
            case R.id.navbar_top_right_text1:
                // Once the paid first stage is reached, the toggle has no effect.
                if (!isEnroll) {// 只有返回，删除，编辑三个状态
                    // In edit mode a tap deletes every checked row through the iterator, which
                    // avoids concurrent-modification errors. If anything was removed, edit mode
                    // stays on so more rows can be deleted; otherwise edit mode ends.
                    if (isEdit) {
                        boolean isDelete = false;
                        if (mListData != null && mListData.size() > 0) {
                            for (Iterator<ActivityEnroll> it = mListData.iterator(); it.hasNext(); ) {
                                ActivityEnroll enrollItem = it.next();
                                if (enrollItem.isCheck()) {
                                    isDelete = true;
                                    it.remove();
                                }
                            }
                        }
                        if (!isDelete) {
                            // This branch only runs with isEdit true, so the toggle sets it to
                            // false.
                            isEdit = isEdit ? false : true;
                        }
                        mEnrollAdapter.notifyDataSetChanged();
                    } else {
                        // This branch only runs with isEdit false, so the toggle enters edit mode.
                        isEdit = isEdit ? false : true;
                        mEnrollAdapter.notifyDataSetChanged();
                    }
                    if (isEdit) {
                        mTvRightTitle.setText(R.string.text_enroll_right_delete);
                    } else {
                        mTvRightTitle.setText(R.string.text_enroll_right_edit);
                    }
                    //删除所有后重新设回编辑
                    if (mListData.size() == 0) {
                        ActivityEnroll item1 = new ActivityEnroll(false, "", "");
                        mListData.add(item1);
                        mEnrollAdapter.notifyDataSetChanged();
                    }
                    initPrice(); //重设总金额
                }
                break;
        }
    }

    private void payOrEnroll() {
        if (mListData == null || mDetailObj == null)
            return;
        // The duplicate-phone check runs before any empty-field check. Two fresh rows both have an
        // empty phone, so they report a duplicate first.
        boolean isHaveSame = isHaveSame(mListData);
        if (isHaveSame) {
            showToast(getResources().getString(R.string.edittext_replyphone_tip));
        } else {
            if (mDetailObj.needmoney == 0) {
                // Each row needs a name and a phone that passes Utils.isMobileNO; the first row
                // that fails stops the loop with its toast.
                for (int i = 0; i < mListData.size(); i++) {
                    if (Utils.isTextEmpty(mListData.get(i).getName()) || Utils.isTextEmpty(mListData.get(i).getTelePhone())) {
                        showToast(getResources().getString(R.string.activity_detail_complete_info));
                        return;
                    }
                    if (!Utils.isMobileNO(mListData.get(i).getTelePhone())) {
                        showToast(getResources().getString(R.string.activity_detail_correct_phone));
                        return;
                    }
                }
                //进行报名操作
                showEnrollDialog();
            } else {
                if (mListData == null || mDetailObj == null)
                    return;
                // The repeated null guard only matters on this path; mEnrollData is rebuilt from
                // scratch on every tap.
                mEnrollData = new ArrayList<>();
                for (int i = 0; i < mListData.size(); i++) {
                    ActivityEnroll enrollItem = new ActivityEnroll();
                    //监测输入框是否为空
                    if (Utils.isTextEmpty(mListData.get(i).getName()) || Utils.isTextEmpty(mListData.get(i).getTelePhone())) {
                        showToast(getResources().getString(R.string.activity_detail_complete_info));
                        return;
                    }
                    //手机格式是否合法
                    if (!Utils.isMobileNO(mListData.get(i).getTelePhone())) {
                        showToast(getResources().getString(R.string.activity_detail_correct_phone));
                        return;
                    }
                    enrollItem.setName(mListData.get(i).getName());
                    enrollItem.setTelePhone(mListData.get(i).getTelePhone());
                    mEnrollData.add(enrollItem);
                }
                //第一次报名进入收费活动页面 页面
                if (TextUtils.equals(mTvPay.getText().toString(), getResources().getString(R.string.text_enroll))) {
                    mTvPay.setText(getResources().getString(R.string.text_enroll_pay));
                    mTvMoney.setVisibility(View.VISIBLE);
                    showToast(getResources().getString(R.string.activity_enroll_success));
                    isEnroll = true;
                } else {//第二次点击进入支付页面
                    isFreeEnroll = 1;
                    enroll();
                }
            }
        }
    }

    /**
     * 弹出对话框  报名
     */
    public void showEnrollDialog() {
        // A new view and dialog are built on every call. The confirm button sets isFreeEnroll to 0
        // before enroll(), so the callback takes the close-and-return path.
        view = View.inflate(mContext, R.layout.dialog_comfirm_info, null);
        TextView tvTtitle = (TextView) view.findViewById(R.id.tv_tip);
        tvTtitle.setText(R.string.text_enroll_confirm);
        view.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFreeEnroll = 0;
                enroll();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new BaseTransparentDialog(mContext, R.style.common_dialog);
        // Touching outside does not close the dialog; the two buttons are the ways it closes here.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);

        dialog.show();
    }



    /**
     * 发送报名数据的粘性消息并关闭当前页面
     */
    public void returnToActivityDetailActivity() {
        // A sticky post keeps the latest event of its type, so a subscriber that registers later
        // still receives the entries. The data is null if any row lacks a name or phone.
        BaseEvent pdEvent = new BaseEvent(BaseEventType.Event_ActivityEntroll_Back);
        pdEvent.data = getEnrollDataNameToPhone();
        EventBus.getDefault().postSticky(pdEvent);
        finish();//关闭当前页面
    }

    /**
     * 回调标志置位时，发送报名数据并关闭当前页面
     */
    @Override
    protected void onResume() {
        // When the shared IntentContract flag is set, resuming repeats
        // returnToActivityDetailActivity's post and closes the page. This happens before
        // super.onResume runs.
        if (IntentContract.flag_callBack_To_Activity_Detail) {
            BaseEvent pdEvent = new BaseEvent(BaseEventType.Event_ActivityEntroll_Back);
            pdEvent.data = getEnrollDataNameToPhone();
            EventBus.getDefault().postSticky(pdEvent);
            finish();//关闭当前页面
        }
        super.onResume();
    }


    /**
     * 获取姓名电话数据
     */
    private ArrayList<ActivityDetail.Applys> getEnrollDataNameToPhone() {
        // Returns an empty list when there is no data or detail, null with a toast as soon as a
        // row has an empty name or phone, and otherwise one entry per row in list order.
        ArrayList<ActivityDetail.Applys> newlist = new ArrayList<>();
        if (mListData == null || mDetailObj == null)
            return newlist;
        for (int i = 0; i < mListData.size(); i++) {
            ActivityDetail.Applys item = new ActivityDetail.Applys();
            if (Utils.isTextEmpty(mListData.get(i).getName()) || Utils.isTextEmpty(mListData.get(i).getTelePhone())) {
                showToast(getResources().getString(R.string.activity_detail_complete_info));
                return null;
            }
            item.name = mListData.get(i).getName();
            item.phone = mListData.get(i).getTelePhone();
            newlist.add(item);
        }
        return newlist;
    }

    /**
     * Reused across isHaveSame calls and cleared at the start of each call; it maps each phone to
     * the 1-based row numbers that have it.
     */
    Map<String, String> dataMap = new HashMap<>();

    /**
     * 是否有相同的电话
     */
    private boolean isHaveSame(ArrayList<ActivityEnroll> mListData) {
        // The scan stops at the first repeated phone. For example, with phones A, B, A the map
        // becomes A→"1", B→"2", then at the third row A→"1,3" and the method returns true. The
        // map's contents are not read anywhere else in this class.
        dataMap.clear();
        for (int i = 0; i < mListData.size(); i++) {
            String phone = mListData.get(i).getTelePhone();
            String value = dataMap.get(phone); //用电话为该条姓名做索引
            if (value != null) {
                //不是第一次添加了
                dataMap.put(phone,value + "," + (i + 1));
                return true;
            }
            dataMap.put(phone, (i + 1) + "");
        }
        return false;
    }

    /**
     * 报名活动
     */
    private void enroll() {
        // If nameToPhone is null, activityId and userData stay empty strings and the request is
        // still sent with them.
        ArrayList<ActivityDetail.Applys> nameToPhone = getEnrollDataNameToPhone();
        String activityId = "";
        String userData = "";
        if (mDetailObj != null && nameToPhone != null) {
            activityId = mDetailObj.id;
            // Gson turns the list into a JSON array of Applys objects, each carrying the name and
            // phone set above.
            userData = new Gson().toJson(nameToPhone);
        }

        // mSubscriber is a field inherited from the base activity. The listener's branch on
        // isFreeEnroll decides between closing and opening payment.
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object result, ApiType type, Object extras) {
                if (isFreeEnroll == 0) {
                    showToast(getResources().getString(R.string.operate_success));
                    returnToActivityDetailActivity();
                } else if (isFreeEnroll == 1) {
                    if (mEnrollData != null) {
                        // Payment receives the copies built in payOrEnroll together with
                        // totalPrice from the last initPrice call.
                        IntentContract.IntentToActivityEnrollPay(mContext, mDetailObj, mEnrollData, totalPrice);
                    }
                }
            }

            @Override
            public void onApiError(ApiResult error, ApiType type, Object extras) {
                // A code of 0 shows the wrapped throwable's message; any other code shows the
                // message text carried in the result.
                if (error.code == 0) {
                    showMsgDialog("" + error.error.getMessage());
                } else {
                    showMsgDialog("" + error.message);
                }
            }
        }, ActivityEnrollActivity.this, false, ApiType.ActivityApply, null);

        // The request runs through the DataLoader singleton, and its outcome arrives in the
        // listener built above.
        DataLoader.getInstance(ActivityEnrollActivity.this).ActivityApply(mSubscriber, activityId, userData);
    }



    /**
     * 报名listview adapter
     */
    public class EnrollAdapter extends ContentAdapter {

        public EnrollAdapter(Context context) {
            super(context);
        }

        public void addItem(ActivityEnroll item) {
            // Does not notify; callers must call notifyDataSetChanged.
            mListData.add(item);
        }

        @Override
        public int getCount() {
            return mListData == null ? 0 : mListData.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View contentView = convertView;
            if (contentView == null) {
                contentView = View.inflate(mContext, R.layout.listcell_activity_enroll, null);
            }
            contentView.findViewById(R.id.ll_checkbox).setVisibility(View.INVISIBLE);
            final EditText etPhone = (EditText) contentView.findViewById(R.id.et_enroll_phone);
            // The tag is refreshed on every bind, because the watchers attached once to a recycled
            // view read the current row position from it.
            etPhone.setTag(position);

            final EditText etName = (EditText) contentView.findViewById(R.id.et_enroll_name);
            etName.setTag(position);

            // Watchers are attached only when a view is first inflated; a reused view keeps its
            // existing ones, which look up the row through the tag instead of a captured position.
            if (convertView == null) {
            etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int index = (int) etName.getTag();
                    ActivityEnroll enroll = mListData.get(index);
                    enroll.setName(s.toString());
                }
            });

            etPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int index = (int) etPhone.getTag();
                    ActivityEnroll enroll = mListData.get(index);
                    enroll.setTelePhone(s.toString());
                }
            });
            }

            // setText triggers the watchers, which write the same text back into the row at the
            // tag's position; the tag is already set, so the write-back lands on the right row.
            ActivityEnroll item2 = mListData.get(position);
            if (item2 != null) {
                etPhone.setText(item2.getTelePhone());
                etName.setText(item2.getName());
            }

            final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.checkBox);
            final View cellView = contentView;
            //按钮的点击事件
            contentView.findViewById(R.id.et_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cellView.performClick();
                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside edit mode a row tap does nothing.
                    if (isEdit) {
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            final int index = position;
            // The listener is replaced on every bind and set before the checked state is restored
            // below, so restoring the state also writes it back to the row and reruns initPrice.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mListData.get(index).setCheck(true);
                        initPrice();
                    } else {
                        mListData.get(index).setCheck(false);
                        initPrice();
                    }
                }
            });
            // 监测 edit的显示和delete的显示
            if (mListData != null && mListData.size() >= position + 1) {
                ActivityEnroll item = mListData.get(position);
                if (item != null) {
                    if (item.isCheck()) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }
            }
            // Edit mode shows the checkbox and overlay and locks both fields; normal mode hides
            // them and unlocks the fields.
            if (isEdit) {
                contentView.findViewById(R.id.ll_checkbox).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.et_enroll_name).setEnabled(false);
                contentView.findViewById(R.id.et_enroll_phone).setEnabled(false);
                contentView.findViewById(R.id.et_layout).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.et_layout).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_checkbox).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.et_enroll_name).setEnabled(true);
                contentView.findViewById(R.id.et_enroll_phone).setEnabled(true);
            }
            // On the first bind with login info present, the row being drawn gets the user's
            // mobile, and its watcher copies it into that row; the flag then stops it from
            // happening again.
            if (firstEnter) {
                if (DataLoader.getInstance(ActivityEnrollActivity.this).getLoginInfo() != null) {
                    etPhone.setText(DataLoader.getInstance(ActivityEnrollActivity.this).getLoginInfo().mobile);
                    firstEnter = false;
                }
            }

            return contentView;
        }
    }
}
