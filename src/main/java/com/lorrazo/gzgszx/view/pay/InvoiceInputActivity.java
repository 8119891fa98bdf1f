/*
 * Lets the user enter an invoice title and a tax number, pre-filled from the intent extras
 * "invoice" and "taxnum", and sends both back to the caller. Three paths lead to
 * callbackToOrderPay: pressing Done on either field's keyboard, tapping the navbar right button,
 * and finishToOperate. Each path returns the current trimmed entries under
 * IntentContract.resultCode and then finishes the activity.
 */
package com.lorrazo.gzgszx.view.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.base.NavigationBarActivity;
import com.lorrazo.gzgszx.R;
import com.lorrazo.gzgszx.contract.IntentContract;

public class InvoiceInputActivity extends NavigationBarActivity {

    private EditText et_invoice;
    private EditText et_taxnum;
    private String invoice;
    private String taxnum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_invoice_input);

        setNavbarTitle(getResources().getString(R.string.order_pay_taitou));
        setRightText(getResources().getString(R.string.order_pay_confirm));

        et_invoice = (EditText) findViewById(R.id.et_invoice);
        // Returns true for every editor action, so all IME actions are consumed here, but only
        // DONE submits the entries.
        et_invoice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        callbackToOrderPay();
                        break;
                }
                return true;
            }
        });
        et_taxnum = (EditText) findViewById(R.id.et_taxnum);
        et_taxnum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        callbackToOrderPay();
                        break;
                }
                return true;
            }
        });

        // A missing extra shows an empty field instead of the text "null".
        invoice = getIntent().getStringExtra("invoice");
        taxnum = getIntent().getStringExtra("taxnum");

        et_invoice.setText(invoice != null ? invoice : "");
        et_taxnum.setText(taxnum != null ? taxnum : "");

    }

    @Override
    public void finishToOperate() {
        // Leaving through this navbar path still returns the current entries, so edits are not
        // dropped.
        super.finishToOperate();
        callbackToOrderPay();
    }

    /**
     * Trims both fields. The title goes under "invoice_bussiness" rather than the "invoice" key it
     * was read from, so the caller must read that key.
     */
    private void callbackToOrderPay() {
        String content = et_invoice.getText().toString().trim();
        String taxnum = et_taxnum.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("invoice_bussiness", content);
        intent.putExtra("taxnum", taxnum);
        setResult(IntentContract.resultCode, intent);
        finish();
    }

    @Override
    public void onBtnRightClick(View view) {
        super.onBtnRightClick(view);
        callbackToOrderPay();
    }


}
