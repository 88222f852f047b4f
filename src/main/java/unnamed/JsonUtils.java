/*
 * Converts between JSON arrays, string lists and joined strings. Parse failures come back as null
 * or an empty list rather than as exceptions.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {
    /**
     * A null array gives an empty list, and each element is added as its string form.
     */
    public static ArrayList<String> jsonArrayToList(JSONArray jsonArray) {
        ArrayList<String> objects = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                objects.add(jsonArray.optString(i));
            }
        }
        return objects;
    }

    @SafeVarargs
    public static <T> ArrayList<T> arrayToList(T... ts) {
        if (ts == null || ts.length == 0) {
            return null;
        }
        ArrayList<T> result = new ArrayList<>(ts.length);
        result.addAll(Arrays.asList(ts));
        return result;
    }


    /**
     * An empty separator gives "" even when strings are given. Example: join(",", "a", "b") gives
     * "a,b". A null separator throws NullPointerException.
     */
    public static String join(String separator, String... strings) {
        if (strings == null || separator.length() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            stringBuilder.append(strings[i]);
            if (i != strings.length - 1) {
                stringBuilder.append(separator);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The literal "null" in any letter case also counts, so "NULL" gives true.
     */
    public static boolean isBlankOrNull(String value) {
        return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value);
    }

    public static JSONArray parseJsonArray(String json) {
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonArray = new JSONArray(json);
            } catch (JSONException ignored) {
            }
        }
        return jsonArray;
    }

    /**
     * Empty or invalid input gives an empty list, because parseJsonArray then returns null.
     */
    public static ArrayList<String> parseStringList(String input) {
        return jsonArrayToList(parseJsonArray(input));
    }

    @NonNull
    public static <T> JSONArray listToJsonArray(List<T> list) {
        JSONArray jsonArray = new JSONArray();
        if (list == null || list.isEmpty()) {
            return jsonArray;
        }
        for (T object : list) {
            jsonArray.put(object);
        }
        return jsonArray;
    }

    public static <T> String listToJsonString(List<T> list) {
        return listToJsonArray(list).toString();
    }
}
