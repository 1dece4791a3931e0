package unnamed;

import com.google.gson.Gson;

/**
 * Json 解析，基于 Gson。
 */
public class JsonParser {
    private static final Gson gson = new Gson();

    /**
     * Parses json into cls. Keys missing from the json leave their fields at the default value.
     */
    public static <T> T parse(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
