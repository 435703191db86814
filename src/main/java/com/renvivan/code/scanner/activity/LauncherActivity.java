/*
 * Acts as the launch screen: init may first fetch ad settings from the server into AppConfig, then
 * scheduleSplash waits 500 ms and starts the ad SDK, and the SDK callback either shows a splash ad
 * in mSplashContainer or goes straight to MainActivity. The path ends in goToMain, which starts
 * Umeng analytics with the channel and the Umeng key before opening MainActivity and finishing.
 * The AppConfig flags adHidden and showSplash, written by the config response, decide whether the
 * splash runs, so the config is applied before startAdInit reads them.
 */
package com.renvivan.code.scanner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rxjava.rxlife.RxLife;
import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.R;
import com.renvivan.code.scanner.base.AdSdkHelper;
import com.renvivan.code.scanner.base.AppConfig;
import com.renvivan.code.scanner.base.ScreenUtils;
import com.renvivan.code.scanner.base.StartupTimer;
import com.renvivan.code.scanner.base2.BaseActivity;
import com.renvivan.code.scanner.common.AccountErrorMessages;
import com.renvivan.code.scanner.manager.UserManager;
import com.renvivan.code.scanner.loginAndVip.model.AdConfigModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DisposableObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {
    @BindView(R.id.mSplashContainer)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    /**
     * Counts fetch attempts, starting at 1. Each error raises it and repeats the request until it
     * passes 2, so at most three requests are sent: errors at 1 and 2 retry, and the error at 3
     * moves on without remote settings.
     */
    private int retryCount = 1;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void init() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward rather than
        // started fresh, so the activity closes without running startup again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        UserManager.getInstance().setEnabled(false);
        // Both timer fields are reset to 0 on each fresh start.
        StartupTimer.startTime = StartupTimer.stopTime = 0;

        if (AccountErrorMessages.resetNeeded) {
            AccountErrorMessages.resetState();
        }

        // Without remote config, scheduleSplash(false) is used, and proceedOrSplash goes to
        // MainActivity whenever that flag is false, so no splash ad is shown on this path.
        if (AppConfig.useRemoteConfig) {
            fetchAdConfig();
        } else {
            scheduleSplash(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the container before super.onDestroy detaches any splash view the ad SDK put
        // into it.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scanner_activity_of_launcher;
    }

    private void fetchAdConfig() {
        // The channel is appended to the package name. For example, channel "xiaomi" sends
        // "com.renvivan.code.scanner.xiaomi".
        RxHttpFormParam postRequest = RxHttp.postForm("api/queryAdIdByPackage");
        postRequest.add("packageName", "com.renvivan.code.scanner." + App.getInstance().getString(R.string.apk_channel));

        // RxLife.toMain delivers the response on the main thread and ties the subscription to this
        // activity's lifecycle, so the callbacks below can touch the UI.
        postRequest.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adCfg) {
                        System.out.println(adCfg);
                        // Only a response with code 200 and status 1 updates the ad ids and flags.
                        // Any other response only sets adHidden from closeAd and leaves the ids as
                        // they were.
                        if (adCfg.getCode() == 200 && 1 == adCfg.getStatus()) {
                            AppConfig.setAppId(adCfg.getAdAppId());
                            AppConfig.setCodeId(adCfg.getSplashCodeId());
                            AppConfig.setVideoCodeId(adCfg.getVideoCodeId());
                            AppConfig.setDialogCodeId(adCfg.getDialogCodeId());
                            AppConfig.setBannerCodeId(adCfg.getBannerCodeId());

                            String channel = App.getInstance().getString(R.string.apk_channel);
                            String matchedValue;
                            // Ads are turned off when the server lists this version for the current channel
                            switch (channel) {
                                case "three":
                                    matchedValue = adCfg.getThree();
                                    AppConfig.adHidden = "2.7.1".equalsIgnoreCase(matchedValue);
                                    break;
                                case "xiaomi":
                                    matchedValue = adCfg.getXiaomi();
                                    AppConfig.adHidden = "2.7.1".equalsIgnoreCase(matchedValue);
                                    break;
                                case "huawei":
                                    matchedValue = adCfg.getHuawei();
                                    AppConfig.adHidden = "2.7.1".equalsIgnoreCase(matchedValue);
                                    break;
                                case "tecent":
                                    matchedValue = adCfg.getTencent();
                                    AppConfig.adHidden = "2.7.1".equalsIgnoreCase(matchedValue);
                                    break;
                                case "oppo":
                                    matchedValue = adCfg.getOppo();
                                    AppConfig.adHidden = "2.7.1".equalsIgnoreCase(matchedValue);
                                    break;
                                case "vivo":
                                    matchedValue = adCfg.getVivo();
                                    AppConfig.adHidden = "2.7.1".equalsIgnoreCase(matchedValue);
                                    break;
                                case "baidu":
                                    matchedValue = adCfg.getBaidu();
                                    AppConfig.adHidden = "2.7.1".equalsIgnoreCase(matchedValue);
                                    break;
                                case "honor":
                                    matchedValue = adCfg.getHonor();
                                    AppConfig.adHidden = "2.7.1".equalsIgnoreCase(matchedValue);
                                    break;
                                // Channels not listed leave adHidden as it was.
                                default:
                                    break;
                            }

                            // A closeAd of 1 hides ads after the channel check, so it wins over a
                            // channel value that did not match.
                            if (adCfg.getCloseAd() == 1) {
                                AppConfig.adHidden = true;
                            }

                            AppConfig.adType = adCfg.getVacationNormal();
                            AppConfig.adType = adCfg.getAdGeneralMode();
                            // An isShowSplashAd value of 1 turns the splash off, and any other
                            // value, including 0, leaves it on.
                            AppConfig.showSplash = adCfg.getIsShowSplashAd() != 1;

                            // The Umeng key is replaced only by a non-null value longer than five
                            // characters. Otherwise the existing AccountErrorMessages.umengId
                            // stays and is what initUmeng uses later.
                            if (adCfg.getUmengId() != null && adCfg.getUmengId().length() > 5) {
                                AccountErrorMessages.umengId = adCfg.getUmengId();
                            }
                        } else {
                            AppConfig.adHidden = (1 == adCfg.getCloseAd());
                        }
                        // Reached on both branches, so the splash schedule starts once any
                        // response arrives, whatever its content.
                        onConfigReady();
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        // After the retries run out, onConfigReady still runs, so startup goes on
                        // with whatever AppConfig already held.
                        if (retryCount > 2) {
                            onConfigReady();
                        } else {
                            retryCount++;
                            fetchAdConfig();
                        }
                    }
                });
    }

    private void onConfigReady() {
        scheduleSplash(true);
    }

    private void scheduleSplash(final boolean showSplash) {
        // An empty splash code id means no ad can be requested, so adHidden is forced true and
        // proceedOrSplash will skip the splash.
        if (TextUtils.isEmpty(AppConfig.getCodeId())) {
            AppConfig.adHidden = true;
        }

        // The SDK setup is deferred by 500 ms through a Handler on the main looper, so init
        // returns first and the layout appears before startAdInit runs.
        new Handler(getMainLooper()).postDelayed(() -> startAdInit(showSplash), 500L);
    }

    private void startAdInit(boolean showSplash) {
        Log.i("广告TAG", "开始初始化");
        AdSdkHelper.init(new TTAdSdk.Callback() {
            private void proceedOrSplash(boolean showSplash) {
                // Any one of three conditions leads straight to MainActivity: the server turned
                // the splash off, the caller passed false, or ads are hidden. The splash is
                // requested only when all three allow it.
                if (!AppConfig.showSplash || !showSplash || AppConfig.adHidden) {
                    goToMainFromCallback();
                    return;
                }
                showSplashAd();
            }

            private void goToMainFromCallback() {
                LauncherActivity.this.goToMain();
            }

            @Override
            public void success() {
                Log.i("广告TAG", "初始化成功");
                // runOnUiThread keeps the decision and any splash view work on the UI thread,
                // whatever thread the SDK callback comes from.
                runOnUiThread(() -> proceedOrSplash(showSplash));
            }

            @Override
            public void fail(int i, String s) {
                Log.i("广告TAG", "初始化失败");
                // A failed SDK start marks ads hidden in AppConfig and skips the splash.
                AppConfig.adHidden = true;
                runOnUiThread(this::goToMainFromCallback);
            }
        });
    }

    private void goToMain() {
        // Umeng is set up here, after the config step, so it uses the key the config response may
        // have updated.
        initUmeng();
        // Starting MainActivity and then finishing leaves MainActivity as the visible screen, and
        // the overridden finish removes the exit animation.
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    private void initUmeng() {
        UMConfigure.init(this,
                AccountErrorMessages.umengId,
                getString(R.string.apk_channel),
                UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void showSplashAd() {
        if (!AdSdkHelper.isReady()) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // The full screen size is passed as the accepted image size, while ScreenUtils derives the
        // express-view size from the width and the same screen height.
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        float expressWidth = ScreenUtils.getExpressWidth(this);
        float expressHeight = ScreenUtils.getExpressHeight(this, height);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getCodeId())
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(width, height)
                .build();
        // The ad is created against this activity with a 3000 ms load timeout. Load failure,
        // render failure and the ad's close each lead to goToMain.
        AdSdkHelper.getAdManager().createAdNative(LauncherActivity.this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {}

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                goToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                if (csjSplashAd == null) {
                    return;
                }
                // The container is made visible before the SDK draws into it, and the listener set
                // next makes closing the ad continue to MainActivity.
                mSplashContainer.setVisibility(View.VISIBLE);
                csjSplashAd.showSplashView(mSplashContainer);
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        goToMain();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                goToMain();
            }
        }, 3000);
    }
}
