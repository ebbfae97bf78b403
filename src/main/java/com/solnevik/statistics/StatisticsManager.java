/*
 * Sends analytics events through MobclickAgent and AppsFlyerLib, using the Activity held by
 * SolneVikAdManager as the context. Both methods return without sending while that Activity is
 * null.
 */
package com.solnevik.statistics;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.solnevik.advert.SolneVikAdManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件：友盟和 AppsFlyer，在 initUnityAdSdk 之前不发送
 */
public class StatisticsManager {

    /**
     * 友盟自定义事件，json 的字段作为事件参数
     */
    public static void customEvent(String eventId, String json) {
        Activity activity = SolneVikAdManager.mActivity;
        if (activity == null) {
            return;
        }
        // The text must parse as a JSON object, since its fields become the Umeng event's
        // attributes.
        MobclickAgent.onEventObject(activity, eventId, JSON.parseObject(json));
    }

    /**
     * AppsFlyer 事件，value 作为事件参数
     */
    public static void customEventAf(String eventName, String value) {
        Activity activity = SolneVikAdManager.mActivity;
        if (activity == null) {
            return;
        }
        Map<String, Object> eventValues = new HashMap<>();
        // Only the single key value is sent, so the string arrives as one attribute, not as parsed
        // fields.
        eventValues.put("value", value);
        AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValues);
    }
}
