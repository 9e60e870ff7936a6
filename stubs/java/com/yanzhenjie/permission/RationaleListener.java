// Stand-in for the AndPermission library's RationaleListener: written from this app's calls.
package com.yanzhenjie.permission;

public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
