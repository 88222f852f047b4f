// Stand-in for the Fyber (Inneractive) SDK's VideoContentListener: a full-screen video played to the end;
// callers override what they need.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    default void onCompleted() {
    }
}
