/*
 * Holds a login reply's isopen flag and token as plain strings, alongside whatever it inherits
 * from Message.
 */
package com.rz.myicbc.model;

public class Login extends Message{
	
	private String isopen;
	
	private String token;

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	} 

}
