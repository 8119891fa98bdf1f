/*
 * Lets the user pick one value for a profile field from a serialized UserDictionary passed in the
 * intent along with title, type and the current content. type picks which of the five option lists
 * the adapter counts, renders, returns and searches in getKey, with "vacation" mapping to the
 * professional list. Tapping a row returns RESULT_OK with the value as "content" and its key as
 * "position". Leaving by the navbar back button or the back key instead returns code 101 with the
 * key found for the incoming content.
 */
package com.lorrazo.gzgszx.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.NavigationBarActivity;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.adapter.ContentAdapter;
import com.lorrazo.gzgszx.bean.Mine.UserDictionary;

import java.util.ArrayList;

public class UserDictionaryActivity extends NavigationBarActivity {

    private ListView mListView;
    private BaseAdapter mAdapter;
    private UserDictionary userDictionary;
    /**
     * The five option lists start empty and are swapped for the dictionary's lists once it is
     * read; only the one chosen by type is used.
     */
    private ArrayList<UserDictionary.UserdictionaryBean.SexBean> sex;
    private ArrayList<UserDictionary.UserdictionaryBean.EducationBean> education;
    private ArrayList<UserDictionary.UserdictionaryBean.IncomeBean> income;
    private ArrayList<UserDictionary.UserdictionaryBean.MarriageBean> marriage;
    private ArrayList<UserDictionary.UserdictionaryBean.ProfessionalBean> professional;
    /**
     * Read by getCount, getView, onItemClick and getKey to pick the active list; its values are
     * "sex", "education", "vacation", "income" and "marry".
     */
    private String type;
    private String content;
    /**
     * Key returned when leaving without a pick: the one getKey found for the incoming content, or
     * a tapped row's key.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dictionary);

        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            setNavbarTitle(getIntent().getStringExtra("title"));
            type = getIntent().getStringExtra("type");
            content = getIntent().getStringExtra("content");
            userDictionary=(UserDictionary) getIntent().getSerializableExtra("userDictionary");
        }
        // Empty lists give a count of 0 until, or unless, the dictionary's lists replace them.
        education = new ArrayList<>();
        income = new ArrayList<>();
        marriage = new ArrayList<>();
        professional = new ArrayList<>();
        sex = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.lv_user_dictionary);
        mAdapter = new ContentAdapter(mContext) {
            @Override
            public int getCount() {
                int count = 0;
                switch (type) {
                    case "sex":
                        // The null checks cover a dictionary that lacks a list, since the fields
                        // are reassigned from it below.
                        if (sex != null) {
                            count = sex.size();
                        }
                        break;
                    case "education":
                        if (education != null) {
                            count = education.size();
                        }
                        break;
                    // "vacation" is counted from the professional list.
                    case "vacation":
                        if (professional != null) {
                            count = professional.size();
                        }
                        break;
                    case "income":
                        if (income != null) {
                            count = income.size();
                        }
                        break;
                    case "marry":
                        if (marriage != null) {
                            count = marriage.size();
                        }
                        break;
                    default:
                        if (sex != null) {
                            count = sex.size();
                        }
                        break;
                }
                return count;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated only when the list has no view to reuse, and the text is
                // overwritten each time.
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.listcell_user_dictionary, null);
                }
                switch (type) {
                    case "sex":
                        ((TextView) convertView.findViewById(R.id.text_item)).setText(sex.get(position).data.value);
                        break;
                    case "education":
                        ((TextView) convertView.findViewById(R.id.text_item)).setText(education.get(position).data.value);
                        break;
                    case "vacation":
                        ((TextView) convertView.findViewById(R.id.text_item)).setText(professional.get(position).data.value);
                        break;
                    case "income":
                        ((TextView) convertView.findViewById(R.id.text_item)).setText(income.get(position).data.value);
                        break;
                    case "marry":
                        ((TextView) convertView.findViewById(R.id.text_item)).setText(marriage.get(position).data.value);
                        break;
                }
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "position" carries the option's key, not the row index, and "content" carries
                // its display value.
                Intent intent = new Intent();
                switch (type) {
                    case "sex":
                        key=sex.get(position).data.key;
                        intent.putExtra("content", sex.get(position).data.value);
                        intent.putExtra("position", key);
                        break;
                    case "education":
                        key=education.get(position).data.key;
                        intent.putExtra("content", education.get(position).data.value);
                        intent.putExtra("position", key);
                        break;
                    case "vacation":
                        key=professional.get(position).data.key;
                        intent.putExtra("content", professional.get(position).data.value);
                        intent.putExtra("position", key);
                        break;
                    case "income":
                        key=income.get(position).data.key;
                        intent.putExtra("content", income.get(position).data.value);
                        intent.putExtra("position", key);
                        break;
                    case "marry":
                        key=marriage.get(position).data.key;
                        intent.putExtra("content", marriage.get(position).data.value);
                        intent.putExtra("position", key);
                        break;
                }
                // RESULT_OK marks a real choice, unlike the 101 code sent on back.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The lists are assigned after the adapter exists, so notifyDataSetChanged is needed for
        // the rows to appear.
        if (userDictionary != null) {
            sex=userDictionary.userdictionary.sex;
            education=userDictionary.userdictionary.education;
            income=userDictionary.userdictionary.income;
            marriage=userDictionary.userdictionary.marriage;
            professional=userDictionary.userdictionary.professional;
            // content is compared with keys, not display values, so the incoming content is
            // expected to be a key.
            key=getKey(content);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBtnLeftClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("position", key);
        // Code 101 tells the caller no new choice was made and hands back the key held in key,
        // which stays null when no dictionary was passed.
        setResult(101, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and consumed by returning true, giving it the same result
        // as the navbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("position", key);
            setResult(101, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private String getKey(String content){
        // "-1" is returned when nothing matches; if several keys equal content, the last one wins.
        // With sex keys "1" and "2", content "2" gives "2" and content "9" gives "-1".
        String keyTemp="-1";
        switch (type) {
            case "sex":
                for (int i=0;i<sex.size();i++){
                    if (content.equals(sex.get(i).data.key)){
                        keyTemp=sex.get(i).data.key;
                    }
                }
                break;
            case "education":
                for (int i=0;i<education.size();i++){
                    if (content.equals(education.get(i).data.key)){
                        keyTemp=education.get(i).data.key;
                    }
                }
                break;
            case "vacation":
                for (int i=0;i<professional.size();i++){
                    if (content.equals(professional.get(i).data.key)){
                        keyTemp=professional.get(i).data.key;
                    }
                }
                break;
            case "income":
                for (int i=0;i<income.size();i++){
                    if (content.equals(income.get(i).data.key)){
                        keyTemp=income.get(i).data.key;
                    }
                }
                break;
            case "marry":
                for (int i=0;i<marriage.size();i++){
                    if (content.equals(marriage.get(i).data.key)){
                        keyTemp=marriage.get(i).data.key;
                    }
                }
                break;
        }
        return keyTemp;
    }
}
