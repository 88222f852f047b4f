/*
 * Has one callback, through which the earned reward term is reported.
 */
package unnamed;

import org.galvalor.stark.openapi.RewardTerm;

public interface RewardCallback {
    void notifyRewarded(RewardTerm rewardTerm);
}
