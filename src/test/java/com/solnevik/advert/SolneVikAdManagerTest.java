/*
 * Checks SolneVikAdManager through what it leaves behind. Each call is made on a Robolectric
 * Activity, and the main looper is then run so that the ad SDK classes' posted answers arrive.
 * Results are read from the android.util.Log lines that ShadowLog captures under the tags
 * UnityPlayer, MobclickAgent, AppsFlyerLib, IronSource and SolneVikAdManager. The manager's
 * statics are reset by reflection before every test, since its singleton, timers and Activity
 * would otherwise carry over between tests. Data reports are caught by a local HTTP server, and
 * timed reloads are checked by advancing the main looper's clock with idleFor.
 */
package com.solnevik.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solnevik.advert.callback.BannerAdListener;
import com.solnevik.advert.callback.InterstitialAdListener;
import com.solnevik.advert.callback.RewardedAdListener;
import com.solnevik.statistics.R;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Each job of the library, called as the game calls it: an Activity, then SolneVikAdManager's
 * public methods, with the main looper run between the calls.
 */
@RunWith(RobolectricTestRunner.class)
public class SolneVikAdManagerTest {

    /**
     * Each list holds unit IDs of the form ca-app-pub-<digits>/<digits>, which load, and one bad-*
     * ID, which fails to load. Every rotation therefore meets both outcomes; the video list has
     * two good IDs, to check that each of them is loaded.
     */
    private static final String IDS = "{\"bannerIds\":[\"ca-app-pub-1/101\",\"bad-banner\"],"
            + "\"interstIds\":[\"ca-app-pub-1/201\",\"bad-interstitial\"],"
            + "\"videoIds\":[\"ca-app-pub-1/301\",\"ca-app-pub-1/302\",\"bad-video\"]}";

    /**
     * The server and the report queue are static and shared by all tests. The queue is filled on
     * the server's handler thread, so tests poll it with a timeout.
     */
    private static HttpServer server;
    private static final BlockingQueue<JSONObject> reports = new LinkedBlockingQueue<>();

    /**
     * Names of listener callbacks in the order they ran, so that event order can be asserted.
     */
    private final List<String> listenerCalls = new ArrayList<>();
    private Activity activity;

