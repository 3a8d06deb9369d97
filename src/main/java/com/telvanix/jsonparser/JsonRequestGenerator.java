/*
 * Builds a JSON object whose single key "umobile_no" holds the given number strings as a JSON
 * array, in list order.
 */
package com.telvanix.jsonparser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestGenerator {

	public static final String TAG = JsonRequestGenerator.class.getSimpleName();
	
	public static JSONObject mobileNumberListGenerate(List<String> mNumbers) {
		JSONObject mNumbersObj = new JSONObject();
		JSONArray mNumbersArray = new JSONArray();
		for (String no : mNumbers) {
			mNumbersArray.put(no);
		}
		// If put throws, the trace is printed and the object is returned without the key, so the
		// printed size is 0 instead of 1.
		try {
			mNumbersObj.put("umobile_no",mNumbersArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("JSON Object Size : " + mNumbersObj.length());
		return mNumbersObj;
	}
}
