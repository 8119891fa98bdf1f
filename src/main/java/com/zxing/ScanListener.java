/*
 * Callback for scan outcomes: a ZXing Result with a Bundle on success, or the Exception on
 * failure.
 */
package com.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/*
  扫码结果的监听回调

 */
public interface ScanListener {

    void scanResult(Result result, Bundle bundle);//回调扫码结果。

    void scanError(Exception e);//回调错误内容。
}
