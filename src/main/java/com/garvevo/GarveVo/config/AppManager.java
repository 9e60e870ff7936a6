/*
 * Holds one eagerly created manager with a stack of added activities. finishActivity takes the
 * given activity off the stack and finishes it.
 */
package com.garvevo.GarveVo.config;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 移出栈并结束该Activity
     */
    public void finishActivity(Activity activity) {
        // remove drops only the first equal entry, and the activity is finished even if it was
        // never added.
        activityStack.remove(activity);
        activity.finish();
    }
}
