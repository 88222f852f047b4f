// Stand-in for the vendor's Athena offer server, as endpoints of the StandInServer: the offer
// request (JSON in, offer groups out), the offers' images, and the impression and click trackers
// the offers name (kept by the server as received).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class AthenaEndpoints {
    public static final String OFFERS = "/api/athene/getAd";
    public static final String IMPRESSION = "/api/athene/imp";
    public static final String CLICK = "/api/athene/clk";
    public static final String IMAGE = "/api/athene/img";

    /** The offers the server answers, by placement id; a placement without offers has no fill. */
    public final Map<String, List<JSONObject>> offers = new ConcurrentHashMap<>();

    private AthenaEndpoints() {
    }

    public static AthenaEndpoints install(StandInServer server) {
        final AthenaEndpoints athena = new AthenaEndpoints();
        StandInServer.Endpoint ok = new StandInServer.Endpoint() {
            @Override
            public byte[] answer(StandInServer.Request request) {
                return new byte[0];
            }
        };
        server.on(OFFERS, new StandInServer.Endpoint() {
            @Override
            public byte[] answer(StandInServer.Request request) throws IOException {
                return athena.answerOffers(request);
            }
        }).on(IMAGE, new StandInServer.Endpoint() {
            @Override
            public byte[] answer(StandInServer.Request request) throws IOException {
                return image();
            }
        }).on(IMPRESSION, ok).on(CLICK, ok);
        return athena;
    }

    /**
     * Adds an offer for a placement: the advertised package, the landing page and the creative's
     * texts; action 4 asks for the deep link instead of the landing page.
     */
    public void addOffer(String placementId, String offerId, String pkg, String link, String deepLink, int action,
                         String title, String text) {
        try {
            JSONObject offer = new JSONObject().put("id", offerId).put("pkg", pkg).put("link", link)
                    .put("deepLink", deepLink).put("action", action).put("ttl", 3600)
                    .put("creatives", new JSONArray().put(new JSONObject().put("title", title).put("desc", text)
                            .put("cta", "Install")));
            List<JSONObject> list = offers.get(placementId);
            if (list == null) {
                list = new ArrayList<>();
                offers.put(placementId, list);
            }
            list.add(offer);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** One group with the placement's offers, their image and tracker URLs on this server. */
    private byte[] answerOffers(StandInServer.Request request) throws IOException {
        try {
            String placementId = new JSONObject(request.text()).getString("placementId");
            List<JSONObject> list = offers.get(placementId);
            JSONObject answer = new JSONObject();
            if (list == null || list.isEmpty()) {
                answer.put("resCode", "3202").put("resMsg", "no offer");
            } else {
                String base = "http://" + request.host;
                JSONArray group = new JSONArray();
                for (JSONObject offer : list) {
                    String id = offer.getString("id");
                    JSONObject out = new JSONObject(offer.toString());
                    out.getJSONArray("creatives").getJSONObject(0)
                            .put("image", base + IMAGE + "?n=main-" + id).put("icon", base + IMAGE + "?n=icon-" + id);
                    out.put("impUrls", new JSONArray().put(base + IMPRESSION + "?oid=" + id))
                            .put("clkUrls", new JSONArray().put(base + CLICK + "?oid=" + id));
                    group.put(out);
                }
                answer.put("resCode", "0").put("offers", new JSONArray().put(group));
            }
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static byte[] image() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
