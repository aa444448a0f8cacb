package brilaRen.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads one value out of a JSON object by a dotted path (weather.description walks nested objects).
 */
public class JsonParser {

    public static final int TYPE_String = 0;

    /**
     * A missing, null or empty value gives "". Empty input throws EmptyJsonString_Exception.
     */
    public static String getJsonValueOf(String json, String dottedPath, int type) throws EmptyJsonString_Exception {
        if (json == null || json.trim().isEmpty()) {
            throw new EmptyJsonString_Exception("empty json string looking for " + dottedPath);
        }
        JsonElement element = com.google.gson.JsonParser.parseString(json);
        for (String key : dottedPath.split("\\.")) {
            if (element == null || !element.isJsonObject()) {
                return "";
            }
            element = ((JsonObject) element).get(key);
        }
        if (element == null || element.isJsonNull()) {
            return "";
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
