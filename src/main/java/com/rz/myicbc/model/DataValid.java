package com.rz.myicbc.model;

/**
 * The verification code that sendcode returns.
 */
public class DataValid {

	private String code;

	public String getCode() {
		return code;
	}

}
