/*
 * Stores the application context in a static field when the application is created. It also offers
 * one shared single-thread executor for background work, so tasks submitted to it run one at a
 * time in submission order.
 */
package com.garvevo.GarveVo.config;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {

    public static Context context;

    /**
     * 后台任务线程
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
