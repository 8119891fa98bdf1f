/*
 * Downloads an image URL into the ad directory from CacheHandler, with at most one download per
 * target file at a time. execute derives the file name and returns early if the file exists or a
 * download for it is running; otherwise it downloads on a new thread. The static sLoading set is
 * shared by all instances and locked on itself, and it records running file names until each
 * thread ends.
 */
package com.common;

import android.content.Context;

import com.prirario.MD5;
import com.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载启动广告图到 CacheHandler.getADImageDir，供下次启动显示；已下载或正在下载的不再下载
 */
public class AdvertiseLoader {
    /**
     * Holds file names, not URLs, so two URLs that map to one name share one slot.
     */
    private static final Set<String> sLoading = new HashSet<>();
    private Context context;

    public AdvertiseLoader(Context context) {
        // Keeping the application context means the download thread holds no reference to the
        // caller's Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 图片地址对应的本地文件名
     */
    public static String formatFileName(String url) {
        String name;
        try {
            name = MD5.getStringMD5String(url);
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        String path = url.split("\\?")[0];
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            name += path.substring(dot);
        }
        return name;
    }

    public void execute(final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        final File file = new File(CacheHandler.getADImageDir(context), formatFileName(url));
        synchronized (sLoading) {
            if (file.exists() || !sLoading.add(file.getName())) {
                return;
            }
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    download(url, file);
                } finally {
                    synchronized (sLoading) {
                        // Removed in finally so a failed download can be tried again by a later
                        // execute.
                        sLoading.remove(file.getName());
                    }
                }
            }
        }.start();
    }

    private void download(String url, File file) {
        // 先写临时文件，下载完整后再改名，未下完的图不会被当成已缓存
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("AdvertiseLoader", "download failed " + conn.getResponseCode() + ": " + url);
                return;
            }
            InputStream in = conn.getInputStream();
            try {
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
