/*
 * Stand-in for the taobao ACCS push channel (com.taobao.accs.ACCSManager) that UMeng push runs
 * on, which can't be had here. It keeps the application context in mContext as the app reads it,
 * binds the app (handing it a device token kept on the device) and passes pushed messages to the
 * app's receiver. There is no push server: a message arrives only when deliver() is called.
 */
package com.taobao.accs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ACCSManager {
    /** The application context, set when the app binds. */
    public static Context mContext;

    /** What the app gets from the channel. */
    public interface IAppReceiver {
        /** errorCode 200 means bound; deviceToken names this device to the push server. */
        void onBindApp(int errorCode, String deviceToken);

        /** A pushed message (its JSON text). */
        void onData(String data);
    }

    private static IAppReceiver sReceiver;

    public static void bindApp(Context context, IAppReceiver receiver) {
        mContext = context.getApplicationContext();
        sReceiver = receiver;
        SharedPreferences prefs = mContext.getSharedPreferences("accs_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        receiver.onBindApp(200, token);
    }

    /** Hands a pushed message to the bound app; returns false when no app is bound. */
    public static boolean deliver(String data) {
        if (sReceiver == null) {
            return false;
        }
        sReceiver.onData(data);
        return true;
    }
}
