/*
 * Builds org.json JSONObjects from a string map or from one name/value pair. A JSONException is
 * rethrown as an unchecked RuntimeException.
 */
package syrenix.studio.game.sdk.utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static String FormatJson(Map<String, String> map){
		JSONObject jobj = createJSON(map);
		return jobj.toString();
	}
	
	
	public static JSONObject createJSON(Map<String, String> map) {
		JSONObject jsonObj = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so map entries with null values
			// are left out of the result.
			for (String key : map.keySet()) {
				String val = map.get(key);
				jsonObj.put(key, val);
			}
			return jsonObj;
		} catch (JSONException e) {
			e.printStackTrace();
			// Wrapping the exception keeps callers free of checked exceptions. A null key, for
			// example, makes put throw JSONException.
			throw new RuntimeException(e);
		}
	}
	
	public static JSONObject createJSON(String name, Object value) {
		JSONObject jsonObj = new JSONObject();
		try {
			// A non-finite Double value, such as NaN, makes put throw JSONException, which is
			// rethrown below.
			jsonObj.put(name, value);
			return jsonObj;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
