package unnamed;

/**
 * Told when the app was activated (see ActivationManager).
 */
public interface ActivateListener {
    /**
     * @param callbackFire true when this start activated the app for the first time since it was
     *                     installed
     */
    void onActivateSuccess(boolean callbackFire);
}
