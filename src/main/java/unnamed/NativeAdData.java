/*
 * Holds one native ad: an id, label, description, icon, call to action, ad-choice value and a list
 * of typed items. toJson writes these fields as a JSON object string, with the items embedded as a
 * single string built from each item's toJson. pickRandomItemId picks at random among the contents
 * of items typed "0" or "2". Items enter only through addItem, which skips null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdData {
    private static String EMPTY = "";
    private long id;
    private String label;
    private String desc;
    private String icon;
    private String cta;
    private String adChoice;
    private List<NativeAdItem> items;

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public void setAdChoice(String adChoice) {
        this.adChoice = adChoice;
    }

    public void addItem(NativeAdItem item) {
        if (item != null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(item);
        }
    }

    /**
     * Example: with items typed "0", "1" and "2", it picks the first or third item's content with
     * equal chance. It returns "" when no item qualifies and makes a new Random on each call.
     */
    public String pickRandomItemId() {
        if (items == null || items.size() == 0) {
            return EMPTY;
        }
        List<String> itemIds = new ArrayList<>(items.size());
        for (NativeAdItem item : items) {
            if ("0".equals(item.type) || "2".equals(item.type)) {
                itemIds.add(item.content);
            }
        }
        return itemIds.size() == 0
                ? EMPTY : itemIds.get(new Random().nextInt(itemIds.size()));
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("label", label);
            jsonObject.put("desc", desc);
            jsonObject.put("icon", this.icon);
            jsonObject.put("cta", cta);
            jsonObject.put("adchoice", adChoice);
            // The items go in as a string value, not a nested JSON array, so readers must parse
            // that string again.
            jsonObject.put("items", itemsToJson());
        } catch (JSONException ignored) {
        }
        return jsonObject.toString();
    }

    private String itemsToJson() {
        // Gives "[]" when there are no items.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        if (items != null && items.size() > 0) {
            for (NativeAdItem item : items) {
                stringBuilder.append(item.toJson());
                stringBuilder.append(",");
            }
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The outer class reads type and content directly, which Java allows because this class is
     * nested.
     */
    public static class NativeAdItem {
        private long itemId;
        private String type;
        private String content;

        public void setType(String type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                // Readers of this JSON must match these key names exactly as written.
                jsonObject.put("itmeId", itemId);
                jsonObject.put("type", type);
                jsonObject.put("content", content);
            } catch (JSONException ignored) {
            }
            return jsonObject.toString();
        }
    }
}
