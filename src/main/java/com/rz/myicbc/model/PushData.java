/*
 * Carries a single isopen string through one getter and one setter.
 */
package com.rz.myicbc.model;

public class PushData {
	private String isopen;

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	} 

}
