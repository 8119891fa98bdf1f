/*
 * Initializes GlideLoader with the application context when the process starts, before any
 * activity runs.
 */
package com.base;

import android.app.Application;

import com.prirario.widget.GlideLoader;

/**
 * 全局初始化Application配置参数等信息
 */

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlideLoader.init(this);
    }
}
