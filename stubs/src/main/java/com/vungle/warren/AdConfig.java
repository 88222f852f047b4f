// Stand-in for the Vungle SDK: the play options (none are set by the callers).
package com.vungle.warren;

public class AdConfig {
}
