// Stands in for the Megvii liveness licence manager (plain stand-in): no licence is ever cached,
// so checkCachedLicense always answers 0.
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    public long checkCachedLicense() {
        return 0;
    }
}
