/*
 * Keeps a static list of activities so they can all be finished at once. finishAll skips those
 * already finishing and then empties the list.
 */
package com.garvevo.GarveVo.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录Activity，以便一起关闭
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
