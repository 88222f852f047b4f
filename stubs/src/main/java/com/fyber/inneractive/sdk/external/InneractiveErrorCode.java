// Stand-in for the Fyber (Inneractive) SDK's InneractiveErrorCode: why an ad request failed.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    NO_FILL
}
