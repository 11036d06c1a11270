// Stand-in for the Mi game centre SDK (sign-in and billing service): it keeps one login per
// process and never takes a payment; the billing answer is unpaid unless a test sets another.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Random;
import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiGameSDK";
    private static final int PAY_FAILED = -18003;
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private final Random random = new Random();
    private MiAccountInfo account;
    private int payResult = PAY_FAILED;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onMainActivityCreate(Activity activity) {
        Log.i(TAG, "onMainActivityCreate " + activity.getClass().getSimpleName());
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (account != null) {
            Log.i(TAG, "miLogin: already logged in");
            listener.finishLoginProcess(-18006, null);
            return;
        }
        long uid = 1 + random.nextInt(Integer.MAX_VALUE);
        account = new MiAccountInfo(uid, "player" + uid, UUID.randomUUID().toString());
        Log.i(TAG, "miLogin: logged in uid " + uid);
        listener.finishLoginProcess(0, account);
    }

    public void realNameVerify(Activity activity, OnRealNameVerifyProcessListener listener) {
        Log.i(TAG, "realNameVerify: " + (account != null));
        if (account != null) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    /** For tests only: the result code that the next payments answer. */
    public void setPayResult(int code) {
        payResult = code;
    }

    public void miUniPay(Activity activity, MiBuyInfo miBuyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + miBuyInfo + ": " + payResult);
        listener.finishPayProcess(payResult);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.i(TAG, "miAppExit: 10001");
        listener.onExit(10001);
    }

    public void onMainActivityDestory() {
        Log.i(TAG, "onMainActivityDestory: released");
        account = null;
        payResult = PAY_FAILED;
    }
}
