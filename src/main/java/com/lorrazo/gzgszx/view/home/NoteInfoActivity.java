/*
 * Book registration form: the user enters title, author, ISBN, contact name and phone, then
 * confirms in a dialog before anything is sent. commitData checks the inputs and, if they pass,
 * posts them through DataLoader as a map. On success the screen shows a toast and closes.
 */
package com.lorrazo.gzgszx.view.home;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.api.ApiType;
import com.api.bean.ApiResult;
import com.api.subscribers.ProgressSubscriber;
import com.api.subscribers.SubscriberOnNextListener;
import com.base.NavigationBarActivity;
import com.common.DataLoader;
import com.utils.StringUtil;
import com.widget.BaseTransparentDialog;
import com.lorrazo.gzgszx.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @description：
 * 图书登记
 */
public class NoteInfoActivity extends NavigationBarActivity {

	private EditText et_bookname, et_writer, et_isbm, et_contacts;
	private TextView et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_info);
		setNavbarTitle(getResources().getString(R.string.noteinfo_title));
		initEditText();
	}

	private void initEditText() {
		et_bookname = (EditText) findViewById(R.id.et_bookname);
		et_writer = (EditText) findViewById(R.id.et_writer);
		et_isbm = (EditText) findViewById(R.id.et_isbm);
		et_contacts = (EditText) findViewById(R.id.et_contacts);
		et_phone = (EditText) findViewById(R.id.et_phone);

		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfirmDialog();
			}
		});
	}

	private void showConfirmDialog() {
		// Builds a yes/no dialog from a layout; yes submits, no just closes it.
		final BaseTransparentDialog confirmdialog = new BaseTransparentDialog(mContext, R.style.common_dialog);
		View view = View.inflate(mContext, R.layout.dialog_comfirm_info, null);
		((TextView) (view.findViewById(R.id.tv_tip))).setText(R.string.noteinfo_confirm_note);
		view.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes after this call whether validation passed or a hint toast was
				// shown.
				commitData();
				confirmdialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmdialog.dismiss();
			}
		});

		confirmdialog.setView(view);
		confirmdialog.show();
	}

	public void commitData() {
		// Checks run in order and stop at the first failure: book name, then contact, then phone.
		// Author and ISBN may be left empty.
		if (StringUtil.isEmpty(et_bookname.getText().toString().trim())) {
			showToast(getString(R.string.noteinfo_hint_bookname));
		} else if (StringUtil.isEmpty(et_contacts.getText().toString().trim())) {
			showToast(getString(R.string.noteinfo_hint_contacts));
		} else if (et_phone.getText().toString().trim().length() != 11) {
			showToast(getString(R.string.noteinfo_hint_phone));
		} else {
			// The map keys are the field names sent with the request; ISBN comes from the et_isbm
			// field.
			Map<String, Object> options = new HashMap<String, Object>();
			options.put("name", et_bookname.getText().toString().trim());
			options.put("author", et_writer.getText().toString().trim());
			options.put("isbn", et_isbm.getText().toString().trim());
			options.put("contact", et_contacts.getText().toString().trim());
			options.put("mobile", et_phone.getText().toString().trim());
			// Drops any earlier submission still pending before a new one starts.
			if (mSubscriber != null) {
				mSubscriber.unsubscribe();
			}
			mSubscriber = new ProgressSubscriber<Object>(new SubscriberOnNextListener() {

				@Override
				public void onApiResult(Object data, ApiType type, Object param) {
					// The screen closes only for a NoteBook response.
					if (type == ApiType.NoteBook) {
						showToast(getResources().getString(R.string.operate_success));
						finish();
					}
				}

				@Override
				public void onApiError(ApiResult data, ApiType type, Object param) {
					// Code 0 shows the exception message. Code 210 shows the login-not-effective
					// string. Any other code shows nothing.
					if (data.code == 0) {
						showToast(data.error.getMessage());
					} else {
						switch (data.code) {
						case 210:
							showToast(getResources().getString(R.string.login_no_effect));
							break;
						}
					}
				}

			}, this, false, ApiType.NoteBook, null);
			DataLoader.getInstance(NoteInfoActivity.this).NoteBook(mSubscriber, options);
		}
	}

}
