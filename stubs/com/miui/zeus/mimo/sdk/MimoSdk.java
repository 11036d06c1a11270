// Stand-in for the Mimo ad SDK's entry point: there is nothing to set up, so it is always ready.
package com.miui.zeus.mimo.sdk;

public class MimoSdk {
    public static boolean isSdkReady() {
        return true;
    }
}
