/*
 * Carries a string error code and a message as a throwable and turns the code into an AdErrorCode
 * value. toErrorCode serves strategy loading and toOfferErrorCode serves offer loading. Both
 * switch on largely the same codes, but several codes map to different constants or appear in only
 * one of the two tables. Any code that is not listed falls back to a generic failure constant.
 * isUnitJitStopped tests for a single code, and toString formats both fields as text.
 */
package unnamed;

import org.galvalor.stark.core.AdErrorCode;

public class StrategyError extends Throwable {
    public String code;
    public String message;

    /**
     * Uses an empty message when only a code is known.
     */
    public StrategyError(String code) {
        this(code, "");
    }

    public StrategyError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the strategy-loading constant for code. code must not be null, because a switch on a
     * null String throws NullPointerException. Several codes share a constant: 1000 and 1101 give
     * SERVER_ERROR; 2001, 2002 and 3203 give NETWORK_RETURN_NULL_RESULT; 3004, 3005 and 3007 give
     * UPDATE_STRATEGY_FAIL_SERVER_POSITION_STRATEGY_NOT_EXISTS.
     */
    public AdErrorCode toErrorCode() {
        AdErrorCode resultCode;
        switch (code) {
            case "3201":
                resultCode = AdErrorCode.CONNECTION_ERROR;
                break;
            case "3209":
                resultCode = AdErrorCode.ERROR_HTTP_ERROR;
                break;
            case "3210":
                resultCode = AdErrorCode.ERROR_NETWORK;
                break;
            case "3211":
                resultCode = AdErrorCode.ERROR_ZEUS_FAILED;
                break;
            case "3202":
                resultCode = AdErrorCode.NETWORK_NO_FILL;
                break;
            case "3203":
                resultCode = AdErrorCode.NETWORK_RETURN_NULL_RESULT;
                break;
            case "3206":
                resultCode = AdErrorCode.NETWORK_TIMEOUT;
                break;
            case "3207":
                resultCode = AdErrorCode.UPDATE_STRATEGY_FAIL_DEF;
                break;
            case "3212":
                resultCode = AdErrorCode.ERROR_STRATEGY_JIT_CLOSE;
                break;
            case "1000":
            case "1101":
                resultCode = AdErrorCode.SERVER_ERROR;
                break;
            case "1102":
                resultCode = AdErrorCode.UPDATE_STRATEGY_FAIL_SERVER_SIGN_VALID;
                break;

            case "2000":
                resultCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                break;
            case "2002":
                resultCode = AdErrorCode.NETWORK_RETURN_NULL_RESULT;
                break;
            case "2001":
                resultCode = AdErrorCode.NETWORK_RETURN_NULL_RESULT;
                break;

            case "3001":
                resultCode = AdErrorCode.UPDATE_STRATEGY_FAIL_SERVER_POSITION_NOT_EXISTS;
                break;
            case "3002":
                resultCode = AdErrorCode.UPDATE_STRATEGY_FAIL_SERVER_APP_NOT_EXISTS;
                break;
            case "3003":
                resultCode = AdErrorCode.UPDATE_STRATEGY_FAIL_SERVER_ADSOURCE_NOT_EXISTS;
                break;

            case "3004":
                resultCode = AdErrorCode.UPDATE_STRATEGY_FAIL_SERVER_POSITION_STRATEGY_NOT_EXISTS;
                break;
            case "3007":
                resultCode = AdErrorCode.UPDATE_STRATEGY_FAIL_SERVER_POSITION_STRATEGY_NOT_EXISTS;
                break;
            case "3008":
                resultCode = AdErrorCode.ERROR_UNIT_JIT_STOPPED;
                break;
            case "3009":
                resultCode = AdErrorCode.ERROR_UNIT_JIT_STOPPED_V5DEF;
                break;
            case "3005":
                resultCode = AdErrorCode.UPDATE_STRATEGY_FAIL_SERVER_POSITION_STRATEGY_NOT_EXISTS;
                break;
            case "3006":
                resultCode = AdErrorCode.UPDATE_STRATEGY_FAIL_SERVER_POSITION_IS_CLOSE;
                break;

            // 3204, 3205 and every unlisted code end here with UPDATE_STRATEGY_FAIL. Examples are
            // 9999 and 3208, which only the offer table lists.
            case "3204":
            case "3205":
            default:
                resultCode = AdErrorCode.UPDATE_STRATEGY_FAIL;
                break;
        }
        return resultCode;
    }

