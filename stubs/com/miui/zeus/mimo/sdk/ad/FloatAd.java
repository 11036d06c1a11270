// Stand-in for the Mimo ad SDK's float ad settings.
package com.miui.zeus.mimo.sdk.ad;

import android.view.Gravity;

public class FloatAd {
    static int gravity = Gravity.CENTER;

    /** Where the next float ad's placeholder sits in its container. */
    public static void setGravity(int gravity) {
        FloatAd.gravity = gravity;
    }
}
