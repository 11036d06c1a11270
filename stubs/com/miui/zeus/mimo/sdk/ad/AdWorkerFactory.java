// Stand-in for the Mimo ad SDK's ad workers: no ad service is reached. A view ad is a solid
// placeholder block named after its type; a reward video "loads" and then "plays" through, each
// by a post to the main looper.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    private static final String TAG = "MimoSdk";

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType adType) {
        return new PlaceholderAdWorker(context, container, listener, adType);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String positionId, AdType adType) {
        return new RewardVideoAdWorker(positionId);
    }

    private static class PlaceholderAdWorker implements IAdWorker {
        private final Context context;
        private final ViewGroup container;
        private final MimoAdListener listener;
        private final AdType adType;
        private TextView placeholder;

        PlaceholderAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType adType) {
            this.context = context;
            this.container = container;
            this.listener = listener;
            this.adType = adType;
        }

        @Override
        public void loadAndShow(String positionId) {
            recycle();
            placeholder = new TextView(context);
            placeholder.setText(adType.name());
            placeholder.setTextColor(Color.WHITE);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setPadding(24, 24, 24, 24);
            FrameLayout.LayoutParams params;
            switch (adType) {
                case AD_INTERSTITIAL:
                    placeholder.setBackgroundColor(0xFF6A1B9A);
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    break;
                case AD_FLOAT_AD:
                    placeholder.setBackgroundColor(0xFFE65100);
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, FloatAd.gravity);
                    break;
                default:
                    placeholder.setBackgroundColor(0xFF1565C0);
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
            }
            placeholder.setOnClickListener(v -> {
                Log.i(TAG, adType + " clicked");
                listener.onAdClick();
                recycle();
                listener.onAdDismissed();
            });
            container.addView(placeholder, params);
            Log.i(TAG, adType + " shown for " + positionId);
            listener.onAdLoaded(1);
            listener.onAdPresent();
        }

        @Override
        public void recycle() {
            if (placeholder != null) {
                container.removeView(placeholder);
                placeholder = null;
                Log.i(TAG, adType + " removed");
            }
        }
    }

    private static class RewardVideoAdWorker implements IRewardVideoAdWorker {
        private static final int STATUS_IDLE = 0;
        private static final int STATUS_PLAYING = 1;
        private static final int STATUS_COMPLETE = 2;
        private final String positionId;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private MimoRewardVideoListener listener;
        private boolean ready;
        private int status = STATUS_IDLE;

        RewardVideoAdWorker(String positionId) {
            this.positionId = positionId;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void load() {
            Log.i(TAG, "reward video loading for " + positionId);
            mainHandler.post(() -> {
                ready = true;
                status = STATUS_IDLE;
                Log.i(TAG, "reward video loaded for " + positionId);
                listener.onAdLoaded(1);
            });
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        /**
         * Plays the loaded video through on the main looper, whichever thread asks; it is used up,
         * so the worker is no longer ready.
         */
        @Override
        public void show() {
            if (!ready) {
                Log.i(TAG, "no reward video loaded for " + positionId);
                return;
            }
            ready = false;
            mainHandler.post(() -> {
                Log.i(TAG, "reward video shown for " + positionId);
                listener.onAdPresent();
                status = STATUS_PLAYING;
                listener.onVideoStart();
                status = STATUS_COMPLETE;
                listener.onVideoComplete();
                listener.onAdDismissed();
            });
        }

        @Override
        public int getVideoStatus() {
            return status;
        }

        @Override
        public void recycle() {
            mainHandler.removeCallbacksAndMessages(null);
            ready = false;
            status = STATUS_IDLE;
        }
    }
}
