/*
 * Edits the user's profile. Nine rows, described by four parallel arrays indexed by row, show
 * values from the "userinfo" extra and open a picker or text-input screen when tapped. The row
 * index doubles as the request code, so onActivityResult maps each reply back to its type and
 * writes it into mUserInfo; the right-hand button then submits all fields at once. Choice rows
 * store a dictionary key in UserInfo but display the matching label, which showChoices resolves
 * after the dictionary loads; until then those rows do not open. The member card row shows the
 * bound card name and reloads it when a shared static flag is set on return.
 */
package com.lorrazo.gzgszx.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.Mine.UserDictionary;
import com.lorrazo.gzgszx.bean.account.LoginUserInfo;
import com.lorrazo.gzgszx.bean.account.RefreshLoginInfo;
import com.lorrazo.gzgszx.bean.account.UserInfo;
import com.lorrazo.gzgszx.bean.account.VipCard;
import com.lorrazo.gzgszx.contract.IntentContract;
import com.lorrazo.gzgszx.view.account.VIPBindActivity;
import com.prirario.widget.GlideLoader;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 编辑个人资料：选项经 UserDictionaryActivity 选择，文字经 UserDictionaryInputActivity 输入，
 * 右上角完成后提交 user/personalchange
 */
public class PersonInfoEditActivity extends NavigationBarActivity {

    // 行 id，显示文字的 TextView id，类型；CHOICE 为 false 的行是文字输入
    private static final int[] ROWS = {R.id.ll_pet_name, R.id.ll_sex, R.id.ll_time, R.id.ll_education,
            R.id.ll_vacation, R.id.ll_income, R.id.ll_address, R.id.ll_marry, R.id.ll_hobby};
    /**
     * Must keep the same order and length as ROWS, TYPES and CHOICE: index i in each array
     * describes the same row.
     */
    private static final int[] TEXTS = {R.id.tv_pet_name, R.id.tv_sex, R.id.tv_time, R.id.tv_education,
            R.id.tv_vacation, R.id.tv_income, R.id.tv_address, R.id.tv_marry, R.id.tv_hobby};
    /**
     * Sent to the child screens as "type"; the "vacation" row is backed by UserInfo.professional.
     */
    private static final String[] TYPES = {"petname", "sex", "time", "education", "vacation", "income",
            "address", "marry", "hobby"};
    /**
     * True for sex, education, vacation, income and marry, the rows whose values are dictionary
     * keys chosen from a list.
     */
    private static final boolean[] CHOICE = {false, true, false, true, true, true, false, true, false};

