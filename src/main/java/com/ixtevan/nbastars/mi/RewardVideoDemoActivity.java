/*
 * A test screen for two reward-video workers, one per orientation, each with its own load and show
 * buttons. Both show buttons start disabled and are enabled only when that worker's listener gets
 * onAdLoaded; pressing show disables them again, so each load allows one show. Each listener
 * instance holds its worker and button, and its callbacks log the event and toast the worker's
 * ready or video state.
 */
package com.ixtevan.nbastars.mi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class RewardVideoDemoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "RewardVideoDemoActivity";
    private Button mShowLandscapeBtn;
    private Button mShowPortraitBtn;
    /**
     * Both are created in onCreate with the application context; the landscape one uses the empty
     * position id.
     */
    IRewardVideoAdWorker mLandscapeVideoAdWorker;
    IRewardVideoAdWorker mPortraitVideoAdWorker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_video_layout);

        // The load buttons stay enabled; only the show buttons depend on load state.
        findViewById(R.id.load_landscape).setOnClickListener(this);
        findViewById(R.id.load_portrait).setOnClickListener(this);
        mShowLandscapeBtn = findViewById(R.id.show_lanscape);
        mShowPortraitBtn = findViewById(R.id.show_portrait);
        // A show button stays disabled until its worker's onAdLoaded runs.
        mShowLandscapeBtn.setEnabled(false);
        mShowPortraitBtn.setEnabled(false);
        mShowLandscapeBtn.setOnClickListener(this);
        mShowPortraitBtn.setOnClickListener(this);
        // If creating the landscape worker throws, the portrait worker is never made and both
        // fields may stay null; later clicks then throw inside onClick's try and are only logged.
        try {
            mLandscapeVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(getApplicationContext(), "",
                    AdType.AD_REWARDED_VIDEO);
            mLandscapeVideoAdWorker.setListener(new RewardVideoListener(mLandscapeVideoAdWorker, mShowLandscapeBtn));

            mPortraitVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(getApplicationContext(), "YOUR_REWARD_VIDEO_POSITION_ID",
                    AdType.AD_REWARDED_VIDEO);
            mPortraitVideoAdWorker.setListener(new RewardVideoListener(mPortraitVideoAdWorker, mShowPortraitBtn));
        } catch (Exception e) {
            Log.e(TAG, "Video Ad Worker e : ", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the landscape recycle throws, the portrait worker is not recycled.
        try {
            Log.e(TAG, "destroy");
            mLandscapeVideoAdWorker.recycle();
            mPortraitVideoAdWorker.recycle();
        } catch (Exception e) {
            Log.e(TAG, "onDestroy");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.load_landscape:
                    // recycle runs before the readiness check, and load is called only when the
                    // worker then reports not ready.
                    mLandscapeVideoAdWorker.recycle();
                    if (!mLandscapeVideoAdWorker.isReady()) {
                        mLandscapeVideoAdWorker.load();
                    }

                    break;
                case R.id.load_portrait:
                    mPortraitVideoAdWorker.recycle();
                    if (!mPortraitVideoAdWorker.isReady()) {
                        mPortraitVideoAdWorker.load();
                    }
                    break;
                case R.id.show_lanscape:
                    // The button is disabled after show and enabled again only by the next
                    // onAdLoaded.
                    mLandscapeVideoAdWorker.show();
                    mShowLandscapeBtn.setEnabled(false);
                    break;
                case R.id.show_portrait:
                    mPortraitVideoAdWorker.show();
                    mShowPortraitBtn.setEnabled(false);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onClick e : ", e);
        }
    }

    /**
     * One instance per worker, so the same callbacks serve both orientations while enabling the
     * correct button.
     */
    private class RewardVideoListener implements MimoRewardVideoListener {
        private IRewardVideoAdWorker mAdWorker;
        private Button mShowButton;

        public RewardVideoListener(IRewardVideoAdWorker adWorker, Button showButton) {
            mAdWorker = adWorker;
            mShowButton = showButton;
        }

        @Override
        public void onAdLoaded(int size) {
            Log.i(TAG, "onAdLoaded : " + size);
            Toast.makeText(RewardVideoDemoActivity.this, "onAdLoaded isReady = " + mAdWorker.isReady() + " size: " + size, Toast.LENGTH_LONG).show();
            // This is the only place a show button is enabled; onAdFailed leaves it disabled.
            mShowButton.setEnabled(true);
        }

        @Override
        public void onStimulateSuccess() {
            Log.i(TAG, "onStimulateSuccess");
            Toast.makeText(RewardVideoDemoActivity.this, "onStimulateSuccess", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAdFailed(String reason) {
            Log.e(TAG, "onAdFailed : " + reason);
            Toast.makeText(RewardVideoDemoActivity.this, "onAdFailed isReady = " + mAdWorker.isReady() + " msg: " + reason, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onVideoStart() {
            Log.i(TAG, "onVideoStart");
            Toast.makeText(RewardVideoDemoActivity.this, "onVideoStart status = " + mAdWorker.getVideoStatus(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onVideoPause() {
            Log.i(TAG, "onVideoPause");
            Toast.makeText(RewardVideoDemoActivity.this, "onVideoPause status = " + mAdWorker.getVideoStatus(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onVideoComplete() {
            Log.i(TAG, "onVideoComplete");
            Toast.makeText(RewardVideoDemoActivity.this, "onVideoComplete status = " + mAdWorker.getVideoStatus(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAdPresent() {
            Log.i(TAG, "onAdPresent");
            Toast.makeText(RewardVideoDemoActivity.this, "onAdPresent isReady = " + mAdWorker.isReady(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAdClick() {
            Log.i(TAG, "onAdClick");
            Toast.makeText(RewardVideoDemoActivity.this, "onAdClick", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAdDismissed() {
            Log.i(TAG, "onAdDismissed");
            Toast.makeText(RewardVideoDemoActivity.this, "onAdDismissed", Toast.LENGTH_LONG).show();
        }
    }
}
