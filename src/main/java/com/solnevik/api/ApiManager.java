/*
 * Builds a report of type, id, desc and params and POSTs it as UTF-8 JSON to the data_report_url
 * resource. dataReport takes the Activity held by SolneVikAdManager and silently drops the report
 * while that is null, so nothing is sent before start-up. Each report gets its own thread. A
 * failure, whether an IOException or a non-200 status, is only logged.
 */
package com.solnevik.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.advert.SolneVikAdManager;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.statistics.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 数据上报：每条上报以一个 JSON 对象 POST 到数据服务器，地址为字符串资源 data_report_url
 */
public class ApiManager {

    private static final String TAG = "ApiManager";

    public static void dataReport(String type, String id, String desc, JSONObject params) {
        Activity activity = SolneVikAdManager.mActivity;
        if (activity == null) {
            return;
        }
        final String url = activity.getString(R.string.data_report_url);
        JSONObject report = new JSONObject();
        report.put("type", type);
        report.put("id", id);
        report.put("desc", desc);
        report.put("params", params);
        // Serialised before the thread starts, so later changes to params do not reach this
        // report.
        final byte[] body = report.toJSONString().getBytes(StandardCharsets.UTF_8);
        // 不在主线程上请求网络
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, body);
            }
        }).start();
    }

    private static void post(String url, byte[] body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Reading the response code completes the exchange; any status but 200, even another
            // 2xx, is logged as a failure.
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtils.e(TAG, "数据上报失败：" + code);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "数据上报失败：" + e);
        }
    }
}