    @Before
    public void reset() throws Exception {
        // The names must match SolneVikAdManager's private statics. repeatTime is reset to 120000
        // ms and maxValidateTime to 20 minutes, the values the timing tests count on.
        setStatic("instance", null);
        setStatic("hasVideoLocalTime", 0L);
        setStatic("repeatTime", 120000L);
        setStatic("maxValidateTime", 1000L * 60 * 20);
        setStatic("localTime", System.currentTimeMillis());
        SolneVikAdManager.mActivity = null;
        SolneVikAdManager.setLogEnable(true);
        // Publishing an empty map clears the remote config of an earlier test, so start-up uses
        // only the JSON passed in.
        FirebaseRemoteConfig.publish(Collections.<String, String>emptyMap());
        reports.clear();
        ShadowLog.clear();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void startUpLoadsTheInterstitialAndEveryRewardedId() {
        // Only the first interstitial ID is expected to load at start-up, while every video ID is
        // tried. The game's interstitial message carries an empty text, whereas the Umeng event
        // names the unit.
        start(IDS);

        List<String> messages = game();
        assertTrue(messages.contains("onInterstitialLoaded: "));
        assertTrue(messages.contains("onRewardedVideoLoadSuccess: ca-app-pub-1/301"));
        assertTrue(messages.contains("onRewardedVideoLoadSuccess: ca-app-pub-1/302"));
        assertTrue(logs("MobclickAgent").contains("onInterstitialLoaded {\"adUnitId\":\"ca-app-pub-1/201\"}"));
    }

    @Test
    public void startUpErrorPaths() throws Exception {
        // A null Activity is refused with a log line and leaves mActivity null.
        SolneVikAdManager.getInstance().initUnityAdSdk(null, IDS);
        idle();
        assertNull(SolneVikAdManager.mActivity);
        assertTrue(logs("SolneVikAdManager").contains("activity 不能为空"));

        // A malformed JSON keeps the lists of the earlier start-up, which are loaded again.
        start(IDS);
        ShadowLog.clear();
        // The unterminated array makes the JSON fail to parse.
        SolneVikAdManager.getInstance().initUnityAdSdk(activity, "{\"videoIds\":[");
        idle();
        assertTrue(logs("SolneVikAdManager").contains("广告ID的json字符串错误"));
        assertTrue(game().contains("onRewardedVideoLoadSuccess: ca-app-pub-1/301"));

        // No IDs at all loads nothing.
        reset();
        // "{}" leaves every list null, which is expected to log the no_interstitial and
        // no_rewarded_video strings and send the game nothing.
        start("{}");
        assertTrue(game().isEmpty());
        assertTrue(logs("SolneVikAdManager").contains(activity.getString(R.string.no_interstitial)));
        assertTrue(logs("SolneVikAdManager").contains(activity.getString(R.string.no_rewarded_video)));
    }

    @Test
    public void remoteConfigReplacesTheIdsAndTimings() throws Exception {
        // Remote config also gives banner IDs where the start-up JSON has none.
        Map<String, String> console = new HashMap<>();
        console.put("mopubIds", "{\"bannerIds\":[\"ca-app-pub-2/101\"],"
                + "\"interstIds\":[\"ca-app-pub-2/201\"],\"videoIds\":[\"ca-app-pub-2/301\"]}");
        // refreshTime is in milliseconds: 60000 is the 60 s that idleFor(59) and then idleFor(1)
        // step across below.
        console.put("refreshTime", "60000");
        console.put("maxValidateTime", "1");
        FirebaseRemoteConfig.publish(console);
        start("{\"interstIds\":[\"ca-app-pub-1/201\"],\"videoIds\":[\"ca-app-pub-1/301\"]}");
        assertTrue(logs("MobclickAgent").contains("onInterstitialLoaded {\"adUnitId\":\"ca-app-pub-2/201\"}"));
        SolneVikAdManager.getInstance().loadAndShowBannerAd(0, 0);
        idle();
        assertTrue(logs("MobclickAgent").contains("onBannerLoaded {\"adUnitId\":\"ca-app-pub-2/101\"}"));
        // Only the remote video ID loads, so the remote lists replace the start-up lists rather
        // than adding to them.
        assertEquals(Collections.singletonList("onRewardedVideoLoadSuccess: ca-app-pub-2/301"), game("onRewarded"));

        // Every 60 s, and past the 1 ms maxValidateTime even the loaded ad is reloaded.
        ShadowLog.clear();
        // Ages the loaded ad past the 1 ms maxValidateTime before the reload runs.
        Thread.sleep(5);
        idleFor(59);
        assertTrue(game().isEmpty());
        idleFor(1);
        assertEquals(Collections.singletonList("onRewardedVideoLoadSuccess: ca-app-pub-2/301"), game("onRewarded"));
    }

    @Test
    public void remoteConfigWithoutRefreshTimeFallsBackToTwoMinutes() {
        // Without refreshTime the reload falls back to 2 minutes, whatever setRepeatTime said.
        FirebaseRemoteConfig.publish(Collections.singletonMap("mopubIds", "{\"videoIds\":[\"bad-video\"]}"));
        SolneVikAdManager.setRepeatTime(10);
        start(IDS);
        ShadowLog.clear();
        // 119 s and then 1 s pin the reload to exactly 120 s. The one failure comes from
        // bad-video, the only remote ID.
        idleFor(119);
        assertTrue(game().isEmpty());
        idleFor(1);
        assertEquals(1, game("onRewardedVideoLoadFailure").size());
    }

    @Test
    public void automaticReloadLoadsAShownRewardedIdOnTheNextPass() {
        SolneVikAdManager.setRepeatTime(3);
        start(IDS);
        SolneVikAdManager.getInstance().showRewardedVideoAd("ca-app-pub-1/301");
        idle();
        ShadowLog.clear();

        // Filtering on LoadSuccess ignores any failure lines. A list holding only 301 shows that
        // 302, still loaded, was not loaded again.
        idleFor(3);
        List<String> loads = game("onRewardedVideoLoadSuccess");
        assertEquals(Collections.singletonList("onRewardedVideoLoadSuccess: ca-app-pub-1/301"), loads);
    }

    @Test
    public void bannerIsPlacedRotatesItsIdsAndReportsItsEvents() {
        SolneVikAdManager manager = SolneVikAdManager.getInstance();
        // Set before initUnityAdSdk; the calls recorded below show that the listener is kept
        // through start-up.
        manager.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onBannerLoaded() {
                listenerCalls.add("loaded");
            }

            @Override
            public void onBannerFailed(String error) {
                listenerCalls.add("failed");
            }

            @Override
            public void onBannerClicked() {
                listenerCalls.add("clicked");
            }
        });
        start(IDS);
        manager.loadAndShowBannerAd(5, 0);
        idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is taken as the content view's last child.
        AdView adView = (AdView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertTrue(logs("MobclickAgent").contains("onBannerLoaded {\"adUnitId\":\"ca-app-pub-1/101\"}"));

        // performClick runs the AdView's click listener, which calls onAdClicked on the manager's
        // AdListener.
        adView.performClick();
        idle();
        assertTrue(game().contains("onBannerClicked: "));

        // The second call takes the next ID, which is not of the unit-ID form, on a new view in the
        // first one's place.
        int children = content.getChildCount();
        manager.loadAndShowBannerAd(5, 0);
        idle();
        assertEquals(1, game("onBannerFailed").size());
        // The failure came from bad-banner, the second ID in IDS, which the second call took.
        assertEquals(List.of("loaded", "clicked", "failed"), listenerCalls);
        // An unchanged child count means the old AdView was removed as the new one was added.
        assertEquals(children, content.getChildCount());
        adView = (AdView) content.getChildAt(children - 1);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity);

