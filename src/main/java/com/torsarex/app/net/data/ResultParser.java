package com.torsarex.app.net.data;

import com.torsarex.app.model.base.ResultData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a reply {"status":{"code":…,"message":…},"result":…} and calls back from the
 * constructor: 200 gives the result as JSON text (null when absent), 1107 a token failure, any
 * other code the status message, and a body that is not JSON the network error text.
 */
public abstract class ResultParser {

	/** Network error text; RequestApi.init sets it. */
	public static String netError;

	public ResultParser(String response) {
		JSONObject content;
		try {
			content = new JSONObject(response);
		} catch (JSONException e) {
			onFail(-1, netError);
			return;
		}
		ResultData data = new ResultData(null, content);
		JSONObject status = content.optJSONObject("status");
		int code = status == null ? -1 : status.optInt("code", -1);
		if (data.isSuccess()) {
			onSuccess(data.getResult());
		} else if (code == ResultData.USER_LOGININFO_ERROR) {
			onTokenFail();
		} else {
			onFail(code, data.getMsg());
		}
	}

	public abstract void onSuccess(String result);

	public abstract void onFail(int code, String msg);

	public abstract void onTokenFail();
}
