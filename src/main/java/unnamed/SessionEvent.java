/*
 * Builds a session event by copying SessionEventData fields into params; reporting adds advertiser
 * and package from any cached analysis for this event's name.
 */
package unnamed;

public class SessionEvent extends BaseEvent {

    public SessionEvent() {
        super(84042869);
    }

    /**
     * There is no null check: a null eventData throws, as does a null takeTime, which must be
     * unboxed for putLong.
     */
    public SessionEvent bindSession(SessionEventData eventData) {
        params.putString("session_id_s", eventData.sessionId);
        params.putString("unit_id_s", eventData.unitId);
        params.putString("adpos_id_s", eventData.adposId);
        params.putString("strategy_type_s", eventData.strategyType);
        params.putLong("take_l", eventData.takeTime);
        params.putString("result_code_s", eventData.resultCode);
        params.putString("config_result_code_s", eventData.configResultCode);
        params.putLong("stark_version_l", org.galvalor.stark.openapi.StarkSdk.getSdkVersion());
        return this;
    }

    @Override
    protected void onBeforeReport() {
        AnalyzeReporter.report(eventName, params, 15);
    }

    /**
     * Plain holder filled by the caller. takeTime is boxed, so it can be left unset, but
     * bindSession needs it set.
     */
    public static class SessionEventData {
        public String sessionId;
        public String unitId;
        public String adposId;
        public String strategyType;
        public Long takeTime;
        public String resultCode;
        public String configResultCode;
    }
}
