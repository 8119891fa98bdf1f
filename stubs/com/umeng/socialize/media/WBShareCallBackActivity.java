/*
 * Stand-in for UMeng's Weibo share callback screen
 * (com.umeng.socialize.media.WBShareCallBackActivity): Weibo can't call back here, so the screen
 * just closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
