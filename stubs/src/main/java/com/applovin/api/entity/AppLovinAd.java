// Stand-in for the native ad entity of the com.applovin.api helper: the texts and URLs of a loaded native ad.
package com.applovin.api.entity;

public class AppLovinAd {
    private final String title;
    private final String text;
    private final String callToAction;
    private final String iconUrl;
    private final String bannerUrl;
    private final String clickUrl;

    public AppLovinAd(String title, String text, String callToAction, String iconUrl, String bannerUrl,
                      String clickUrl) {
        this.title = title;
        this.text = text;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.clickUrl = clickUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
