/*
 * Lets a logged-in user post a new topic, with a title and body, to the group given by the
 * "hobbyid" intent extra. The right navbar button sends a logged-out user to login, rejects empty
 * fields with a toast, and otherwise calls sendIssueTopic. A response carrying code 200 posts a
 * sticky forum-refresh event and closes the screen. Errors are shown in a dialog.
 */
package com.lorrazo.gzgszx.view.community;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.BaseEvent;
import com.common.BaseEventType;
import com.common.DataLoader;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.bean.BaseBean;
import com.lorrazo.gzgszx.contract.IntentContract;

import de.greenrobot.event.EventBus;

/**
 * 发布话题
 */
public class IssueTopicActivity extends NavigationBarActivity {

    private EditText et_title;
    private EditText et_content;
    private String hobbyid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_topic);
        // Null when the extra is absent; sending is then skipped without any message.
        hobbyid = getIntent().getStringExtra("hobbyid");
        initView();
    }

    private void initView() {
        setNavbarTitle(getString(R.string.issue_title));
        setRightText(getString(R.string.issue));
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);

        findViewById(R.id.btn_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataLoader.getInstance(IssueTopicActivity.this).getLoginInfo() == null) {
                    // Passes this class's simple name to the login flow.
                    IntentContract.IntentToLogin(IssueTopicActivity.this, IssueTopicActivity.class.getSimpleName());
                } else {
                    String title = et_title.getText().toString().trim();
                    String content = et_content.getText().toString().trim();
                    // Both fields are trimmed first, so input made only of spaces counts as empty.
                    if (title.length() == 0 || content.length() == 0) {
                        showToast(getString(R.string.issue_null_content_tip));
                    } else {
                        if (hobbyid != null)
                            sendIssueTopic(title, content);
                    }

                }
            }
        });
    }

    /**
     * 发布新帖
     */
    private void sendIssueTopic(String title, String content) {
        // Cancels an earlier submission so repeated taps leave at most one request pending.
        if (mSubscriber != null) mSubscriber.unsubscribe();

        mSubscriber = new ProgressSubscriber<Object>(new SubscriberOnNextListener<Object>() {
            @Override
            public void onApiResult(Object apiBean, ApiType apiType, Object tag) {
                if (apiBean instanceof BaseBean) {
                    // Any other code, or a result that is not a BaseBean, leaves the screen open
                    // with no message.
                    if (((BaseBean) apiBean).apiBean.code == 200) {
                        // Sticky, so a forum list that registers after this screen closes still
                        // receives the refresh.
                        EventBus.getDefault().postSticky(new BaseEvent(BaseEventType.Event_Refresh_Forum));
                        IssueTopicActivity.this.finish();
                    }
                }
            }

            @Override
            public void onApiError(ApiResult apiBean, ApiType apiType, Object tag) {
                // A code of 0 means the text comes from the error throwable rather than from
                // message.
                if (apiBean.code == 0) {
                    showMsgDialog("" + apiBean.error.getMessage());
                } else {
                    showMsgDialog("" + apiBean.message);
                }
            }
        }, this, false, ApiType.ForumTopic, null);
        DataLoader.getInstance(this).SendForumTopic(mSubscriber, title, content, hobbyid);
    }

}
