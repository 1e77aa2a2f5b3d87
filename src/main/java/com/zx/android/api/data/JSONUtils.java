/*
 * Thin wrappers over org.json's opt getters, so reads of missing keys return defaults (empty
 * string, 0, false, NaN, null) instead of throwing. put instead turns a JSONException into an
 * InternalError.
 */
package com.zx.android.api.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	public static void put(JSONObject jo,String name,Object value){
		try{
			jo.putOpt(name, value);
		}catch(JSONException e){
			e.printStackTrace();
			throw new InternalError("put..."+name+"/"+value);
		}
	}
	public static String getString(JSONObject jo,String name){
		return jo.optString(name);
	}
	public static int getInt(JSONObject jo,String name){
		return jo.optInt(name);
	}
	public static boolean getBoolean(JSONObject jo,String name){
		return jo.optBoolean(name);
	}
	public static float getFloat(JSONObject jo,String name){
		// optDouble gives NaN for a missing or non-numeric value, and the cast keeps it NaN.
		return (float)jo.optDouble(name);
	}
	public static JSONObject getJSONObject(JSONObject jo,String name){
		return jo.optJSONObject(name);
	}
	public static JSONArray getJSONArray(JSONObject jo,String name){
		return jo.optJSONArray(name);
	}
	
}
