/*
 * Lazily creates one shared Gson under the class lock and uses it to serialize objects to JSON.
 */
package json;

import com.google.gson.Gson;

/**
 * 共享的Gson实例及json序列化方法
 */

public class JsonUtils {
    public static Gson gson = null;

    static public synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }
}