    /**
     * Edited in place by onActivityResult and submitted in full by onBtnRightClick.
     */
    private UserInfo mUserInfo;
    /**
     * Null until loadUserDictionary succeeds; choice rows check it before opening.
     */
    private UserDictionary mUserDictionary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_edit);
        setNavbarTitle(getString(R.string.personal_info_title));
        setRightText(getString(R.string.text_person_edit_complete));
        mUserInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        // A missing extra yields an empty UserInfo whose fields start null, and a TextView shows
        // null text as empty.
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        for (int id : ROWS) {
            setOnClick(id);
        }
        setOnClick(R.id.ll_member_card);
        GlideLoader.loadRoundImage(this, (ImageView) findViewById(R.id.iv_hand), R.mipmap.ico_touxiang, mUserInfo.picurl);
        // Only the four free-text rows are filled here; the choice rows wait for the dictionary,
        // because UserInfo holds their keys, not their labels.
        showText(0, mUserInfo.name);
        showText(2, mUserInfo.birthday);
        showText(6, mUserInfo.district);
        showText(8, mUserInfo.hobby);
        // Both loads assign the shared mSubscriber field, so after these two calls it refers to
        // the member card request.
        loadUserDictionary();
        loadMemberCard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 会员卡页绑定或离开时置了标记：在这里取走，重新查卡的状态
        if (IntentContract.flag_change_login_state) {
            // The static flag is shared with other screens; clearing it before reloading makes
            // each setting of the flag cause exactly one reload.
            IntentContract.flag_change_login_state = false;
            loadMemberCard();
        }
    }

    /** 会员卡行显示已绑定的卡名，未绑定为空 */
    private void loadMemberCard() {
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object result, ApiType apiType, Object tag) {
                if (result instanceof VipCard) {
                    ((TextView) findViewById(R.id.tv_member_card)).setText(((VipCard) result).cardname);
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                // Code 0 takes its text from apiBean.error; any other code shows apiBean.message.
                showToast(apiBean.code == 0 ? apiBean.error.getMessage() : apiBean.message);
            }
        }, this, false, ApiType.CheckVipCard, null);
        DataLoader.getInstance(this).checkVIPCard(mSubscriber);
    }

    /**
     * row indexes TEXTS and must be between 0 and 8.
     */
    private void showText(int row, String text) {
        ((TextView) findViewById(TEXTS[row])).setText(text);
    }

    /** 选项行显示字典里与 key 对应的文字 */
    private void showChoices() {
        // Flattens the five option lists into type, key and label triples, then shows each label
        // whose key equals the user's current key for that type. Professional options feed the
        // "vacation" row.
        UserDictionary.UserdictionaryBean d = mUserDictionary.userdictionary;
        ArrayList<String[]> pairs = new ArrayList<>();
        for (UserDictionary.UserdictionaryBean.SexBean b : d.sex) pairs.add(new String[]{"sex", b.data.key, b.data.value});
        for (UserDictionary.UserdictionaryBean.EducationBean b : d.education) pairs.add(new String[]{"education", b.data.key, b.data.value});
        for (UserDictionary.UserdictionaryBean.ProfessionalBean b : d.professional) pairs.add(new String[]{"vacation", b.data.key, b.data.value});
        for (UserDictionary.UserdictionaryBean.IncomeBean b : d.income) pairs.add(new String[]{"income", b.data.key, b.data.value});
        for (UserDictionary.UserdictionaryBean.MarriageBean b : d.marriage) pairs.add(new String[]{"marry", b.data.key, b.data.value});
        for (String[] p : pairs) {
            // Example: if UserInfo.sex is "2" and the sex list has key "2", that option's label
            // replaces the sex row's text. A null user key matches nothing, and if two options
            // share a key, the later label wins.
            if (p[1].equals(keyOf(p[0]))) {
                showText(rowOf(p[0]), p[2]);
            }
        }
    }

    /**
     * Linear search over the nine types; returns -1 for an unknown type.
     */
    private int rowOf(String type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the current dictionary key for a choice type, or null for text types and unset
     * values.
     */
    private String keyOf(String type) {
        switch (type) {
            case "sex":
                return mUserInfo.sex;
            case "education":
                return mUserInfo.education;
            case "vacation":
                return mUserInfo.professional;
            case "income":
                return mUserInfo.income;
            case "marry":
                return mUserInfo.marriage;
        }
        return null;
    }

    private void loadUserDictionary() {
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object result, ApiType apiType, Object tag) {
                if (result instanceof UserDictionary) {
                    mUserDictionary = (UserDictionary) result;
                    showChoices();
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                // Same error text rule as the member card request.
                showToast(apiBean.code == 0 ? apiBean.error.getMessage() : apiBean.message);
            }
        }, this, false, null, null);
        DataLoader.getInstance(this).userDictionary(mSubscriber);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_member_card) {
            // 不带 flag：会员卡页只查看卡的状态
            startViewActivity(new Intent(this, VIPBindActivity.class));
            return;
        }
        for (int i = 0; i < ROWS.length; i++) {
            if (ROWS[i] == v.getId()) {
                Intent intent;
                if (CHOICE[i]) {
                    // Choice rows do nothing until the dictionary has loaded, since the picker
                    // screen receives its options from it.
                    if (mUserDictionary == null) {
                        return;
                    }
                    intent = new Intent(this, UserDictionaryActivity.class);
                    // 行的第一个子 View 是它的名称
                    intent.putExtra("title", ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString());
                    // The current key goes out as "content", and as an empty string when it is
                    // unset, so the extra is never null.
                    intent.putExtra("content", keyOf(TYPES[i]) == null ? "" : keyOf(TYPES[i]));
                    intent.putExtra("userDictionary", mUserDictionary);
                } else {
                    intent = new Intent(this, UserDictionaryInputActivity.class);
                    // Text rows receive the whole UserInfo plus the "type" extra added below.
                    intent.putExtra("userinfo", mUserInfo);
                }
                intent.putExtra("type", TYPES[i]);
                // The row index is the request code. For example, tapping the income row sends 5,
                // and a reply under 5 writes its key into mUserInfo.income.
                startViewActivityForResult(intent, i);
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops cancelled results, replies without data and codes outside 0 to 8, which TYPES
        // cannot index.
        if (resultCode != RESULT_OK || data == null || requestCode < 0 || requestCode >= TYPES.length) {
            return;
        }
        String content = data.getStringExtra("content");
        // Choice screens return the chosen key under "position". Text rows store "content" and
        // choice rows store this key, while every row displays "content".
        String key = data.getStringExtra("position");
        showText(requestCode, content);
        // Example: request code 3 is education, so the row shows the returned label and
        // mUserInfo.education takes the returned key.
        switch (TYPES[requestCode]) {
            case "petname":
                mUserInfo.name = content;
                break;
            case "sex":
                mUserInfo.sex = key;
                break;
            case "time":
                mUserInfo.birthday = content;
                break;
            case "education":
                mUserInfo.education = key;
                break;
            case "vacation":
                mUserInfo.professional = key;
                break;
            case "income":
                mUserInfo.income = key;
                break;
            case "address":
                mUserInfo.district = content;
                break;
            case "marry":
                mUserInfo.marriage = key;
                break;
            case "hobby":
                mUserInfo.hobby = content;
                break;
        }
    }

    /** 完成：提交资料，刷新缓存的登录信息并通知“我的”页 */
    @Override
    public void onBtnRightClick(View view) {
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onApiResult(Object result, ApiType apiType, Object tag) {
                if (result instanceof RefreshLoginInfo) {
                    RefreshLoginInfo refresh = (RefreshLoginInfo) result;
                    // Copies only the name, picture URL and score from the reply into the cached
                    // login info, and only when login info is cached.
                    LoginUserInfo info = DataLoader.getInstance(mContext).getLoginInfo();
                    if (info != null) {
                        info.name = refresh.name;
                        info.picurl = refresh.picurl;
                        info.score = refresh.score;
                        DataLoader.getInstance(mContext).setLoginInfo(info);
                    }
                    // Posted even when no login info was cached; the toast and finish follow only
                    // a RefreshLoginInfo result.
                    EventBus.getDefault().post(new BaseEvent(BaseEventType.Event_Refresh_UserInfo));
                    showToast(getString(R.string.text_person_info_modify_success));
                    finish();
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                // Failures leave the screen open with the edits kept in mUserInfo, so the user can
                // submit again.
                showToast(apiBean.code == 0 ? apiBean.error.getMessage() : apiBean.message);
            }
        }, this, true, null, null);
        // Sends keys for the choice rows and text for the rest, plus picurl, which this screen
        // never changes.
        DataLoader.getInstance(this).commitUserInfo(mSubscriber, mUserInfo.name, mUserInfo.sex, mUserInfo.birthday,
                mUserInfo.education, mUserInfo.professional, mUserInfo.income, mUserInfo.district,
                mUserInfo.marriage, mUserInfo.hobby, mUserInfo.picurl);
    }
}
