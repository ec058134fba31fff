package com.rz.myicbc.model;

/**
 * What sendcode returns: the verification code itself goes to the phone by SMS only, and reg and
 * pwdfind check it on the server.
 */
public class DataValid {

	private String code;

	public String getCode() {
		return code;
	}

}
