/*
 * Rewarded-ad request parameters, which add nothing to AdRequestParams.
 */
package unnamed;

public class RewardRequestParams extends AdRequestParams {
}
