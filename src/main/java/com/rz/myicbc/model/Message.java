package com.rz.myicbc.model;

import com.google.gson.JsonElement;

/**
 * The server's envelope. data stays a JsonElement, so data.toString() gives its JSON back for a
 * second parse into the caller's model.
 */
public class Message {

	private String resultcode;

	private String resultmsg;

	private JsonElement data;

	public String getResultcode() {
		return resultcode;
	}

	public String getResultmsg() {
		return resultmsg;
	}

	public JsonElement getData() {
		return data;
	}

}
