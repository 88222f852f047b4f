package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdListener;

/**
 * Interface definition for a callback to be invoked when a reward ad is loaded.
 */
public interface RewardVideoAdListener extends AdListener<RewardVideoAd> {
}
