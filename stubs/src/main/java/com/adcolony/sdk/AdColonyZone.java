// Stand-in for the AdColony SDK: the zone of a request that was not filled (its content is not read by the callers).
package com.adcolony.sdk;

public class AdColonyZone {
}
