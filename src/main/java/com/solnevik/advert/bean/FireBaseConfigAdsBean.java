/*
 * Holds the three ad-ID lists parsed from the ad-ID JSON. A list absent from the JSON stays null,
 * so callers must check for it before use.
 */
package com.solnevik.advert.bean;

import java.util.List;

/**
 * 广告ID配置，{"bannerIds":[..],"interstIds":[..],"videoIds":[..]}，由 Gson 解析
 */
public class FireBaseConfigAdsBean {

    private List<String> bannerIds;

    private List<String> interstIds;

    private List<String> videoIds;

    public List<String> getBannerIds() {
        return bannerIds;
    }

    public List<String> getInterstIds() {
        return interstIds;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }
}
