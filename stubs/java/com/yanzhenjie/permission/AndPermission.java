// Stand-in for the AndPermission library's AndPermission: written from this app's calls, handing on to the framework's permission calls.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /** True when one of the permissions is denied and the system will no longer ask for it. */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a plain AlertDialog with fixed texts, whereas the library's rationaleDialog returns
     * its own dialog, whose title, message and buttons can be changed before show().
     */
    public static AlertDialog rationaleDialog(Context context, final Rationale rationale) {
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("需要这些权限才能继续，请允许。")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.resume();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.cancel();
                    }
                })
                .create();
    }

    /** Offers the app's page in the system settings, started for a result under requestCode. */
    public static AlertDialog defaultSettingDialog(final Activity activity, final int requestCode) {
        // This is also a plain AlertDialog with fixed texts, whereas the library returns its own
        // setting dialog that can be reworded before show().
        return new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("权限已被拒绝，请在设置中允许。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public static class Request {

        private final Activity mActivity;
        private int mRequestCode;
        private String[] mPermissions;
        private PermissionListener mListener;
        private RationaleListener mRationaleListener;

        Request(Activity activity) {
            mActivity = activity;
        }

        public Request requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Request callback(PermissionListener listener) {
            mListener = listener;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            mRationaleListener = listener;
            return this;
        }

        /**
         * All granted: onSucceed at once. Otherwise the rationale listener is asked first when the
         * system says an explanation is due, then the system is asked and the outcome reported.
         */
        public void start() {
            final List<String> denied = new ArrayList<>();
            boolean explain = false;
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                    explain |= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
                }
            }
            if (denied.isEmpty()) {
                mListener.onSucceed(mRequestCode, Arrays.asList(mPermissions));
            } else if (explain && mRationaleListener != null) {
                mRationaleListener.showRequestPermissionRationale(mRequestCode, new Rationale() {
                    @Override
                    public void resume() {
                        request();
                    }

                    @Override
                    public void cancel() {
                        mListener.onFailed(mRequestCode, denied);
                    }
                });
            } else {
                request();
            }
        }

        private void request() {
            ResultFragment fragment = new ResultFragment();
            fragment.mRequest = this;
            mActivity.getFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
            fragment.requestPermissions(mPermissions, mRequestCode);
        }
    }

    /** Added to the activity without a view to receive the system's answer. */
    public static class ResultFragment extends Fragment {

        Request mRequest;

        public ResultFragment() {
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> answered = Arrays.asList(permissions);
            for (String permission : mRequest.mPermissions) {
                int i = answered.indexOf(permission);
                (i >= 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permission);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                mRequest.mListener.onSucceed(requestCode, granted);
            } else {
                mRequest.mListener.onFailed(requestCode, denied);
            }
        }
    }
}
