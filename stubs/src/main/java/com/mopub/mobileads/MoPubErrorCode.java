// Stand-in for the MoPub SDK: the errors that loads and plays report.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_INVALID_STATE, INTERNAL_ERROR, SERVER_ERROR, VIDEO_NOT_AVAILABLE
}
