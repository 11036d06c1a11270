// Stand-in for the Mimo ad SDK's view ad worker (banner, interstitial, float ad).
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void loadAndShow(String positionId);

    void recycle();
}
