package com.tools.athene;

/**
 * What a click on an Athena offer asks for: open the landing page, or a deep link (action type 4)
 * into an installed app.
 */
public class ClickRequest {
    /**
     * Only this action type is named here; any other value passes through unchecked.
     */
    public static final int ACTION_DEEP_LINK = 4;

    private final int actionType;
    private final String url;
    /**
     * url and deepLink may be null; DeepLinkHandler treats an empty deep link as none.
     */
    private final String deepLink;

    public ClickRequest(int actionType, String url, String deepLink) {
        this.actionType = actionType;
        this.url = url;
        this.deepLink = deepLink;
    }

    public int getActionType() {
        return actionType;
    }

    public String getUrl() {
        return url;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
