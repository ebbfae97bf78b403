/*
 * Drives SolneVikAdManager through start-up, a banner, an interstitial and a rewarded video on one
 * Robolectric Activity. It runs the main looper after each call, so that the answers posted there
 * arrive before the next step. The Activity sets no layout of its own, so the banner is read back
 * as child 0 of the content view.
 */
package com.solnevik.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solnevik.advert.SolneVikAdManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part under Robolectric, the Android host here, and prints the log: the
 * messages to the game object PottingMobile (tag UnityPlayer), the statistics events (MobclickAgent,
 * AppsFlyerLib) and the banner's placement. It asserts nothing. The ad-ID JSON comes from the file
 * named by -Dads:
 * mvn -B -q test -Dtest=AdExample -Dads=example/ad-ids.json
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void play() throws Exception {
        // Sends every android.util.Log line to standard output, where this run shows all its
        // results.
        ShadowLog.stream = System.out;
        // Paths.get throws a NullPointerException when -Dads is not given.
        String adJson = new String(Files.readAllBytes(Paths.get(System.getProperty("ads"))), StandardCharsets.UTF_8);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolneVikAdManager manager = SolneVikAdManager.getInstance();

        manager.initUnityAdSdk(activity, adJson);
        idle();

        // Position 5 should give the gravity CENTER_HORIZONTAL | BOTTOM, which the next lines read
        // from the banner's layout params and print.
        manager.loadAndShowBannerAd(5, 0);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
        System.out.println("Banner at position 5: gravity 0x" + Integer.toHexString(banner.gravity)
                + " (CENTER_HORIZONTAL | BOTTOM)");

        manager.showInterstitialAd();
        idle();

        System.out.println("hasRewardedVideo() = " + manager.hasRewardedVideo());
        manager.showRewardedVideoAd();
        idle();

        // Both are static calls; after start-up each one sends a data report on a new thread.
        SolneVikAdManager.onMopubResume();
        SolneVikAdManager.onMopubPause();
        // The data reports go out off the main thread.
        Thread.sleep(1000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
