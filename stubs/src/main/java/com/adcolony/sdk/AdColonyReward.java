// Stand-in for the AdColony SDK: a reward granted by a watched ad (its content is not read by the callers).
package com.adcolony.sdk;

public class AdColonyReward {
}
