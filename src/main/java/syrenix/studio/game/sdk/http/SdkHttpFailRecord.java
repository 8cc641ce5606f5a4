/*
 * Stores failed HTTP requests as one JSON list in a preferences store and replays them one at a
 * time. Each Add method builds a record and appends it through AddRecord, which reads the whole
 * list, adds to it and writes it back. CheckFailRecord takes the oldest record and saves the
 * shorter list before it retries, so the record leaves the queue whatever the retry outcome.
 * RetryHttpTask picks a form POST, a raw-body POST or a GET from the record's fields, and its
 * listeners ignore both outcomes.
 */
package syrenix.studio.game.sdk.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import syrenix.studio.game.sdk.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SdkHttpFailRecord {

	/**
	 * Together with Prefs_Key, this names the single stored string that holds the serialized list.
	 */
	private static final String Prefs_DB_Name = "http_fail_records";
	private static final String Prefs_Key = "records";

	public String url;
	public boolean isPost;
	/**
	 * The list-based AddPost is the only method that fills params, and the string AddPost is the
	 * only one that fills message; GET records carry neither.
	 */
	public Map<String, String> params;
	public String message;


	public static void AddPost(String message, String url){
		SdkHttpFailRecord record = new SdkHttpFailRecord();
		record.url = url;
		record.isPost = true;
		record.message = message;
		AddRecord(record);
	}

	public static void AddPost(ArrayList<NameValuePair> params, String url){
		SdkHttpFailRecord record = new SdkHttpFailRecord();
		record.url = url;
		record.isPost = true;

		Map<String, String> map = new HashMap<>();
		// A repeated name keeps only its last value, and HashMap does not keep the original pair
		// order for the retry.
		for (NameValuePair p : params) {
			map.put(p.getName(), p.getValue());
		}

		record.params = map;
		AddRecord(record);
	}

	public static void AddGet(String url){
		SdkHttpFailRecord record = new SdkHttpFailRecord();
		record.url = url;
		record.isPost = false;
		AddRecord(record);
	}


	/**
	 * The whole stored list is parsed and rewritten on every add, so each add costs more as the
	 * queue grows.
	 */
	static void AddRecord(SdkHttpFailRecord record){
		List<SdkHttpFailRecord> records = ReadRecords();
		records.add(record);
		SaveRecords(records);
	}

	public static void CheckFailRecord(){
		List<SdkHttpFailRecord> records = ReadRecords();
		if(records.size() > 0){
			// Index 0 is the earliest added record, so replay is first-in first-out. It is saved
			// as removed before the retry, so a retry that throws or fails is not attempted again
			// from here.
			SdkHttpFailRecord record = records.remove(0);
			SaveRecords(records);
			RetryHttpTask(record);
		}
	}


	private static List<SdkHttpFailRecord> ReadRecords(){

		List<SdkHttpFailRecord> records = new ArrayList<>();
		String text = PrefsUtils.Get(Prefs_DB_Name, Prefs_Key);

		// Missing or empty text gives an empty list. Parse errors are caught and also give an
		// empty list, and the next save then replaces the unreadable text.
		if(!TextUtils.isEmpty(text)){
			try {

				Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
				ArrayList<SdkHttpFailRecord> temp = gson.fromJson(text, new TypeToken<ArrayList<SdkHttpFailRecord>>(){}.getType());

				if(temp != null && temp.size() > 0){
					records.addAll(temp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return records;
	}

	private static void SaveRecords(List<SdkHttpFailRecord> records){
		if(records != null){
			try {
				Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
				String text = gson.toJson(records);
				if(!TextUtils.isEmpty(text)){
					PrefsUtils.Set(Prefs_DB_Name, Prefs_Key, text);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static void RetryHttpTask(SdkHttpFailRecord record){
		SdkHttpTask sdkhttp = new SdkHttpTask(UnityPlayer.currentActivity);
		if(record.isPost){
			// The form path is used only when message is empty. A POST record with neither message
			// nor params matches no branch and is dropped without a request.
			if(TextUtils.isEmpty(record.message) && record.params != null){
				ArrayList<NameValuePair> data = new ArrayList<>();
				for(String k : record.params.keySet()){
					data.add(new BasicNameValuePair(k, record.params.get(k)));
				}
				sdkhttp.doPost(new SdkHttpListener() {
					@Override
					public void onResponse(String response) {

					}

					@Override
					public void onCancelled() {

					}
				}, data, record.url);
			}else if(!TextUtils.isEmpty(record.message)){
				sdkhttp.doPost(record.url, record.message, new SdkHttpListener() {
					@Override
					public void onResponse(String response) {

					}

					@Override
					public void onCancelled() {

					}
				});
			}
		}else{
			sdkhttp.doGet(new SdkHttpListener() {
				@Override
				public void onResponse(String response) {

				}

				@Override
				public void onCancelled() {

				}
			}, record.url);
		}
	}
}
