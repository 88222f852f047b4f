/*
 * Lists each outcome that an ad load, strategy fetch or offer update can report, pairing a numeric
 * string code with a lowercase message. The codes run from "0" to "55" in declaration order. Each
 * code is written out explicitly rather than taken from ordinal(), so moving or inserting a
 * constant leaves every existing code unchanged. toString joins the code and message for logs,
 * while callers read the public final fields directly.
 */
package org.galvalor.stark.core;

/**
 * Result of an ad load or strategy fetch; code is what the events report, message what the game
 * logs.
 */
public enum AdErrorCode {
    /**
     * Success has code "0", and the constants after it carry codes "1" upward in the order they
     * are declared.
     */
    RESULT_0K("0", "result_0k"),
    UNSPECIFIED("1", "unspecified"),
    NETWORK_NO_FILL("2", "network_no_fill"),
    CONNECTION_ERROR("3", "connection_error"),
    NETWORK_TIMEOUT("4", "network_timeout"),
    NETWORK_INVALID_PARAMETER("5", "network_invalid_parameter"),
    NETWORK_INVALID_REQUEST("6", "network_invalid_request"),
    NETWORK_RETURN_NULL_RESULT("7", "network_return_null_result"),
    LOAD_TOO_FREQUENTLY("8", "load_too_frequently"),
    /**
     * Codes 39 to 46 cover strategy updates: a general failure, a failure involving the default
     * strategy, then the server's reasons (sign check, unknown app, position, ad source or
     * position strategy, and closed position).
     */
    INTERNAL_ERROR("9", "internal_error"),
    SERVER_ERROR("10", "server_error"),
    CONTEXT_ERROR("11", "context_error"),
    MEDIATION_INTERNAL_ERROR("12", "mediation_internal_error"),
    AD_SOURCE_NOT_INIT("13", "ad_source_not_init"),
    AD_EXPIRED("14", "ad_expired"),
    AD_ACTIVED("15", "ad_actived"),
    GDPR_COMPLIANCE_ENFORCED("16", "gdpr_compliance_enforced"),
    /**
     * Codes 47 to 55 cover offer updates: a general failure, cached, expired and invalid offers,
     * then the same server reasons as the strategy group except the sign check.
     */
    INVALID_ARGUMENT("17", "invalid_argument"),
    VIDEO_PLAYER_ERROR("18", "video_player_error"),
    INIT_SANITY_CHECK_FAIL("19", "init_sanity_check_fail"),
    AD_BLOCKER_DETECTED("20", "ad_blocker_detected"),
    FILE_IO_ERROR("21", "file_io_error"),
    DEVICE_ID_ERROR("22", "device_id_error"),
    SHOW_ERROR("23", "show_error"),
    ERROR_CAPPED_PER_SESSION("24", "error_capped_per_session"),
    ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT("25", "error_reached_cap_limit_per_placement"),
    STARK_SDK_NOT_INIT("26", "stark_sdk_not_init"),
    STARK_CLOSED("27", "stark_closed"),
    LOADER_CANCEL("28", "loader_cancel"),
    ALREADY_CACHE_AD_TYPE("29", "already_cache_ad_type"),
    NATIVE_ADAPTER_NOT_FOUND("30", "native_adapter_not_found"),
    IMAGE_URL_EMPTY("31", "image_url_empty"),
    IMAGE_DOWNLOAD_FAILURE("32", "image_download_failure"),
    ERROR_NETWORK("33", "error_network"),
    ERROR_HTTP_ERROR("34", "error_http_error"),
    ERROR_ZEUS_FAILED("35", "error_zeus_failed"),
    ERROR_STRATEGY_JIT_CLOSE("36", "error_strategy_jit_close"),
    ERROR_UNIT_JIT_STOPPED("37", "error_unit_jit_stopped"),
    ERROR_UNIT_JIT_STOPPED_V5DEF("38", "error_unit_jit_stopped_v5def"),
    UPDATE_STRATEGY_FAIL("39", "update_strategy_fail"),
    UPDATE_STRATEGY_FAIL_DEF("40", "update_strategy_fail_def"),
    UPDATE_STRATEGY_FAIL_SERVER_SIGN_VALID("41", "update_strategy_fail_server_sign_valid"),
    UPDATE_STRATEGY_FAIL_SERVER_APP_NOT_EXISTS("42", "update_strategy_fail_server_app_not_exists"),
    UPDATE_STRATEGY_FAIL_SERVER_POSITION_NOT_EXISTS("43", "update_strategy_fail_server_position_not_exists"),
    UPDATE_STRATEGY_FAIL_SERVER_ADSOURCE_NOT_EXISTS("44", "update_strategy_fail_server_adsource_not_exists"),
    UPDATE_STRATEGY_FAIL_SERVER_POSITION_STRATEGY_NOT_EXISTS("45", "update_strategy_fail_server_position_strategy_not_exists"),
    UPDATE_STRATEGY_FAIL_SERVER_POSITION_IS_CLOSE("46", "update_strategy_fail_server_position_is_close"),
    UPDATE_OFFER_FAIL("47", "update_offer_fail"),
    UPDATE_OFFER_FAIL_CACHE("48", "update_offer_fail_cache"),
    UPDATE_OFFER_FAIL_EXPIRED("49", "update_offer_fail_expired"),
    UPDATE_OFFER_FAIL_INVALID("50", "update_offer_fail_invalid"),
    UPDATE_OFFER_FAIL_SERVER_APP_NOT_EXISTS("51", "update_offer_fail_server_app_not_exists"),
    UPDATE_OFFER_FAIL_SERVER_POSITION_NOT_EXISTS("52", "update_offer_fail_server_position_not_exists"),
    UPDATE_OFFER_FAIL_SERVER_ADSOURCE_NOT_EXISTS("53", "update_offer_fail_server_adsource_not_exists"),
    UPDATE_OFFER_FAIL_SERVER_POSITION_STRATEGY_NOT_EXISTS("54", "update_offer_fail_server_position_strategy_not_exists"),
    UPDATE_OFFER_FAIL_SERVER_POSITION_IS_CLOSE("55", "update_offer_fail_server_position_is_close");

    /**
     * This is the string that events report. It is fixed per constant, independent of ordinal(),
     * so it stays stable across reordering.
     */
    public final String code;
    /**
     * The lowercase form of the constant's name, for the game's logs.
     */
    public final String message;

    AdErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // For example, NETWORK_TIMEOUT prints as "4:network_timeout" and RESULT_0K as
        // "0:result_0k".
        return code + ":" + message;
    }
}
