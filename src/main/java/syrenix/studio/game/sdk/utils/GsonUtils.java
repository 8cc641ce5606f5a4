package syrenix.studio.game.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {

    /**
     * Returns null instead of throwing if serialisation fails.
     */
    public static String ToJson(Object obj){
        try {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            String json = gson.toJson(obj);
            return json;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null if parsing fails. The cast is unchecked.
     */
    public static <T> T fromJson(String json,  Class<T> classOfT){
        Object result = null;
        try {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            result = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T)result;
    }
}
