/*
 * Splits a JSON response object into a Status, parsed by Gson from the status member, and the raw
 * result string, which callers parse further. isSuccess compares the status code with 200, and
 * getMsg substitutes the text "null" when no message is present.
 */
package com.torsarex.app.model.base;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultData implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int CODE_SUCCESS = 200;
	/** 错误标记-登录过程中出现错误 */
	public static final int USER_LOGININFO_ERROR = 1107;
	private Status status;
	private String result;

	public ResultData(Context cntx, JSONObject content) {
		// Starts from a Status built with new, whose code is -1, so a missing or JSON-null status
		// member leaves isSuccess false rather than failing with a null pointer.
		status = new Status();
		try {
			if (!content.isNull("status")) {
				// getString on a nested object returns its JSON text, which Gson maps onto the
				// code, message and systemTime fields.
				status = new Gson().fromJson(
						content.getString("status"),
						Status.class);
			}
			if (!content.isNull("result")) {
				result = content.getString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用结果</br>
	 * 
	 * @return true成功 false出错
	 */
	public boolean isSuccess() {
		return status.getCode()==CODE_SUCCESS;
	} 

	public String getMsg() {
		// Returns the four-letter text "null" instead of a null reference, so callers can show it
		// without a null check.
		return null!=status.getMessage() ? status.getMessage() : "null";
	}

	public String getResult() {
		return result;
	}

	public Status getStatus() {
		return status;
	}

	class Status implements Serializable {

		/**
		 * A Status created with new starts at -1, which never equals CODE_SUCCESS.
		 */
		private int code = -1;
		private String message;
		private String systemTime;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getSystemTime() {
			return systemTime;
		}

		public void setSystemTime(String systemTime) {
			this.systemTime = systemTime;
		}

	}
}
