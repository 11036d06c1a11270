/*
 * Hosts the Unity game and connects it to the game-center SDK (login, real-name check, payment,
 * exit) and to the Mimo ad SDK (banner, interstitial, reward video, float ad). Creation requests
 * the phone-state permission on API 23+, notifies the SDK, starts login and, 4 s later, shows the
 * banner and preloads the reward video. Login results, payment requests and payment results all
 * pass through one Handler, so its message ids and the SDK's result codes share a single switch.
 * The reward video is built once and reused: a load counter, reset on each show and dismissal,
 * limits reloads, and the target stored by ShowRewardVideo receives the reward when a video
 * completes.
 */
package com.ixtevan.nbastars.mi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.FloatAd;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MyMainActivity extends UnityPlayerActivity {
    public static final String TAG = "MyMainActivity";
    /**
     * Message ids are positive multiples of 10000, and the SDK result codes handled below are 0 or
     * negative, so the two sets of cases in the switch stay apart; a new id must not equal any
     * result code.
     */
    private static final int ID_PAYMENT = 80000;
    public static final int MSG_DO_NOT_REPEAT_OPERATION = 70000;
    public static final int MSG_LOGIN_FAILED =  40000;
    public static final int MSG_LOGIN_SUCCESS = 30000;
    public static final int MSG_REPEATPAY = 10000;
    public static final int MSG_UNREPEATPAY =  20000;
    /**
     * Static, and set only on login code 0 before MSG_LOGIN_SUCCESS is posted, so the success case
     * can read it.
     */
    private static MiAccountInfo accountInfo;
    private String session;
    private Context mContext;

    /**
     * Chooses which pay-screen orientation is passed, which interstitial activity starts and which
     * reward-video position id is used.
     */
    private int ScreenOrientation;
    /**
     * Counts LoadRewardVideo calls since the last reset to 0; a call that pushes it above 2
     * returns without loading.
     */
    private int videoLoadAttempts;

    /**
     * These three are where the reward goes: they are set on each ShowRewardVideo call and read
     * when a video completes, so only the latest call's target receives it.
     */
    private String GameObjName;
    private String MethodName;
    private String Parameter;

    IAdWorker mFloatAdWorker;
    IAdWorker mBannerAd;
    IRewardVideoAdWorker mVideoAdWorker;

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so posted
     * work and messages run on that thread even when the game calls from its own.
     */
    private Handler handler = new DemoHandler();

    private class DemoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is either one of the constants above or a result code forwarded from
            // miUniPay; a value with no case is dropped by default.
            switch (msg.what) {
                case MSG_REPEATPAY: {
                    // Both repeat cases open the same pay screen and differ only in the "from"
                    // extra.
                    Intent intent = new Intent(mContext, MiappPayActivity.class);
                    intent.putExtra("from", "repeatpay");

                    ///传入当前的横竖屏方向：ScreenOrientation
                    intent.putExtra("screen", ScreenOrientation);
                    startActivity(intent);
                    break;
                }

                case MSG_UNREPEATPAY: {
                    Intent intent = new Intent(mContext, MiappPayActivity.class);
                    intent.putExtra("from", "unrepeatpay");

                    ///传入当前的横竖屏方向：ScreenOrientation
                    intent.putExtra("screen", ScreenOrientation);
                    startActivity(intent);
                    break;
                }
                // Logs uid and nickname, but the toast shows only the plain success string.
                case MSG_LOGIN_SUCCESS: {
                    String loginSuccess = getResources().getString(R.string.login_success);
                    loginSuccess += "\nuid:" + accountInfo.getUid();
                    loginSuccess += "\nnikeName:" + accountInfo.getNikename();

                    Log.e("MiGameSDK", loginSuccess);
                    Toast.makeText(mContext, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_LOGIN_FAILED: {
                    Toast.makeText(mContext, getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_DO_NOT_REPEAT_OPERATION: {
                    Toast.makeText(mContext, getResources().getString(R.string.demo_islogin), Toast.LENGTH_SHORT).show();
                    break;
                }
                case -18003: {
                    Toast.makeText(MyMainActivity.this, getResources().getString(R.string.demo_payment_failed),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case -18004:
                case -12:
                    // 取消支付
                    Toast.makeText(MyMainActivity.this, getResources().getString(R.string.demo_payment_cancel),
                            Toast.LENGTH_LONG).show();
                    break;
                case -18005:
                    // 该计费点已经购买过
                    Toast.makeText(MyMainActivity.this, getResources().getString(R.string.demo_already_purchased),
                            Toast.LENGTH_LONG).show();
                    break;
                case 0: {
                    Toast.makeText(mContext, getResources().getString(R.string.demo_payment_success), Toast.LENGTH_LONG).show();
                    break;
                }
                case -102: {
                    Toast.makeText(MyMainActivity.this, getResources().getString(R.string.demo_payment_please_login),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case -18006: {
                    Toast.makeText(MyMainActivity.this, getResources().getString(R.string.demo_islogin),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // Reached from doPay, so the payment always starts on the handler's thread
                // whichever thread asked for it.
                case ID_PAYMENT: {
                    // msg.obj is the MiBuyInfo built by createMiBuyInfo.
                    final MiBuyInfo miBuyInfo = (MiBuyInfo) msg.obj;
                    try {
                        MiCommplatform.getInstance().miUniPay(MyMainActivity.this, miBuyInfo, new OnPayProcessListener() {
                            public void finishPayProcess(int code) {
                                // The result code goes back into this same switch as msg.what; for
                                // example 0 shows the success toast, and -18004 or -12 show the
                                // cancel toast.
                                MyMainActivity.this.handler.sendEmptyMessage(code);
                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // The payment did not start: the player is told it failed.
                        sendEmptyMessage(-18003);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permissions exist only from API 23; older versions grant it at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous, so start-up continues below without waiting for the
                // answer.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }

        mContext = this;
        // It is only ever set here, so the portrait paths are the ones taken.
        ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        videoLoadAttempts = 0;

        ///通知SDK主Activity已创建
        MiCommplatform.getInstance().onMainActivityCreate(this);
        // The login callback also starts real-name verification, whatever the result.
        miLogin();

		/*      Mimo     */
        // The SDK readiness check happens once, 4 s after the start, posted so that the UI thread
        // is not held. If Mimo is still not ready, neither the banner nor the reward video is set
        // up here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(MimoSdk.isSdkReady()){
                    ShowBanner();
                    LoadRewardVideo();
                }
            }
        }, 4000);

    }

    //显示Banner广告
    public void ShowBanner(){
        // Adding views must happen on the UI thread, while the game may call this from another.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Full width, own height, so the ad sits in a strip at the bottom over the
                    // game view.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    //对齐方式：底部居中对齐
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    FrameLayout mAdBannerView = new FrameLayout(mContext);
                    // Every call recycles the previous banner, then adds another bottom-aligned
                    // container and replaces mBannerAd.
                    HideBanner();
                    addContentView(mAdBannerView, params);
                    // The listener only logs presentation and clicks; a failed load leaves an
                    // empty container.
                    mBannerAd = AdWorkerFactory.getAdWorker(mContext, mAdBannerView, new MimoAdListener() {
                        @Override
                        public void onAdLoaded(int size) {
                        }

                        @Override
                        public void onAdFailed(String reason) {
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
                        }

                        @Override
                        public void onStimulateSuccess() {
                        }
                    }, AdType.AD_BANNER);

                    mBannerAd.loadAndShow("YOUR_BANNER_POSITION_ID");

                }
                catch(Exception ex) {

                }

            }
        });
    }

    //隐藏Banner广告
    public void HideBanner(){
        // Before the first ShowBanner mBannerAd is null, and the NullPointerException is caught
        // here, so calling this first is harmless.
        try{
            //mBannerAd.recycle()方法是回收广告控件（不只用于隐藏控件）
            mBannerAd.recycle();
        }
        catch(Exception ex){

        }

    }

    //显示插屏广告（按ScreenOrientation区分横竖屏）
    public void ShowInterstitial(){
        // Chooses the activity by ScreenOrientation and starts it from mContext.
        Intent intent;
        // Any other value is treated as landscape.
        if(ScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            //竖屏展示插屏
            intent = new Intent(mContext, VerticalInterstitialActivity.class);
        }
        else{
            //横屏展示插屏
            intent = new Intent(mContext, HorizonInterstitialActivity.class);
        }
        startActivity(intent);
    }

    //展示激励视频
    public void ShowRewardVideo(String gameObjName,String methodName,String parameter){
        // Stored before anything else so that the completion callback has a target even when this
        // call falls back to the interstitial.
        this.GameObjName = gameObjName;
        this.MethodName = methodName;
        this.Parameter = parameter;

        // Gives this request a fresh load budget.
        videoLoadAttempts = 0;
        try{
            // When no video is ready, or show or isReady throws, the player gets a toast and an
            // interstitial instead, and a new load starts for the next request.
            if(mVideoAdWorker != null && mVideoAdWorker.isReady()){
                mVideoAdWorker.show();
            }
            else{
                // The game may call from its own thread, which has no looper, so toasts are made
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "视频不可用，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                });
                ShowInterstitial();    //  替代展示插屏广告

                videoLoadAttempts = 0;
                //预加载视频激励广告
                LoadRewardVideo();
            }
        }
        catch(final Exception ex){
            // Same fallback as the not-ready branch, with the exception text added to the toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "视频展示失败" + ex, Toast.LENGTH_LONG).show();
                }
            });
            ShowInterstitial();    //  替代展示插屏广告

            videoLoadAttempts = 0;
            //预加载视频激励广告
            LoadRewardVideo();
        }

    }

    //加载激励视频
    void LoadRewardVideo(){
        // The count is raised before the check, so it includes this call: after a reset the first
        // call sets 1 and loads, a failure reloads at 2, and the next failure gets 3 and stops.
        videoLoadAttempts++;
        if(videoLoadAttempts > 2){
            return;
        }

        //初始化（分横竖屏）
        initRewardVideo();

        //如果激励视频已加载好了，则不再加载
        if(!mVideoAdWorker.isReady()){
            try{
                mVideoAdWorker.load();
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    //初始化激励视频
    void initRewardVideo(){
        // Creates the worker once; later calls reuse it along with its listener.
        if (mVideoAdWorker != null){
            return;
        }

        // The worker gets the application context, not the activity.
        try {
            // Portrait and landscape use different position ids.
            if(ScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                mVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(getApplicationContext(), "YOUR_REWARD_VIDEO_POSITION_ID",
                        AdType.AD_REWARDED_VIDEO);
            }
            else{
                mVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(getApplicationContext(), "",
                        AdType.AD_REWARDED_VIDEO);
            }

            //激励视频各种状态回调监听
            MimoRewardVideoListener videoListener = new MimoRewardVideoListener() {
                @Override
                public void onAdLoaded(int size) {
                    //激励视频加载成功
                }

                @Override
                public void onStimulateSuccess() {

                }

                @Override
                public void onVideoStart() {
                    //视频开始播放
                }

                @Override
                public void onVideoPause() {
                    //视频暂停
                }

                // The reward is sent to the Unity object, method and argument last set by
                // ShowRewardVideo.
                @Override
                public void onVideoComplete() {
                    //当用户观看完成激励视频的时候回调，可以发放激励
                    Toast.makeText(mContext, "发放奖励...", Toast.LENGTH_LONG).show();
                    UnityPlayer.UnitySendMessage(GameObjName, MethodName, Parameter);
                }

                @Override
                public void onAdPresent() {
                    //广告展示
                }

                @Override
                public void onAdClick() {
                    //广告点击
                }

                // A dismissal resets the budget, so a fresh video is loaded for the next show.
                @Override
                public void onAdDismissed() {
                    //广告视频关闭

                    //重置加载计数
                    videoLoadAttempts = 0;

                    //再次加载视频
                    LoadRewardVideo();
                }

                // A failure reloads without resetting the count, so repeated failures stop after
                // two loads.
                @Override
                public void onAdFailed(String msg) {
                    //广告加载失败
                    //加载视频
                    LoadRewardVideo();
                }
            };
            //设置监听
            mVideoAdWorker.setListener(videoListener);
        } catch (Exception e) {
            Log.e(TAG, "Video Ad Worker e : ", e);
        }
    }

    /**
     * Attaches the float ad to the window's decor view, so it floats over all content.
     */
    public void ShowFloatAD(){

        try{
            // Each call makes a new worker and overwrites the field; onDestroy recycles only the
            // one stored last.
            mFloatAdWorker = AdWorkerFactory.getAdWorker(this, (ViewGroup) this.getWindow().getDecorView(),
                    new MimoAdListener() {
                        @Override
                        public void onAdLoaded(int i) {

                        }

                        @Override
                        public void onAdFailed(String s) {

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
                            Log.e(TAG, "onAdDismissed");
                        }

                        @Override
                        public void onStimulateSuccess() {

                        }
                    }, AdType.AD_FLOAT_AD);
            // Gravity is set on FloatAd itself, before loadAndShow.
            FloatAd.setGravity(Gravity.LEFT | Gravity.CENTER);
            mFloatAdWorker.loadAndShow("YOUR_FLOAT_AD_POSITION_ID");

        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /** 登陆处理接口 */
    private void miLogin(){
        ///调用MiCommplatform类的静态单例的Login方法拉起小米登陆界面，并侦听相关处理结果；
        MiCommplatform.getInstance().miLogin(MyMainActivity.this,
                new OnLoginProcessListener() {

                    // Code 0 stores the account and session, -18006 posts
                    // MSG_DO_NOT_REPEAT_OPERATION, and any other code posts MSG_LOGIN_FAILED; the
                    // toasts run through the handler.
                    @Override
                    public void finishLoginProcess(int code,
                                                   final MiAccountInfo miAccountInfo) {
                        switch (code) {
                            case 0: {
                                // The account is stored before the message is sent, so the handler
                                // never reads it unset.
                                accountInfo = miAccountInfo;
                                session = miAccountInfo.getSessionId();
                                handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                                break;
                            }
                            case -18006: {
                                handler.sendEmptyMessage(MSG_DO_NOT_REPEAT_OPERATION);
                                break;
                            }
                            default: {
                                handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                                break;
                            }
                        }

                        // Runs after every login outcome, failure included.
                        showVerify();
                    }
                });
    }

    /**
     * Shows one toast on success and another on failure; closeProgress does nothing.
     */
    public void showVerify()
    {
        MiCommplatform.getInstance().realNameVerify(this, new OnRealNameVerifyProcessListener()
        {
            @Override
            public void onSuccess()
            {
                Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void closeProgress() {

            }

            @Override
            public void onFailure()
            {
                Toast.makeText(mContext, "实名认证失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Callable from the game's thread; the payment itself starts in the handler's ID_PAYMENT case.
     */
    public void doPay(String productCode, int count)
    {
        MiBuyInfo miBuyInfo = createMiBuyInfo(productCode,count);
        handler.sendMessage(handler.obtainMessage(ID_PAYMENT, miBuyInfo));
    }

    private MiBuyInfo createMiBuyInfo(String productCode, int count)
    {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setProductCode(productCode);
        miBuyInfo.setCount(count);
        // A new random order id per call, so two purchases of the same product and count still get
        // different ids.
        miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
        return miBuyInfo;
    }

    //BACK按钮和HOME按键：弹出SDK退出界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back and Home are consumed (true is returned) and open the SDK exit dialog; any other
        // key goes to Unity's default handling.
        if (((KeyEvent.KEYCODE_BACK == keyCode) || (KeyEvent.KEYCODE_HOME == keyCode))) {

            MiCommplatform.getInstance().miAppExit(this, new OnExitListner() {

                @Override
                public void onExit(int code) {
                    // Only code 10001 ends the process; any other result leaves the game running.
                    if (code == 10001) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /** SDK退出接口 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** 游戏退出时调用，释放资源。*/
        MiCommplatform.getInstance().onMainActivityDestory();
        // Nothing posted for this screen runs after it, and its ad workers are released.
        handler.removeCallbacksAndMessages(null);
        // Safe even if no banner was ever shown, because HideBanner catches the null case.
        HideBanner();
        // One catch covers both workers, so if the float-ad recycle throws, the video worker is
        // not recycled.
        try{
            if(mFloatAdWorker != null) mFloatAdWorker.recycle();
            if(mVideoAdWorker != null) mVideoAdWorker.recycle();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
