/*
 * Manages banner, interstitial and rewarded video ads for a game activity. Each ad event goes to
 * the Unity side through UnityPlayerBridge, to StatisticsManager and to an optional listener.
 * initUnityAdSdk must run first: it stores the activity and parses the ad unit ID lists on the
 * main looper. It then starts the Mobile Ads SDK, whose completion callback calls autoLoad.
 * autoLoad fetches remote config that may replace those lists and timing values, preloads an
 * interstitial and starts a repeating task that reloads missing or stale rewarded ads. Banner and
 * interstitial IDs rotate through their lists, and rewarded ads are cached per unit ID in a map
 * that the has and show methods read.
 */
package com.solnevik.advert;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.umeng.analytics.MobclickAgent;
import com.solnevik.advert.bean.FireBaseConfigAdsBean;
import com.solnevik.advert.callback.BannerAdListener;
import com.solnevik.advert.callback.InterstitialAdListener;
import com.solnevik.advert.callback.RewardedAdListener;
import com.solnevik.api.ApiManager;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.statistics.R;
import com.solnevik.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose state sits in this one instance plus static fields, so a second initUnityAdSdk
 * call replaces the activity and the rewarded cache for every caller.
 */
public class SolneVikAdManager {

    private static final String TAG = "SolneVikAdManager";


    /**
     * Created lazily under the class lock in getInstance and never reset.
     */
    private static SolneVikAdManager instance = null;

    /**
     * Drives the repeating rewarded reload. autoLoad creates it on the looper of the thread
     * running autoLoad, and the runnable uses it to reschedule itself.
     */
    private Handler mHandler;

    /**
     * Static and public so the static lifecycle hooks below can reach it. It is set only by
     * initUnityAdSdk, and the load and show methods return early while it is null.
     */
    public static Activity mActivity;

    /**
     * Latest interstitial. loadInterstitialAd replaces it on every call, and showInterstitialAd
     * shows it only once isLoaded reports true.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * The single banner view. It is created on the first loadAndShowBannerAd call and afterwards
     * swapped for a new view in the same parent.
     */
    private AdView adView;
    /**
     * Time of the last hasRewardedVideo message sent to Unity. It spaces those messages more than
     * 1000 ms apart and starts at class load time.
     */
    private static long hasVideoLocalTime = System.currentTimeMillis();

    //默认30秒钟
    private static long overTime = 30000;
    //默认2分钟
    private static long repeatTime = 120000;

    /**
     * Self-rescheduling task built in autoLoad. It reads repeatTime on each run, so a change from
     * setRepeatTime or remote config sets the delay of the next cycle.
     */
    private Runnable runnable;

    // Synchronized, as the engine thread reads it while the main thread loads ads into it.
    private Map<String, RewardedAd> rewardedAdHashMap;

    /**
     * Interstitial ad unit IDs in rotation order. It stays null until a non-empty list arrives
     * from initUnityAdSdk or remote config.
     */
    private List<String> interstitialAdUnits;

    /**
     * Rewarded ad unit IDs. Their order also decides which cached ad the no-argument
     * showRewardedVideoAd plays first, and it sets the keys of the hasRewardedVideo JSON.
     */
    private List<String> rewardedVideoAdUnits;
    /**
     * Banner ad unit IDs in rotation order. Replacing the list also resets bannerIndex to 0.
     */
    private List<String> bannerAdUnits;
    /**
     * Time of the last rewarded reload request. autoLoadRewardedVideoAd compares it with
     * maxValidateTime to decide whether to force a reload of every rewarded unit.
     */
    private static long localTime = System.currentTimeMillis();
    /**
     * Default 1000 * 60 * 20 = 1,200,000 ms, which is 20 minutes. Remote config may replace it
     * with any positive value.
     */
    private static long maxValidateTime = 1000 * 60 * 20;

    /**
     * Next position in bannerAdUnits. It wraps to 0 after the last entry, so with three IDs the
     * calls use 0, 1, 2, 0 and so on.
     */
    private int bannerIndex = 0;
    /**
     * Next position in interstitialAdUnits, with the same wrap-around as bannerIndex.
     */
    private int interstitialIndex = 0;


    /**
     * Optional listeners. Each callback checks for null before use, so passing null to a setter
     * simply silences that listener.
     */
    private BannerAdListener mBannerAdListener;

    private InterstitialAdListener mInterstitialAdListener;

    private RewardedAdListener mRewardedAdListener;

