/*
 * Wraps the common response envelope: a status string, a message, and a JSON content element left
 * unparsed until a caller converts it into the model it expects.
 */
package com.quanolin.android.cuimi.model;

import com.google.gson.JsonElement;

/**
 * 接口返回：success（"Y" 成功）、msg、content（JSON 数组）
 */
public class CommonJsonResult {
	private String success;
	private String msg;
	private JsonElement content;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public JsonElement getContent() {
		return content;
	}

	public void setContent(JsonElement content) {
		this.content = content;
	}
}
