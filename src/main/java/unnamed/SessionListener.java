/*
 * The single method takes no arguments, so the listener learns only that the start happened.
 */
package unnamed;

/**
 * Flurry会话开始的回调
 * */
public interface SessionListener {
    void onSessionStarted();
}
