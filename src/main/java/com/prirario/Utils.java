/*
 * Static helpers covering package version lookups, a device id with a stored random fallback,
 * asset reading, dip conversion, password and phone checks, minute differences between date
 * strings, view and keyboard helpers, screen-scaled bitmap decoding and a network check. The only
 * shared state is the "device" preferences file used by getHardwareID. Several helpers catch
 * errors and return a default instead: an empty string, 0, null or false.
 */
package com.prirario;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class Utils {

    /**
     * Tried in this order by parseDate. Since parse ignores trailing text, a date-only pattern
     * tried first would accept a full timestamp and drop its time, so it comes last.
     */
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * 版本名称，如 1.0
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns an empty string rather than null when the package info or its version name is
        // missing.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 版本号(versionCode)
     */
    public static int getVersionNumber(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests basic package info, which already includes versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设备标识：ANDROID_ID，取不到时用首次生成并保存的随机值，不会为空
     */
    public static String getHardwareID(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A whitespace-only id counts as missing too, through isTextEmpty.
        if (isTextEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = prefs.getString("hardware_id", null);
            if (id == null) {
                // 32 hex characters: a random UUID with its dashes removed. It is stored under
                // "hardware_id" so later calls return the same value.
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("hardware_id", id).apply();
            }
        }
        return id;
    }

    /**
     * 系统版本名称，如 5.1
     */
    public static String getAndroidSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 读取 assets 下的文本文件(UTF-8)，失败时返回空串
     */
    public static String getFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read blocks until it returns at least one byte or -1 at end of stream, so the loop
            // ends only at end of data.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // Decodes all collected bytes at once, so a multibyte character split across two reads
            // stays intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int dipToPixels(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
        // example, 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5f);
    }

    /**
     * null 或只含空白时为 true
     */
    public static boolean isTextEmpty(String text) {
        // Trims first, so a string of only spaces counts as empty.
        return text == null || text.trim().length() == 0;
    }

    /**
     * 密码：6-16位字符，且同时包含数字和字母
     */
    public static boolean ispsd(String pwd) {
        // The two lookaheads reject all-digit and all-letter strings, so a 6-to-16-character mix
        // must contain both kinds; "abc123" passes and "abcdef" fails.
        return pwd != null && Pattern.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$", pwd);
    }

    /**
     * 11位手机号，1开头
     */
    public static boolean isMobileNO(String mobile) {
        // The input is trimmed first; the pattern then requires 1, a digit from 3 to 9 and nine
        // more digits, 11 in total.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile.trim());
    }

    /**
     * 两个时间相差的分钟数；有一个解析不了时返回 def
     */
    public static long getDateToMin(String date1, String date2, long def) {
        Date d1 = parseDate(date1);
        Date d2 = parseDate(date2);
        if (d1 == null || d2 == null) {
            return def;
        }
        // The absolute difference makes argument order irrelevant, and integer division drops
        // partial minutes; for example, 90 seconds apart gives 1.
        return Math.abs(d2.getTime() - d1.getTime()) / 60000L;
    }

    private static Date parseDate(String date) {
        if (isTextEmpty(date)) {
            return null;
        }
        for (String format : DATE_FORMATS) {
            try {
                // A new SimpleDateFormat is made for each attempt because instances are not
                // thread-safe; times are read in the device time zone.
                return new SimpleDateFormat(format, Locale.CHINA).parse(date.trim());
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return null;
    }

    /**
     * 把 view 从它的父布局中移除
     */
    public static void removeParent(View view) {
        // Does nothing when the view is null or its parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void removeSoftKeyboard(Activity activity) {
        // Needs the focused view's window token; with no focused view the keyboard is left as it
        // is.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 按屏幕大小缩小解码图片文件
     */
    public static Bitmap convertToBitmap(Context context, String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image dimensions and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int scale = 1;
        // Doubles the sample size while halving once more would still leave a side at least as
        // large as the screen. Example: an image 4000 px wide on a 1080 px screen gives 2000 ≥
        // 1080, so scale becomes 2, then 1000 < 1080 stops it, provided the height check also
        // fails. Unreadable files report -1 bounds, so scale stays 1.
        while (width > 0 && height > 0 && (opts.outWidth / (scale * 2) >= width || opts.outHeight / (scale * 2) >= height)) {
            scale *= 2;
        }
        opts.inJustDecodeBounds = false;
        // A power-of-two sample size is applied exactly by the decoder, so the decoded image keeps
        // at least screen size on the side that set the scale.
        opts.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 是否有可用网络
     */
    public static boolean isInternetAvaiable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when an active network reports itself connected; this does not test whether
        // any server can be reached.
        return info != null && info.isConnected();
    }
}
