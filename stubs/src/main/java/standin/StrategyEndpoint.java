// Stand-in for the vendor's ad strategy server, as an endpoint of the StandInServer: it answers
// each position that a request's "adpid" names from the strategies handed to it (tiers of network
// sources, the class that loads each, its ad type and placement), in the JSON that the SDK's
// AdResponseParser reads. A position it has no strategy for gets the "position does not exist"
// code 3001; with an error code set, it answers every request with that error.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StrategyEndpoint {
    public static final String PATH = "/api/policy/getAd";

    /** The strategy of each position. */
    public final Map<String, Strategy> strategies = new ConcurrentHashMap<>();
    /** When set, every request is answered with this error code. */
    public volatile String errorCode;

    /** A position's strategy: how long the SDK may keep it, and its tiers. */
    public static final class Strategy {
        final long intervalSeconds;
        final JSONArray tiers = new JSONArray();

        public Strategy(long intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
        }

        /** Adds a tier; each source is "adapter class name:ad type code:placement id". */
        public Strategy tier(String... sources) {
            JSONArray tier = new JSONArray();
            try {
                for (String source : sources) {
                    String[] parts = source.split(":");
                    tier.put(new JSONObject()
                            .put("adId", tiers.length() + "-" + tier.length() + "-" + parts[2])
                            .put("stype", "2")
                            .put("cName", parts[0])
                            .put("cData", new JSONObject().put("ad_pid", parts[2])
                                    .put("ad_type", Integer.parseInt(parts[1])).toString())
                            .put("cost", 1));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            tiers.put(tier);
            return this;
        }
    }

    private StrategyEndpoint() {
    }

    public static StrategyEndpoint install(StandInServer server) {
        final StrategyEndpoint endpoint = new StrategyEndpoint();
        server.on(PATH, new StandInServer.Endpoint() {
            @Override
            public byte[] answer(StandInServer.Request request) {
                return endpoint.answer(request.text()).getBytes(StandardCharsets.UTF_8);
            }
        });
        return endpoint;
    }

    private String answer(String body) {
        try {
            String error = errorCode;
            if (error != null) {
                return new JSONObject().put("result", 0).put("code", Integer.parseInt(error))
                        .put("msg", "error " + error).toString();
            }
            JSONObject request = new JSONObject(body);
            JSONObject data = new JSONObject().put("requestId", request.optString("requestId"));
            for (String position : request.optString("adpid").split(",")) {
                Strategy strategy = strategies.get(position);
                data.put(position, strategy == null
                        ? new JSONObject().put("resCode", "3001").put("resMsg", "position does not exist")
                        : new JSONObject().put("interval", strategy.intervalSeconds).put("resCode", "0")
                                .put("adorder", strategy.tiers));
            }
            return new JSONObject().put("result", 1).put("code", 0).put("data", data).toString();
        } catch (JSONException e) {
            return "{\"result\":0,\"code\":2000,\"msg\":\"bad request\"}";
        }
    }
}
