package unnamed;

/**
 * The host app's settings of the SDK's notifications.
 */
public abstract class NotificationConfig {
    public abstract int getNotificationIconRes();

    public abstract String getOfficialUrl();

    /**
     * Protected, so only subclasses and this package read the style.
     */
    protected abstract NotificationStyle getNotificationStyle();
}
