/*
 * Edits one text field of the user's profile and hands the new text back to the caller. It reads
 * "type" and a serialized UserInfo from the launching intent, then picks the hint and any
 * pre-filled value that match that type. The navbar's top-right text acts as the confirm button
 * and returns the input as "content" with RESULT_OK. The result carries only the text, not the
 * type, so the caller must remember which field it asked to edit.
 */
package com.lorrazo.gzgszx.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.NavigationBarActivity;
import com.prirario.Utils;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.account.UserInfo;

/**
 * 个人資料编辑界面
 */
public class UserDictionaryInputActivity extends NavigationBarActivity {


    /**
     * Profile passed in by the caller. It is only read to pre-fill the input and is never modified
     * or returned.
     */
    private UserInfo mUserInfo;
    /**
     * Field being edited: "petname", "time", "address" or "hobby". Any other value leaves the
     * input with no hint and no text.
     */
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dictionary_input);
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            mUserInfo= (UserInfo) getIntent().getSerializableExtra("userinfo");
        }
        // Each case sets the hint. When the profile holds a non-empty value for the field, it also
        // pre-fills that value and puts the cursor at its end, so a 4-character name gives
        // selection 4.
        switch (type) {
            case "petname":
                ((EditText) findViewById(R.id.et_input)).setHint(R.string.text_person_info_hint_pet_name);
                if (mUserInfo != null && !Utils.isTextEmpty(mUserInfo.name)) {
                    ((EditText) findViewById(R.id.et_input)).setText(mUserInfo.name);
                    ((EditText) findViewById(R.id.et_input)).setSelection(mUserInfo.name.length());
                }
                break;
            // "time" edits the birthday field.
            case "time":
                ((EditText) findViewById(R.id.et_input)).setHint(R.string.text_person_info_hint_time);
                if (mUserInfo != null && !Utils.isTextEmpty(mUserInfo.birthday)) {
                    ((EditText) findViewById(R.id.et_input)).setText(mUserInfo.birthday);
                    ((EditText) findViewById(R.id.et_input)).setSelection(mUserInfo.birthday.length());
                }
                break;
            // "address" edits the district field.
            case "address":
                ((EditText) findViewById(R.id.et_input)).setHint(R.string.text_person_info_hint_address);
                if (mUserInfo != null && !Utils.isTextEmpty(mUserInfo.district)) {
                    ((EditText) findViewById(R.id.et_input)).setText(mUserInfo.district);
                    ((EditText) findViewById(R.id.et_input)).setSelection(mUserInfo.district.length());
                }
                break;
            case "hobby":
                ((EditText) findViewById(R.id.et_input)).setHint(R.string.text_person_info_hint_hobby);
                if (mUserInfo != null && !Utils.isTextEmpty(mUserInfo.hobby)) {
                    ((EditText) findViewById(R.id.et_input)).setText(mUserInfo.hobby);
                    ((EditText) findViewById(R.id.et_input)).setSelection(mUserInfo.hobby.length());
                }
                break;
        }

        // The navbar's right text serves as the confirm button for this screen.
        findViewById(R.id.navbar_top_right_text1).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.navbar_top_right_text1)).setText(R.string.text_person_info_confirm);
        findViewById(R.id.navbar_top_right_text1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is returned as typed, without trimming, so an empty string is a
                // possible result.
                String  content = ((EditText) findViewById(R.id.et_input)).getText().toString();
                Intent intent = new Intent();
                intent.putExtra("content", content);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

}
