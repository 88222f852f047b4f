// Stand-in for the IronSource SDK's Placement: the placement a rewarded video's reward and click belong to.
package com.ironsource.mediationsdk.model;

public class Placement {
}
