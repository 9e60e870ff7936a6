// Stands in for the Megvii licence manager (plain stand-in for the licence server): it never grants
// a licence, so takeLicenseFromNetwork does nothing and the registered manager stays without one.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class Manager {

    public Manager(Context context) {
    }

    public void registerLicenseManager(LivenessLicenseManager licenseManager) {
    }

    public void takeLicenseFromNetwork(String uuid) {
    }
}
