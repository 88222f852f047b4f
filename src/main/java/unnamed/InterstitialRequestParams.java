/*
 * Interstitial requests add no fields to AdRequestParams.
 */
package unnamed;

public class InterstitialRequestParams extends AdRequestParams {
}
