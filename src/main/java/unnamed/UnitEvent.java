/*
 * Builds a unit event from a SourceConfig, a take measured by the caller and a result code; unlike
 * the other events, it adds no ad analysis before reporting.
 */
package unnamed;

import org.galvalor.stark.core.AdErrorCode;

/**
 * Unit event; fields are taken from a SourceConfig whose names do not match the keys they fill.
 */
public class UnitEvent extends BaseEvent {
    public UnitEvent() {
        super(67246965);
    }

    /**
     * A null adRecord leaves params unchanged.
     */
    public UnitEvent bindUnit(SourceConfig adRecord) {
        if (adRecord != null) {
            String unitId = adRecord.unitId;
            String adposId = adRecord.placementId;
            int unitRequestType = adRecord.unitRequestType;
            long unitBestWaiting = adRecord.loadTime;
            // Booleans become 1 or 0, e.g. clickable true gives unit_prepare_icon_l 1.
            int unitPrepareIcon = adRecord.clickable ? 1 : 0;
            int unitPrepareBanner = adRecord.interactive ? 1 : 0;
            String sessionId = adRecord.sessionId;
            String strategyType = adRecord.info;
            params.putString("unit_id_s", unitId);
            params.putString("adpos_id_s", adposId);
            params.putInt("unit_request_type_l", unitRequestType);
            params.putLong("unit_best_waiting_l", unitBestWaiting);
            params.putInt("unit_prepare_icon_l", unitPrepareIcon);
            params.putInt("unit_prepare_banner_l", unitPrepareBanner);
            params.putString("session_id_s", sessionId);
            // Fixed at 1 for every unit event.
            params.putInt("unit_request_num_l", 1);
            params.putString("strategy_type_s", strategyType);
            params.putLong("stark_version_l", org.galvalor.stark.openapi.StarkSdk.getSdkVersion());
        }
        return this;
    }

    public UnitEvent bindTake(long takeTime) {
        params.putLong("take_l", takeTime);
        return this;
    }

    @Override
    protected void onBeforeReport() {
        // nothing happen
    }

    public UnitEvent bindResult(AdErrorCode adErrorCode) {
        // A null code gives an empty result code and fill count 0. Only RESULT_0K gives fill count
        // 1; any other code reports 0.
        String resultCode = adErrorCode == null ? "" : adErrorCode.code;
        int fillCount = adErrorCode == AdErrorCode.RESULT_0K ? 1 : 0;
        params.putString("result_code_s", resultCode);
        params.putInt("fill_count_l", fillCount);
        return this;
    }
}