        // hideBannerAd is expected to set the view GONE, not to remove it.
        manager.hideBannerAd();
        idle();
        assertEquals(View.GONE, adView.getVisibility());

        // A new start-up with fewer IDs begins each rotation again.
        manager.loadAndShowBannerAd(5, 0);
        idle();
        // A second initUnityAdSdk on the same Activity swaps in the new lists, and both new IDs
        // are expected to load.
        manager.initUnityAdSdk(activity, "{\"bannerIds\":[\"ca-app-pub-3/101\"],\"interstIds\":[\"ca-app-pub-3/201\"]}");
        idle();
        manager.loadAndShowBannerAd(5, 0);
        idle();
        assertTrue(logs("MobclickAgent").contains("onInterstitialLoaded {\"adUnitId\":\"ca-app-pub-3/201\"}"));
        assertTrue(logs("MobclickAgent").contains("onBannerLoaded {\"adUnitId\":\"ca-app-pub-3/101\"}"));
    }

    @Test
    public void interstitialIsShownDismissedAndTheNextLoaded() {
        SolneVikAdManager manager = SolneVikAdManager.getInstance();
        manager.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded() {
                listenerCalls.add("loaded");
            }

            @Override
            public void onInterstitialFailed(String error) {
                listenerCalls.add("failed");
            }

            @Override
            public void onInterstitialShown() {
                listenerCalls.add("shown");
            }

            @Override
            public void onInterstitialClicked() {
                listenerCalls.add("clicked");
            }

            @Override
            public void onInterstitialDismissed() {
                listenerCalls.add("dismissed");
            }
        });
        start(IDS);
        // The first show uses the interstitial loaded at start-up. InterstitialAd.show posts
        // onAdOpened and then onAdClosed, which reach the game as shown and dismissed.
        manager.showInterstitialAd();
        idle();
        // The dismissed one loads the next ID, which fails; a show with none ready loads instead.
        manager.showInterstitialAd();
        idle();
        // In order: loaded (201 at start-up), shown, dismissed, failed (bad-interstitial, loaded
        // after the dismissal), then loaded again. That last one is the second show loading, since
        // none was ready; the only good ID left is 201.
        assertEquals(List.of("loaded", "shown", "dismissed", "failed", "loaded"), listenerCalls);
        // Only the first three game messages are pinned; the failure and the second load follow
        // them.
        assertEquals(List.of("onInterstitialLoaded: ", "onInterstitialShown: ", "onInterstitialDismissed: "),
                game("onInterstitial").subList(0, 3));
    }

    @Test
    public void rewardedVideoIsShownReportedAndReloaded() throws Exception {
        // Started first, because the show sends an adshow report to it.
        startServer();
        SolneVikAdManager manager = SolneVikAdManager.getInstance();
        manager.setRewardedAdListener(new RewardedAdListener() {
            @Override
            public void onRewardedVideoLoadSuccess() {
                listenerCalls.add("loaded");
            }

            @Override
            public void onRewardedVideoLoadFailure(String error) {
                listenerCalls.add("failed");
            }

            @Override
            public void onRewardedVideoStarted() {
                listenerCalls.add("started");
            }

            @Override
            public void onRewardedVideoCompleted() {
                listenerCalls.add("completed");
            }

            @Override
            public void onRewardedVideoClosed() {
                listenerCalls.add("closed");
            }
        });
        start(IDS);
        // The bad-video failure has already arrived, because start() runs the looper.
        assertTrue(listenerCalls.contains("failed"));
        assertTrue(manager.hasRewardedVideo());
        idle();
        // The no-argument hasRewardedVideo also sends the game a JSON object mapping each video ID
        // to its loaded state. That message arrives on the idle above.
        JSONObject status = JSON.parseObject(game("hasRewardedVideo").get(0).substring("hasRewardedVideo: ".length()));
        assertEquals(Boolean.TRUE, status.get("ca-app-pub-1/302"));
        assertEquals(Boolean.FALSE, status.get("bad-video"));
        // An ID that is in no list gives false rather than an error.
        assertFalse(manager.hasRewardedVideo("unknown"));

        listenerCalls.clear();
        ShadowLog.clear();
        // With no ID given, the first video ID, 301, is shown.
        manager.showRewardedVideoAd();
        idle();
        assertEquals(List.of("started", "completed", "closed"), listenerCalls);
        assertEquals(List.of("onRewardedVideoStarted: ca-app-pub-1/301", "onRewardedVideoCompleted: ca-app-pub-1/301",
                "onRewardedVideoClosed: ca-app-pub-1/301"), game("onRewarded"));
        // The AppsFlyer event admobAddata carries the ad's data as one JSON string, starting with
        // responseId, under the key value.
        assertTrue(logs("AppsFlyerLib").get(0).startsWith("admobAddata {value={\"responseId\""));
        // Waits up to 10 s for the report thread; null means that no report came.
        JSONObject report = reports.poll(10, TimeUnit.SECONDS);
        assertNotNull(report);
        assertEquals("adshow", report.getString("type"));
        assertEquals("ca-app-pub-1/301", report.getString("id"));
        assertEquals("ca-app-pub-1/301", report.getJSONObject("params").getString("adUnitId"));
        assertFalse(manager.hasRewardedVideo("ca-app-pub-1/301"));

        // Within 5 s of looper time the shown ID is loaded again, far short of the 120 s repeat
        // time set in reset.
        idleFor(5);
        assertTrue(manager.hasRewardedVideo("ca-app-pub-1/301"));
    }

    @Test
    public void resumeAndPauseReportActivityOnlyAfterStartUp() throws Exception {
        startServer();
        // There is no Activity before start-up, so nothing is expected to be called, as the empty
        // IronSource log shows.
        SolneVikAdManager.onMopubResume();
        assertTrue(logs("IronSource").isEmpty());

        start(IDS);
        ShadowLog.clear();
        SolneVikAdManager.onMopubResume();
        // Each call sends exactly one report, active for resume and inactive for pause, and the
        // final isEmpty check confirms that no extra report was sent.
        assertEquals("active", reports.poll(10, TimeUnit.SECONDS).getString("type"));
        SolneVikAdManager.onMopubPause();
        assertEquals("inactive", reports.poll(10, TimeUnit.SECONDS).getString("type"));
        // Both SDKs get onResume and onPause with the Activity, logged by its class name.
        assertEquals(List.of("onResume android.app.Activity", "onPause android.app.Activity"), logs("IronSource"));
        assertEquals(List.of("onResume android.app.Activity", "onPause android.app.Activity"), logs("MobclickAgent"));
        assertTrue(reports.isEmpty());
    }

    @Test
    public void setLogEnableSwitchesTheLibraryLog() {
        // No start-up has run, so the manager hits its null-Activity path. With logging off that
        // path writes nothing, and with logging on it writes exactly one line.
        SolneVikAdManager.setLogEnable(false);
        SolneVikAdManager.getInstance().loadAndShowBannerAd(0, 0);
        assertTrue(logs("SolneVikAdManager").isEmpty());

        SolneVikAdManager.setLogEnable(true);
        SolneVikAdManager.getInstance().loadAndShowBannerAd(0, 0);
        assertEquals(List.of("activity 不能为空"), logs("SolneVikAdManager"));
    }

    /**
     * Builds a fresh Activity, kept in the field for later asserts, and runs the looper so that
     * initialisation and the first loads finish before returning.
     */
    private void start(String adJson) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolneVikAdManager.getInstance().initUnityAdSdk(activity, adJson);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs every main-looper task due within the given seconds, advancing the looper clock so that
     * delayed reloads fire.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** What the game object PottingMobile received, as "method: message", filtered by a prefix. */
    private static List<String> game(String... prefix) {
        List<String> messages = new ArrayList<>();
        for (String message : logs("UnityPlayer")) {
            // replaceFirst returns the text unchanged when the prefix is absent, so comparing with
            // the original keeps only PottingMobile messages. Only the first prefix argument is
            // used.
            String call = message.replaceFirst("^PottingMobile\\.", "");
            if (!call.equals(message) && (prefix.length == 0 || call.startsWith(prefix[0]))) {
                messages.add(call);
            }
        }
        return messages;
    }

    /**
     * Message texts for one tag, in logging order; the ShadowLog.clear calls bound what is seen.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * A renamed or removed field makes getDeclaredField throw NoSuchFieldException, which fails
     * every test in reset.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = SolneVikAdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The data server, on the port of the library's data_report_url. */
    private static void startServer() throws Exception {
        // One server serves the whole class: later calls reuse it, and stopServer closes it after
        // the last test.
        if (server != null) {
            return;
        }
        URI uri = URI.create(RuntimeEnvironment.getApplication().getString(R.string.data_report_url));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext("/", exchange -> {
            // Each body is parsed as one JSON object and queued. The 200 status with length -1
            // sends no body, and ApiManager counts that status as success.
            reports.add(JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }
}
