/*
 * Holds the code and message of a server error read from a JSON object, with string constants for
 * the known codes.
 */
package com.cyvofen.android.slimcoach.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqError {

	public static final String TAG = "ReqError";

	public static final String CODE_SUCCESS = "0";
	public static final String CODE_PARAM_NULL = "001";
	public static final String CODE_NO_USER = "002";
	public static final String CODE_PARAM_ERROR = "003";
	public static final String CODE_GET_DATA_NULL = "004";
	public static final String CODE_NO_PERMISSIONS = "005";
	public static final String CODE_OPERATION_FAIL = "006";
	public static final String CODE_SUBMIT_DUPLICATE = "007";
	public static final String CODE_ACCESS_TOO_FREQUENTLY = "008";

	String code = "";
	String msg = "";

	public ReqError(JSONObject js) {
		try {
			// Fields keep their empty defaults when a key is missing: if "code" is absent, msg is
			// not read either, since getString throws first. Only JSONException is caught here.
			code = js.getString("code");
			msg = js.getString("msg");
		} catch (JSONException e) {
			Log.e(TAG, "ReqError JSONException :" + e);
		}
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		// Renders like {code:003, msg:...} without quotes, so the output is log text rather than
		// JSON.
		return "{code:" + code + ", msg:" + msg + "}";
	}

}
