/*
 * Keeps the signed-in user's profile as one JSON string under key "User" in the private "user"
 * preferences file, next to a semester-details JSON string under SemDetails and a boolean login
 * flag, while a searched-for user lives in the separate "suser" file. The constants name either
 * those preference files and keys or fields inside the JSON objects. Readers parse the stored
 * string afresh on every call, so no parsed copy is cached. updatePreferences reads the current
 * object, sets one field and writes the whole string back. isNetworkAvailable is an unrelated
 * connectivity check.
 */
package com.gartaza.gtuplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetails {

	/**
	 * USER and SUSER are preference file names, not JSON fields.
	 */
	public static final String USER = "user";
	public static final String SUSER = "suser";
	/**
	 * Key inside the USER file, read by getSemDetails.
	 */
	public static final String SEM_INFO = "SemDetails";
    
    public static String IS_LOGGED = "login";
    
    /**
     * Read from the parsed user JSON by getUserPen, but as a plain preference of the SUSER file by
     * getSearchUserPen.
     */
    public static final String S_ID = "s_id";
    public static final String EMAIL = "email";
    public static final String email = "email";
    public static final String CPI = "CPI";
    /**
     * Suffixes 1 to 8 run in parallel across GTU_RANK, BRANCH_RANK and SPI.
     */
    public static final String GTU_RANK_1 = "GTU_RANK_1";
    public static final String GTU_RANK_2 = "GTU_RANK_2";
    public static final String GTU_RANK_3 = "GTU_RANK_3";
    public static final String GTU_RANK_4 = "GTU_RANK_4";
    public static final String GTU_RANK_5 = "GTU_RANK_5";
    public static final String GTU_RANK_6 = "GTU_RANK_6";
    public static final String GTU_RANK_7 = "GTU_RANK_7";
    public static final String GTU_RANK_8 = "GTU_RANK_8";
    
    public static final String BRANCH_RANK_1 = "BRANCH_RANK_1";
    public static final String BRANCH_RANK_2 = "BRANCH_RANK_2";
    public static final String BRANCH_RANK_3 = "BRANCH_RANK_3";
    public static final String BRANCH_RANK_4 = "BRANCH_RANK_4";
    public static final String BRANCH_RANK_5 = "BRANCH_RANK_5";
    public static final String BRANCH_RANK_6 = "BRANCH_RANK_6";
    public static final String BRANCH_RANK_7 = "BRANCH_RANK_7";
    public static final String BRANCH_RANK_8 = "BRANCH_RANK_8";
    
    /**
     * UserMarks shows these eight values in its spi1 to spi8 views.
     */
    public static final String SPI_1 = "SPI_1";
    public static final String SPI_2 = "SPI_2";
    public static final String SPI_3 = "SPI_3";
    public static final String SPI_4 = "SPI_4";
    public static final String SPI_5 = "SPI_5";
    public static final String SPI_6 = "SPI_6";
    public static final String SPI_7 = "SPI_7";
    public static final String SPI_8 = "SPI_8";
    
    public static final String BR_NAME = "brName";
    
    public static final String F_NAME = "f_name";
    public static final String M_NAME = "m_name";
    public static final String L_NAME = "l_name";
    public static final String AVATAR = "avatar";
    public static final String HOBBY = "hobby";
    public static final String INTREST = "intrest";
    public static final String GOAL = "goal";
    public static final String CLG_NAME = "clgName";
    public static final String DOB = "dob";
    public static final String IS_SEM_FETCHED = "IS_SEM_FETCHED";
    /**
     * Private and only read by getUserType.
     */
    private static final String TYPE = "type";
    
    /**
     * Read-modify-write of the whole user JSON: a stored User entry must already exist, since
     * getUser yields null without one. The value is always stored as a string, and commit writes
     * synchronously and reports whether the write succeeded. The result is false when put throws,
     * and then nothing is written.
     */
    public static boolean updatePreferences(Context cx, String key, String value){
    	SharedPreferences p = cx.getSharedPreferences(USER, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		JSONObject userObject = UserDetails.getUser(cx);
		boolean commit = false;
		try {
			userObject.put(key, value);
			// Same "User" key that getUser reads; it is distinct from the USER file name.
			e.putString("User", userObject.toString());
			commit = e.commit();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	return commit;
    }
    
    /**
     * With nothing stored, the default "no" is not valid JSON, so parsing throws, the trace is
     * printed and null is returned. Edits to the returned object persist only through
     * updatePreferences.
     */
    public static JSONObject getUser(Context cx){
    	SharedPreferences userInfo = cx.getSharedPreferences(USER,Context.MODE_PRIVATE);
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(userInfo.getString("User", "no"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
    }
    
    /**
     * Same parse-or-null pattern, using the "SUser" key of the SUSER file.
     */
    public static JSONObject getSearchUser(Context cx){
    	SharedPreferences userInfo = cx.getSharedPreferences(SUSER,Context.MODE_PRIVATE);
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(userInfo.getString("SUser", "no"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return jsonObj;
    }
    
    /**
     * Shares the USER file but keeps its own key, so profile updates leave it untouched.
     */
    public static JSONObject getSemDetails(Context cx){
    	SharedPreferences userInfo = cx.getSharedPreferences(USER, Context.MODE_PRIVATE);
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(userInfo.getString(SEM_INFO, "no"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return jsonObj;
    }
    
    /**
     * getString converts a numeric id to text; a missing field is caught and gives null.
     */
    public static String getUserPen(Context cx){
    	JSONObject jsonObj = getUser(cx);
    	String pen = null;
		try {
			pen = jsonObj.getString(S_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return pen;
    }
    
    public static String getUserType(Context cx){
    	JSONObject jsonObj = getUser(cx);
    	String type = null;
		try {
			type = jsonObj.getString(TYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return type;
    }
    
    /**
     * Gives "no" when the key is absent. The catch also covers a non-string value under that key,
     * which SharedPreferences.getString rejects with ClassCastException.
     */
    public static String getSearchUserPen(Context cx){
    	SharedPreferences userInfo= cx.getSharedPreferences(SUSER, Context.MODE_PRIVATE);
		String p = null;
		try{		
			p = userInfo.getString(UserDetails.S_ID, "no");
		}
		catch(Exception e){
			e.printStackTrace();
		}
    	return p;
    }
    
    /**
     * False until the flag has been written.
     */
    public static boolean is_logged(Context cx){
    	SharedPreferences userInfo = cx.getSharedPreferences(USER,Context.MODE_PRIVATE);	
		return userInfo.getBoolean(UserDetails.IS_LOGGED, false);       
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so the null check must
     * come before isConnected.
     */
    public static boolean isNetworkAvailable(Context cx) {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