    /**
     * Builds the synchronized rewarded map so the has and show methods find a map even before
     * initUnityAdSdk runs.
     */
    private SolneVikAdManager() {
        rewardedAdHashMap = Collections.synchronizedMap(new HashMap<String, RewardedAd>());
    }

    /**
     * Takes the class lock on every call, not only the first, so the null check and the creation
     * cannot race between threads.
     */
    public static SolneVikAdManager getInstance() {
        synchronized (SolneVikAdManager.class) {
            if (instance == null) {
                instance = new SolneVikAdManager();
            }
            return instance;
        }
    }

    /**
     * Returns a fresh Handler on the main looper, so every runnable posted through it runs on the
     * UI thread whatever the caller's thread.
     */
    private Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * 初始化
     */
    public void initUnityAdSdk(final Activity activity, final String adJson) {
        // Without an activity nothing is stored and the SDK is not initialized, so the later load
        // and show calls keep returning early.
        if (activity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        // Stored before the post so that methods called right after this one already see the
        // activity.
        mActivity = activity;
        // Replaces the rewarded cache, which drops ads loaded for an earlier activity.
        rewardedAdHashMap = Collections.synchronizedMap(new HashMap<String, RewardedAd>());
        // Parsing and SDK start run on the activity's main looper, so the ID lists are assigned on
        // the same UI thread that later reads them.
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Done before sdkInit so that autoLoad finds a FirebaseApp and fetches remote
                // config.
                FirebaseApp.initializeApp(activity);
                try {
                    // The bean's banner, interstitial and video getters supply the lists. A null
                    // or malformed string ends in the catch and leaves any earlier lists
                    // unchanged.
                    FireBaseConfigAdsBean adsBean = new Gson().fromJson(adJson, FireBaseConfigAdsBean.class);
                    // A missing or empty list keeps the previous one. A non-empty list replaces it
                    // and restarts its rotation at index 0.
                    if (adsBean.getBannerIds() != null && !adsBean.getBannerIds().isEmpty()) {
                        bannerAdUnits = new ArrayList<>();
                        bannerAdUnits.addAll(adsBean.getBannerIds());
                        bannerIndex = 0;
                    }
                    if (adsBean.getInterstIds() != null && !adsBean.getInterstIds().isEmpty()) {
                        interstitialAdUnits = new ArrayList<>();
                        interstitialAdUnits.addAll(adsBean.getInterstIds());
                        interstitialIndex = 0;
                    }
                    if (adsBean.getVideoIds() != null && !adsBean.getVideoIds().isEmpty()) {
                        rewardedVideoAdUnits = new ArrayList<>();
                        rewardedVideoAdUnits.addAll(adsBean.getVideoIds());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "广告ID的json字符串错误");
                }
                // The ID handed to sdkInit is picked in priority order: rewarded, then banner,
                // then interstitial, else an empty string. Every branch reaches sdkInit, so the
                // SDK starts and autoLoad runs even when no list was parsed.
                if (rewardedVideoAdUnits != null && !rewardedVideoAdUnits.isEmpty()) {
                    sdkInit(activity, rewardedVideoAdUnits.get(0));
                } else if (bannerAdUnits != null && !bannerAdUnits.isEmpty()) {
                    sdkInit(activity, bannerAdUnits.get(0));
                } else if (interstitialAdUnits != null && !interstitialAdUnits.isEmpty()) {
                    sdkInit(activity, interstitialAdUnits.get(0));
                } else {
                    sdkInit(activity, "");
                }
            }
        });


    }

    /**
     * Takes seconds and stores milliseconds, so 90 becomes 90000. The product is computed as int
     * before widening, so inputs above 2,147,483 seconds overflow. A later remote config fetch may
     * overwrite the value.
     */
    public static void setRepeatTime(int time) {

        repeatTime = time * 1000;
    }


    /**
     * sdk 初始化
     *
     * @param adUnitId : 广告位id
     */
    private void sdkInit(final Activity activity, final String adUnitId) {
        if (activity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        // The completion listener fires once the SDK finishes initializing. The automatic loads in
        // autoLoad wait for that point.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                LogUtils.d(TAG, "SDK initialized");
                MobileAds.getInitializationStatus();
                LogUtils.d(TAG, "MobileAds.getInitializationStatus--" + MobileAds.getInitializationStatus().getAdapterStatusMap().toString());

                // getInstance returns this same singleton, so this is the instance's own autoLoad.
                getInstance().autoLoad();
            }
        });
    }

    /**
     * Creates a new RewardedAd for the unit and stores it in the map before loading, replacing any
     * earlier entry. The has and show methods therefore see the pending, not yet loaded ad at
     * once. Load results go to Unity, statistics and the listener.
     */
    public RewardedAd createAndLoadRewardedAd(final String adUnitId) {
        RewardedAd rewardedAd = new RewardedAd(mActivity, adUnitId);
        rewardedAdHashMap.put(adUnitId, rewardedAd);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                sendMsg("onRewardedVideoLoadSuccess", adUnitId);
                StatisticsManager.customEvent("onRewardedVideoLoadSuccess", "{\"adUnitId\":\"" + adUnitId + "\"}");
                if (mRewardedAdListener != null) {
                    mRewardedAdListener.onRewardedVideoLoadSuccess();
                }
                // Ad successfully loaded.
                LogUtils.d("onRewardedVideoLoadSuccess", adUnitId);
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                Log.d(TAG, "onRewardedVideoLoadFailure" + adError.toString());
                // On failure Unity receives the error text instead of the unit ID, while the
                // statistics event still records the unit.
                sendMsg("onRewardedVideoLoadFailure", adError.toString());
                StatisticsManager.customEvent("onRewardedVideoLoadFailure", "{\"adUnitId\":\"" + adUnitId + "\"}");

                if (mRewardedAdListener != null) {
                    mRewardedAdListener.onRewardedVideoLoadFailure(adError.toString());
                }

            }
        };
        // Uses mActivity as context. Every caller in this class runs this on the main thread
        // through a posted runnable.
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    /**
     * 预加载并展示bannerAd
     */
    public void loadAndShowBannerAd(final int adPosition, final int adColor) {
        // Returns before touching any view if initUnityAdSdk never stored an activity.
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        // With no banner IDs only an error is logged, and no view is created or changed.
        if (bannerAdUnits != null && !bannerAdUnits.isEmpty()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The view is created and placed only once, so adPosition only takes effect on
                    // the first call. A view takes its ad unit ID and size only once, so later
                    // calls put a new view in the old one's place, at the same position.
                    if (adView == null) {
                        adView = new AdView(mActivity);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        // adPosition 0 to 6 maps to top start, top center, top end, center, bottom
                        // start, bottom center and bottom end. Any other value leaves the gravity
                        // unset, and a FrameLayout child then sits at top start.
                        if (adPosition == 0) {
                            layoutParams.gravity = Gravity.START | Gravity.TOP;
                        } else if (adPosition == 1) {
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        } else if (adPosition == 2) {
                            layoutParams.gravity = Gravity.END | Gravity.TOP;
                        } else if (adPosition == 3) {
                            layoutParams.gravity = Gravity.CENTER;
                        } else if (adPosition == 4) {
                            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                        } else if (adPosition == 5) {
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        } else if (adPosition == 6) {
                            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                        }

                        // addContentView places the banner alongside the activity's existing
                        // content, drawn over it in the content frame.
                        mActivity.addContentView(adView, layoutParams);
                    } else {
                        // Reuses the old parent and layout params so the replacement keeps the
                        // first call's position. destroy releases the old view's ad before the
                        // reference is dropped.
                        ViewGroup parent = (ViewGroup) adView.getParent();
                        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                        parent.removeView(adView);
                        adView.destroy();
                        adView = new AdView(mActivity);
                        parent.addView(adView, layoutParams);
                    }
                    // Undoes any earlier hideBannerAd, since the old view's visibility does not
                    // carry over to the new one.
                    adView.setVisibility(View.VISIBLE);
                    // The ID is captured as final so each listener reports the unit its own view
                    // loaded, even after the index has moved on.
                    final String adUnitId = bannerAdUnits.get(bannerIndex);
                    adView.setAdUnitId(adUnitId);
                    // Loads with the adaptive size computed for the current screen width. The
                    // index then advances so the next call requests the following ID.
                    loadBanner();
                    bannerIndex++;
                    if (bannerIndex == bannerAdUnits.size()) {
                        bannerIndex = 0;
                    }
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            sendMsg("onBannerLoaded", "");
                            StatisticsManager.customEvent("onBannerLoaded", "{\"adUnitId\":\"" + adUnitId + "\"}");

                            if (mBannerAdListener != null) {
                                mBannerAdListener.onBannerLoaded();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // Code to be executed when an ad request fails.
                            sendMsg("onBannerFailed", adError.toString());
                            StatisticsManager.customEvent("onBannerFailed", "{\"adUnitId\":\"" + adUnitId + "\"}");

                            if (mBannerAdListener != null) {
                                mBannerAdListener.onBannerFailed(adError.toString());
                            }

                        }

                        @Override
                        public void onAdOpened() {
                            // Code to be executed when an ad opens an overlay that
                            // covers the screen.
                        }

                        @Override
                        public void onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                            sendMsg("onBannerClicked", "");
                            StatisticsManager.customEvent("onBannerClicked", "{\"adUnitId\":\"" + adUnitId + "\"}");

                            if (mBannerAdListener != null) {
                                mBannerAdListener.onBannerClicked();
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.
                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when the user is about to return
                            // to the app after tapping on an ad.
                        }
                    });
                }
            });

        } else {
            LogUtils.e(TAG, "banner Id不能为空");
        }
    }


    /**
     * Posts to the main looper, then forwards the method name and string payload to the Unity
     * object named PottingMobile. Posting delivers messages in the order they were sent.
     */
    private void sendMsg(final String methodName, final String content) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                UnityPlayerBridge.sendMsg("PottingMobile", methodName, content);
            }
        });
    }

    /**
     * Requires adView to exist and already carry its unit ID. It builds a request that marks one
     * hashed device as a test device, sets the adaptive size and starts loading.
     */
    private void loadBanner() {
        // Create an ad request. Check your logcat output for the hashed device ID
        // to
        // get test ads on a physical device, e.g.,
        // "Use AdRequest.Builder.addTestDevice("ABCDE0123") to get test ads on this
        // device."
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units and truncates with the
     * int cast. For example, 1080 px at density 2.75 gives 392. That width selects the anchored
     * adaptive banner for the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive GMA AdSize for the AdView.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
    }


    /**
     * Only hides the view: it keeps its ad and listener, and the next loadAndShowBannerAd shows
     * and replaces it. Before any banner exists it does nothing.
     */
    public void hideBannerAd() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Replaces any previous banner listener. Ads already loading report to whichever listener is
     * set when their callback fires.
     */
    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        mBannerAdListener = bannerAdListener;
    }

    /**************** 插屏广告 *********************/

    /**加载插屏广告**/
    public void loadInterstitialAd() {
        // Returns before posting if no activity was stored.
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        // With no interstitial IDs nothing is loaded and nothing is logged.
        if (interstitialAdUnits != null && !interstitialAdUnits.isEmpty()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Creates a new InterstitialAd on every call, so a loaded but unshown one
                        // is dropped and the rotation moves on.
                        mInterstitialAd = new InterstitialAd(mActivity);
                        // With IDs A and B, successive loads request A, B, A. The captured ID
                        // keeps each listener's events tied to the unit it loaded.
                        final String adUnitId = interstitialAdUnits.get(interstitialIndex);
                        mInterstitialAd.setAdUnitId(adUnitId);
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        interstitialIndex++;
                        if (interstitialIndex == interstitialAdUnits.size()) {
                            interstitialIndex = 0;
                        }
                        // Attached in the same main-thread task as loadAd, so it is in place
                        // before any load callback can be delivered on this thread.
                        mInterstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                // Code to be executed when an ad finishes loading.
                                sendMsg("onInterstitialLoaded", "");
                                StatisticsManager.customEvent("onInterstitialLoaded", "{\"adUnitId\":\"" + adUnitId + "\"}");

                                if (mInterstitialAdListener != null) {
                                    mInterstitialAdListener.onInterstitialLoaded();
                                }

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                // Code to be executed when an ad request fails.
                                sendMsg("onInterstitialFailed", adError.toString());
                                StatisticsManager.customEvent("onInterstitialFailed", "{\"adUnitId\":\"" + adUnitId + "\"}");

                                if (mInterstitialAdListener != null) {
                                    mInterstitialAdListener.onInterstitialFailed(adError.toString());
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                // Code to be executed when the ad is displayed.
                                sendMsg("onInterstitialShown", "");
                                StatisticsManager.customEvent("onInterstitialShown", "{\"adUnitId\":\"" + adUnitId + "\"}");

                                if (mInterstitialAdListener != null) {
                                    mInterstitialAdListener.onInterstitialShown();
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                // Code to be executed when the user clicks on an ad.
                                sendMsg("onInterstitialClicked", "");
                                StatisticsManager.customEvent("onInterstitialClicked", "{\"adUnitId\":\"" + adUnitId + "\"}");

                                if (mInterstitialAdListener != null) {
                                    mInterstitialAdListener.onInterstitialClicked();
                                }
                            }

                            @Override
                            public void onAdLeftApplication() {
                                // Code to be executed when the user has left the app.
                            }

                            @Override
                            public void onAdClosed() {
                                // Code to be executed when when the interstitial ad is closed.
                                sendMsg("onInterstitialDismissed", "");
                                StatisticsManager.customEvent("onInterstitialDismissed", "{\"adUnitId\":\"" + adUnitId + "\"}");

                                if (mInterstitialAdListener != null) {
                                    mInterstitialAdListener.onInterstitialDismissed();
                                }

                                // Closing starts a load for the next ID in the rotation, so an
                                // interstitial is normally ready for the following show.
                                loadInterstitialAd();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while creating or loading is reported to Unity as a
                        // failure with the exception message. The statistics ID is read at the
                        // current index, which has already advanced if the increment was reached.
                        sendMsg("onInterstitialFailed", e.getMessage());
                        StatisticsManager.customEvent("onInterstitialFailed", "{\"adUnitId\":\"" + interstitialAdUnits.get(interstitialIndex) + "\"}");

                    }
                }
            });

        }
    }


    public void showInterstitialAd() {
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        if (interstitialAdUnits != null && !interstitialAdUnits.isEmpty()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // 在此处调用之前，检查广告是否已完成加载
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                        // When nothing is ready the show is skipped and a load starts instead. The
                        // caller must call show again after onInterstitialLoaded.
                        loadInterstitialAd();
                    }
                }
            });

        } else {
            // Logs a string resource from the statistics module's R.
            LogUtils.e(TAG, mActivity.getString(R.string.no_interstitial));
        }
    }

    /**
     * Replaces any previous interstitial listener, and it is read when each callback fires.
     */
    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        mInterstitialAdListener = interstitialAdListener;
    }


    /***************************激励视频*************************************/

    public void loadRewardedVideoAd() {
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        if (rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()) {
            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
            return;
        }
        // Reloads every rewarded unit that has no entry or no loaded ad, and every unit once
        // maxValidateTime has passed, as in the automatic cycle.
        getInstance().autoLoadRewardedVideoAd();
    }


    /**
     * Loads only the given ID, which need not appear in rewardedVideoAdUnits, though that list
     * must be non-empty to proceed. A loaded ad is kept, and a missing or still-loading one is
     * replaced by a new request.
     */
    public void loadRewardedVideoAd(final String id) {
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        if (rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()) {
            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
            return;
        }
        if (rewardedAdHashMap == null) {
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                RewardedAd rewardedAd = rewardedAdHashMap.get(id);
                if (rewardedAd == null || !rewardedAd.isLoaded()) {
                    createAndLoadRewardedAd(id);
                }
            }
        });

    }

    //判断是否有视频广告，在UI主线程上检查并等待结果
    private boolean hasRewardTask(final RewardedAd rewardedAd) {
        // Stays false if the wait is interrupted or the check throws, for example when a null ad
        // makes isLoaded fail inside the task.
        boolean isLoad = false;
        // isLoaded is read on the UI thread. The FutureTask carries the answer back, and get
        // blocks the calling thread until the task has run.
        FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {  //创建FutureTask对象，有返回值
            @Override
            public Boolean call() {
                return rewardedAd.isLoaded();
            }
        });
        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts
        // it, so get returns immediately on the UI thread.
        mActivity.runOnUiThread(futureTask);  //在UI主线程实现逻辑
        try {
            isLoad = futureTask.get();
        } catch (InterruptedException e) {
            Log.e("AdsUnity", String.format("Unable to check if rewarded as has loaded: %s", e.getLocalizedMessage()));
        } catch (ExecutionException e) {
            Log.e("AdsUnity", String.format("Unable to check if rewarded as has loaded: %s", e.getLocalizedMessage()));
        }
        return isLoad;
    }

    //判断是否有视频广告
    public boolean hasRewardedVideo() {
        // No configured rewarded IDs means false, and no JSON is sent to Unity.
        if (rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()) {
            return false;
        }

        // An empty cache also returns false before the JSON is built, so Unity gets no message in
        // that case.
        if (rewardedAdHashMap.isEmpty()) {
            return false;
        }


        // Maps each rewarded unit ID to whether its cached ad is loaded. The JSON is sent to Unity
        // below.
        JSONObject jsonObject = new JSONObject();


        for (int i = 0; i < rewardedVideoAdUnits.size(); i++) {
            // Unit i counts as ready only when the map holds more than i entries and its ad
            // reports loaded. With IDs A and B and only A stored, B reports false without a
            // lookup. Each check blocks on a UI-thread round trip.
            if (rewardedAdHashMap.size() > i && hasRewardTask(rewardedAdHashMap.get(rewardedVideoAdUnits.get(i)))) {

                try {
                    jsonObject.put(rewardedVideoAdUnits.get(i), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                try {
                    jsonObject.put(rewardedVideoAdUnits.get(i), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // For example, two calls 400 ms apart send only the first message. The JSON is still built
        // and the result returned on every call.
        if (System.currentTimeMillis() - hasVideoLocalTime > 1000) {
            //避免过于频繁
            sendMsg("hasRewardedVideo", jsonObject.toString());
            hasVideoLocalTime = System.currentTimeMillis();
        }

        // A second pass asks the UI thread again for each unit and returns true at the first ready
        // one in list order. A load that finishes between the passes can make the result differ
        // from the sent JSON.
        for (int i = 0; i < rewardedVideoAdUnits.size(); i++) {
            if (rewardedAdHashMap.size() > i && hasRewardTask(rewardedAdHashMap.get(rewardedVideoAdUnits.get(i)))) {
                return true;
            } else {
                continue;
            }
        }

        return false;
    }

    //判断是否有视频广告
    public boolean hasRewardedVideo(String adUnitId) {
        // Unknown IDs return false without a UI-thread round trip. Only a stored ad triggers the
        // blocking check.
        if (rewardedAdHashMap == null) {
            return false;

        }
        if (rewardedAdHashMap.size() <= 0) {
            return false;
        }
        if (rewardedAdHashMap.get(adUnitId) == null) {
            return false;
        }
        return hasRewardTask(rewardedAdHashMap.get(adUnitId));

    }

    /*播放无ID广告*/
    public void showRewardedVideoAd() {

        // Runs on the main thread and plays the first unit, in list order, that has a loaded ad.
        // If none is ready it returns without sending any event.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("播放视频---------------");
                if (mActivity == null) {
                    LogUtils.e(TAG, "activity 不能为空");
                    return;
                }
                if (rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()) {
                    LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
                    return;
                }
                if (rewardedAdHashMap == null || rewardedAdHashMap.size() <= 0) {
                    LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
                    return;
                }
                for (String adUnitId : rewardedVideoAdUnits) {
                    // Called here on the UI thread, so hasRewardTask runs its task inline and get
                    // does not wait.
                    if (hasRewardedVideo(adUnitId)) {
                        // Posts a second main-thread task that performs the actual show for this
                        // unit.
                        showRewardedVideoAd(adUnitId);
                        return;
                    }
                }
            }
        });

    }

    /**
     * Returns early if no activity was stored or no rewarded IDs are configured, before posting
     * any work.
     */
    public void showRewardedVideoAd(final String adUnitID) {
        LogUtils.d("播放视频---------------" + adUnitID);

        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        if (rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()) {
            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
            return;
        }

        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (rewardedAdHashMap.isEmpty()) {
                    return;
                }
                // An ID with no stored ad, or an ad not yet loaded, only logs. No event reaches
                // Unity or the listener.
                final RewardedAd rewardedAd = rewardedAdHashMap.get(adUnitID);
                if (rewardedAd == null) {
                    return;
                }
                if (rewardedAd.isLoaded()) {
                    // Shows over the stored activity. Every callback identifies the unit by the
                    // captured ID.
                    rewardedAd.show(mActivity, new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            // Ad opened.
                            sendMsg("onRewardedVideoStarted", adUnitID);
                            StatisticsManager.customEvent("onRewardedVideoStarted", "{\"adUnitId\":\"" + adUnitID + "\"}");

                            if (mRewardedAdListener != null) {
                                mRewardedAdListener.onRewardedVideoStarted();
                            }
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            LogUtils.d("onRewardedAdClosed");
                            sendMsg("onRewardedVideoClosed", adUnitID);
                            StatisticsManager.customEvent("onRewardedVideoClosed", "{\"adUnitId\":\"" + adUnitID + "\"}");

                            if (mRewardedAdListener != null) {
                                mRewardedAdListener.onRewardedVideoClosed();
                            }
                            // new Handler() binds to the looper of the callback thread. After 5000
                            // ms a new ad is requested for the same unit, replacing the shown one
                            // in the map.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    //execute the task
                                    createAndLoadRewardedAd(adUnitID);
                                }
                            }, 5000);
                            // Ad closed.
                        }


                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            sendMsg("onRewardedVideoCompleted", adUnitID);
                            LogUtils.d(adUnitID);
                            // This statistics event labels the unit as sourceId rather than
                            // adUnitId.
                            StatisticsManager.customEvent("onRewardedVideoCompleted", "{\"sourceId\":\"" + adUnitID + "\"}");

                            if (mRewardedAdListener != null) {
                                mRewardedAdListener.onRewardedVideoCompleted();
                            }
                            // The response info goes as text to a separate statistics event, and
                            // fastjson parses the same text for the adshow report. That parse
                            // needs ResponseInfo.toString to yield a JSON object.
                            ResponseInfo responseInfo = rewardedAd.getResponseInfo();
                            StatisticsManager.customEventAf("admobAddata",responseInfo.toString());
                            com.alibaba.fastjson.JSONObject param = JSON.parseObject(responseInfo.toString());
                            ApiManager.dataReport("adshow",adUnitID,"广告展现",param);

                            // User earned reward.
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {
                            sendMsg("onRewardedVideoPlaybackError", adError.toString());
                            StatisticsManager.customEvent("onRewardedVideoPlaybackError", "{\"adUnitId\":\"" + adUnitID + "\"}");

                            if (mRewardedAdListener != null) {
                                // Show failures reach the listener through its load-failure
                                // method, while Unity gets a separate playback-error message.
                                mRewardedAdListener.onRewardedVideoLoadFailure(adError.toString());
                            }
                            // Ad failed to display.
                        }
                    });
                } else {
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");

                    LogUtils.d("无视频+++++++++++++++");
                }
            }
        });


    }

    /**
     * Replaces any previous rewarded listener, and it is read when each load or show callback
     * fires.
     */
    public void setRewardedAdListener(RewardedAdListener rewardedAdListener) {
        mRewardedAdListener = rewardedAdListener;
    }

    /**************************** 配置文件 ********************************/

    private void getFireBaseConfig(Activity activity) {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();


        // Fetches and activates remote values asynchronously. The listener then reads the
        // activated values through the shared instance.
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            LogUtils.d(TAG, "initFireBase success");
                            // The ad lists come from the remote key mopubIds as JSON, in the same
                            // shape as the string passed to initUnityAdSdk.
                            String mopubKey = "mopubIds";
                            String mopubValue = FirebaseRemoteConfig.getInstance().getString(mopubKey);
                            try {
                                FireBaseConfigAdsBean adsBean = new Gson().fromJson(mopubValue, FireBaseConfigAdsBean.class);
                                // A null bean leaves every list and every timing value unchanged.
                                if (adsBean == null) {
                                    return;
                                }
                                if (adsBean.getBannerIds() != null && !adsBean.getBannerIds().isEmpty()) {
                                    // Lists are replaced, and their rotation starts again, only
                                    // when the remote list is non-empty; otherwise the IDs from
                                    // initUnityAdSdk stay in effect.
                                    bannerAdUnits = new ArrayList<>();
                                    bannerAdUnits.addAll(adsBean.getBannerIds());
                                    bannerIndex = 0;
                                }
                                if (adsBean.getInterstIds() != null && !adsBean.getInterstIds().isEmpty()) {
                                    interstitialAdUnits = new ArrayList<>();
                                    interstitialAdUnits.addAll(adsBean.getInterstIds());
                                    interstitialIndex = 0;
                                }
                                if (adsBean.getVideoIds() != null && !adsBean.getVideoIds().isEmpty()) {
                                    rewardedVideoAdUnits = new ArrayList<>();
                                    rewardedVideoAdUnits.addAll(adsBean.getVideoIds());
                                }
                                // refreshTime is stored directly as milliseconds, unlike
                                // setRepeatTime, which takes seconds. A missing value reads as 0,
                                // so it falls back to 120000 ms, as any non-positive value does.
                                repeatTime = FirebaseRemoteConfig.getInstance().getLong("refreshTime");
                                if (repeatTime <= 0) {
                                    //异常处理
                                    repeatTime = 1000 * 60 * 2;

                                }
                                // Same fallback rule, with 1000 * 60 * 20 = 1,200,000 ms.
                                maxValidateTime = FirebaseRemoteConfig.getInstance().getLong("maxValidateTime");
                                if (maxValidateTime <= 0) {
                                    //异常处理
                                    maxValidateTime = 1000 * 60 * 20;

                                }
                                LogUtils.d(TAG, "FireBase返回的参数：" + repeatTime);

                            } catch (Exception e) {
                                // Values assigned before a failure keep their new settings. Only
                                // the steps after the exception are skipped.
                                e.printStackTrace();
                                LogUtils.e(TAG, "FireBase配置异常,请按照相关规则配置！");
                            }

                        } else {
                            LogUtils.e(TAG, "initFireBase onFailure");
                        }

                    }
                });

    }

    /******************  自动加载 ***************************/
    private void autoLoad() {
        // Remote config is fetched only when a FirebaseApp exists. Its lists and timings arrive
        // asynchronously, so the loads below start with the IDs from initUnityAdSdk.
        if (FirebaseApp.getApps(mActivity).size() != 0) {
            getInstance().getFireBaseConfig(mActivity);
        }
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        if (interstitialAdUnits == null || interstitialAdUnits.isEmpty()) {
            LogUtils.e(TAG, mActivity.getString(R.string.no_interstitial));
        } else {
            // Preloads the first interstitial in the rotation. Later loads follow on each close or
            // failed show.
            loadInterstitialAd();
        }
        if (rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()) {
            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
            return;
        } else {
            // Built on the looper of the thread running autoLoad, the SDK completion callback.
            // Each run reloads rewarded ads and then reschedules itself after repeatTime, read
            // fresh every cycle, by default every 120000 ms.
            mHandler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    autoLoadRewardedVideoAd();
                    mHandler.postDelayed(runnable, repeatTime);
                }
            };
            // A delay of 0 runs the first cycle as soon as the looper reaches it.
            mHandler.postDelayed(runnable, 0);
        }
    }


    //自动检查是否存在已经缓存好的视频广告
    private void autoLoadRewardedVideoAd() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null) {
                    LogUtils.e(TAG, "activity 不能为空");
                    return;
                }
                if (rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()) {
                    LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
                    return;
                }
                LogUtils.d(TAG, "开始自动检查是否存在已经缓存好的视频广告");

                // True when more than maxValidateTime ms have passed since the last reload
                // request. With the default 1,200,000 ms, a cycle 21 minutes after the last
                // request reloads every unit, even loaded ones.
                boolean validateFlag = (System.currentTimeMillis() - localTime) > maxValidateTime;


                LogUtils.d(TAG, "开始自动缓存视频广告");
                for (int i = 0; i < rewardedVideoAdUnits.size(); i++) {
                    RewardedAd rewardedAd = rewardedAdHashMap.get(rewardedVideoAdUnits.get(i));
                    if (rewardedAd == null ||
                            !rewardedAd.isLoaded() ||
                            validateFlag) {
                        // Reset on every reload from this cycle, including one for a single
                        // missing unit, so any such reload postpones the forced full refresh.
                        // Reloads from other methods do not reset it.
                        localTime = System.currentTimeMillis();
                        createAndLoadRewardedAd(rewardedVideoAdUnits.get(i));
                    }
                }
            }
        });
    }


    /**
     * Resume hook: it forwards to IronSource and MobclickAgent, then reports an active event. It
     * does nothing before initUnityAdSdk has stored an activity.
     */
    public static void onMopubResume() {
        if (mActivity == null) {
            return;
        }

        IronSource.onResume(mActivity);
        MobclickAgent.onResume(mActivity);
        //统计用户活跃
        ApiManager.dataReport("active","","active",new com.alibaba.fastjson.JSONObject());


    }

    /**
     * Pause counterpart: it forwards the pause to both SDKs and reports an inactive event, and it
     * likewise does nothing without a stored activity.
     */
    public static void onMopubPause() {

        if (mActivity == null) {
            return;
        }

        IronSource.onPause(mActivity);
        MobclickAgent.onPause(mActivity);
        //统计用户不活跃
        ApiManager.dataReport("inactive","","inactive",new com.alibaba.fastjson.JSONObject());


    }

    /**
     * Switches LogUtils output on or off. The direct Log calls in this class are not affected.
     */
    public static void setLogEnable(final boolean enable) {
        LogUtils.setLogEnable(enable);
    }


}
