/*
 * Hosts one interstitial ad and then gets out of the way. onCreate asks AdWorkerFactory for a
 * worker whose container is the window's decor view, with a listener that finishes the activity
 * when the ad fails or is dismissed, and starts loading and showing at once. onDestroy recycles
 * that worker. The other callbacks only log or do nothing.
 */
package com.ixtevan.nbastars.mi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Shows one interstitial ad over its own window (portrait, as the manifest declares) and finishes
 * once the ad is dismissed or fails to load.
 */
public class VerticalInterstitialActivity extends Activity {
    private static final String TAG = "InterstitialActivity";
    IAdWorker mInterstitialAdWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the decor view as its container, the ad is added over the content view across the
        // whole window.
        mInterstitialAdWorker = AdWorkerFactory.getAdWorker(this, (ViewGroup) getWindow().getDecorView(),
                new MimoAdListener() {
                    @Override
                    public void onAdLoaded(int size) {
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        Log.e(TAG, "onAdFailed : " + reason);
                        // Finishing on failure keeps a failed load from leaving the user on an
                        // empty screen.
                        finish();
                    }

                    @Override
                    public void onAdPresent() {
                        Log.e(TAG, "onAdPresent");
                    }

                    @Override
                    public void onAdClick() {
                        Log.e(TAG, "onAdClick");
                    }

                    @Override
                    public void onAdDismissed() {
                        finish();
                    }

                    @Override
                    public void onStimulateSuccess() {
                    }
                }, AdType.AD_INTERSTITIAL);
        mInterstitialAdWorker.loadAndShow("YOUR_INTERSTITIAL_POSITION_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling releases the worker however the activity ends: dismissal, failure or the user
        // leaving.
        mInterstitialAdWorker.recycle();
    }
}
