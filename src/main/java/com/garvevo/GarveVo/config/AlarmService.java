/*
 * Service that opens AlarmActivity in a new task as soon as it is created; it offers no binding,
 * and its stop method just ends the service itself.
 */
package com.garvevo.GarveVo.config;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garvevo.GarveVo.ui.luyouqi.AlarmActivity;

public class AlarmService extends Service {
    public static final String ACTION = "com.garvevo.GarveVo.config.AlarmService";    //Service对应的action


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Intent intent = new Intent(getApplication(), AlarmActivity.class);
        // The flag is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
    }

    public void stop() {
        stopSelf();
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }
}