    /**
     * Follows the same mapping as toErrorCode, but uses UPDATE_OFFER_* constants where the
     * strategy table uses UPDATE_STRATEGY_* ones; 1102 still gives the strategy sign constant.
     * 3208 is listed only here. 3207, 3212, 3008 and 3009 are not listed, so they fall to
     * UPDATE_OFFER_FAIL. The null-code rule of toErrorCode applies here too.
     */
    public AdErrorCode toOfferErrorCode() {
        AdErrorCode resultCode;
        switch (code) {
            case "3201":
                resultCode = AdErrorCode.CONNECTION_ERROR;
                break;
            case "3209":
                resultCode = AdErrorCode.ERROR_HTTP_ERROR;
                break;
            case "3210":
                resultCode = AdErrorCode.ERROR_NETWORK;
                break;
            case "3211":
                resultCode = AdErrorCode.ERROR_ZEUS_FAILED;
                break;
            case "3202":
                resultCode = AdErrorCode.NETWORK_NO_FILL;
                break;
            case "3203":
                resultCode = AdErrorCode.NETWORK_RETURN_NULL_RESULT;
                break;
            case "3206":
                resultCode = AdErrorCode.NETWORK_TIMEOUT;
                break;
            case "3208":
                resultCode = AdErrorCode.UPDATE_OFFER_FAIL_CACHE;
                break;
            case "1000":
            case "1101":
                resultCode = AdErrorCode.SERVER_ERROR;
                break;
            case "1102":
                resultCode = AdErrorCode.UPDATE_STRATEGY_FAIL_SERVER_SIGN_VALID;
                break;

            case "2000":
                resultCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                break;
            case "2002":
                resultCode = AdErrorCode.NETWORK_RETURN_NULL_RESULT;
                break;
            case "2001":
                resultCode = AdErrorCode.NETWORK_RETURN_NULL_RESULT;
                break;

            case "3001":
                resultCode = AdErrorCode.UPDATE_OFFER_FAIL_SERVER_POSITION_NOT_EXISTS;
                break;
            case "3002":
                resultCode = AdErrorCode.UPDATE_OFFER_FAIL_SERVER_APP_NOT_EXISTS;
                break;
            case "3003":
                resultCode = AdErrorCode.UPDATE_OFFER_FAIL_SERVER_ADSOURCE_NOT_EXISTS;
                break;
            case "3004":
            case "3007":
            case "3005":
                resultCode = AdErrorCode.UPDATE_OFFER_FAIL_SERVER_POSITION_STRATEGY_NOT_EXISTS;
                break;
            case "3006":
                resultCode = AdErrorCode.UPDATE_OFFER_FAIL_SERVER_POSITION_IS_CLOSE;
                break;

            // 3204, 3205 and any code not matched above give UPDATE_OFFER_FAIL.
            case "3204":
            case "3205":
            default:
                resultCode = AdErrorCode.UPDATE_OFFER_FAIL;
                break;
        }
        return resultCode;
    }

    /**
     * True only for code 3008. 3009 returns false, even though toErrorCode maps it to a related
     * constant. A null code returns false rather than throwing, because the literal is the
     * receiver of equals.
     */
    public boolean isUnitJitStopped() {
        return "3008".equals(code);
    }

    private static String prefix = "";

    @Override
    public String toString() {
        // For code 3202 and message abc this yields the prefix followed by "[code = 3202],
        // [message = abc]". A null field prints as null.
        return prefix + " [code = " + code + "], [message = " + message + "]";
    }
}
