/*
 * Wraps Gson built with complex map key serialization. Any exception is printed and becomes a null
 * result instead of reaching the caller.
 */
package syrenix.studio.game.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {

    public static String ToJson(Object obj){
        try {
            // With complex map key serialization, a map whose keys are objects is written as an
            // array of key/value pairs rather than a JSON object.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            return gson.toJson(obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null if parsing fails.
     */
    public static <T> T fromJson(String json,  Class<T> classOfT){
        T result = null;
        try {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            // Gson returns null here without throwing when json is null or empty.
            result = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
