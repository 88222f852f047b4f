package unnamed;

/**
 * The look of the SDK's notifications, as a NotificationConfig may give it; null keeps the
 * platform's.
 */
public class NotificationStyle {
}
