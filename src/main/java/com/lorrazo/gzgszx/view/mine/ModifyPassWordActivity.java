/*
 * Changes the password by taking the old one and the new one entered twice. Three watchers keep a
 * shared inline tip and the confirm button's clickability in line with the fields, and whichever
 * field changed last decides their state. Confirm checks that all fields are filled and that the
 * new ones match. It then sends MD5 hashes of the trimmed old and new passwords and closes the
 * screen when the server answers 200.
 */
package com.lorrazo.gzgszx.view.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.prirario.MD5;
import com.prirario.Utils;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;

public class ModifyPassWordActivity extends NavigationBarActivity {

    private EditText etBefore;
    private EditText etOnce;
    private EditText etSecond;

    private TextView tvConfirm;

    /**
     * Hashes of the trimmed old and new passwords, set in confrimPassWord immediately before the
     * request.
     */
    private String mMdBefore;
    private String mMdOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
    }

    private void initView() {
        setNavbarTitle(getString(R.string.setting_changepass));
        etBefore = (EditText) findViewById(R.id.edittext_before);
        etOnce = (EditText) findViewById(R.id.edittext_once);
        etSecond = (EditText) findViewById(R.id.edittext_second);
        tvConfirm = (TextView) findViewById(R.id.text_confirm);
        tvConfirm.setOnClickListener(this);
        etBefore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks only the old password. Anything Utils.ispsd rejects, or anything shorter
                // than 6, shows the format tip and blocks confirm. Otherwise the tip is hidden and
                // confirm is enabled, even if the new fields disagree, until one of them is edited
                // again.
                String before = etBefore.getText().toString();
                if (!Utils.ispsd(before) || before.length() < 6) {
                    findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.text_tip)).setText("密码格式应为6-16位字符，且同时包含数字和字母");
                    findViewById(R.id.text_confirm).setClickable(false);
                }else{
                    findViewById(R.id.ll_tip).setVisibility(View.GONE);
                    findViewById(R.id.text_confirm).setClickable(true);
                }
            }
        });
        etOnce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Format is judged on the first new password alone, and a mismatch tip needs both
                // new fields to be non-empty. For example, pass1234 against pass123 blocks
                // confirm, but pass1234 against an empty field does not.
                String once = etOnce.getText().toString();
                String second = etSecond.getText().toString();
                if (!Utils.ispsd(once) || once.length() < 6) {
                    findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.text_tip)).setText("密码格式应为6-16位字符，且同时包含数字和字母");
                    findViewById(R.id.text_confirm).setClickable(false);

                }else{
                    if(!Utils.isTextEmpty(once)&&!Utils.isTextEmpty(second)&&!once.equals(second)){
                        findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.text_tip)).setText("两次密码不一致");
                        findViewById(R.id.text_confirm).setClickable(false);

                    }else{
                        findViewById(R.id.ll_tip).setVisibility(View.GONE);
                        findViewById(R.id.text_confirm).setClickable(true);
                    }
                }
            }
        });
        etSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the first new-password watcher, so editing either field re-checks the
                // pair.
                String once = etOnce.getText().toString();
                String second = etSecond.getText().toString();
                if (!Utils.ispsd(once) || once.length() < 6) {
                    findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.text_tip)).setText("密码格式应为6-16位字符，且同时包含数字和字母");
                    findViewById(R.id.text_confirm).setClickable(false);

                }else{
                    if(!Utils.isTextEmpty(once)&&!Utils.isTextEmpty(second)&&!once.equals(second)){
                        findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.text_tip)).setText("两次密码不一致");
                        findViewById(R.id.text_confirm).setClickable(false);

                    }else{
                        findViewById(R.id.ll_tip).setVisibility(View.GONE);
                        findViewById(R.id.text_confirm).setClickable(true);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Fields are trimmed and checked in the order old, new, confirmation, and the new pair is
        // then compared. The first failing check shows a toast and stops, so the request is made
        // only when every check passes. The equality check matters here because the watchers can
        // leave confirm enabled, for example when the old password was edited last.
        switch (v.getId()) {
            case R.id.text_confirm:
                String beforeStr = etBefore.getText().toString().trim();
                String onceStr = etOnce.getText().toString().trim();
                String secondStr = etSecond.getText().toString().trim();
                if (Utils.isTextEmpty(beforeStr)) {
                    showToast(getString(R.string.text_modify_password_tip1));
                } else {
                    if (Utils.isTextEmpty(onceStr)) {
                        showToast(getString(R.string.text_modify_password_tip2));
                    } else {
                        if (Utils.isTextEmpty(secondStr)) {
                            showToast(getString(R.string.text_modify_password_tip3));
                        } else if (!onceStr.equals(secondStr)) {
                            showToast("两次密码不一致");
                        } else {
                            confrimPassWord();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void confrimPassWord() {
        String beforeStr = etBefore.getText().toString().trim();
        String onceStr = etOnce.getText().toString().trim();
        String secondStr = etSecond.getText().toString().trim();
        // A hashing exception is only printed. The affected hash then keeps its previous value,
        // null on first use, and the request is still sent.
        try {
            mMdBefore = MD5.getStringMD5String(beforeStr);
            mMdOnce = MD5.getStringMD5String(onceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSubscriber = new ProgressSubscriber<>(new SubscriberOnNextListener() {

            @Override
            public void onApiResult(Object cls, ApiType apiType, Object key) {
                if (cls instanceof BaseBean) {
                    BaseBean base = (BaseBean) cls;
                    // Only a 200 result shows the server message and closes the screen. The error
                    // callback shows a dialog, using the error's own message when the code is 0.
                    if (base.apiBean.code == 200) {
                        showToast(base.message);
                        finish();
                    }
                }
            }

            @Override
            public void onApiError(ApiResult result, ApiType apiType, Object key) {
                if (result.code == 0) {
                    showMsgDialog("" + result.error.getMessage());
                } else {
                    showMsgDialog("" + result.message);
                }
            }
        }, ModifyPassWordActivity.this, false, ApiType.ModifyPassWord, null);
        DataLoader.getInstance(ModifyPassWordActivity.this).modifyPassword(mSubscriber, mMdBefore, mMdOnce);
    }


}
