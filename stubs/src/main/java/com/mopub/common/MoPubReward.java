// Stand-in for the MoPub SDK: the reward a completed rewarded video grants (its content is not read by the callers).
package com.mopub.common;

public class MoPubReward {
}
