// Stand-in for the Google Mobile Ads SDK's RewardItem: the reward a watched video grants; the adapter reads
// none of its members.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
