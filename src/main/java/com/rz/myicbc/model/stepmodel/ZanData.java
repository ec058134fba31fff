/*
 * Carries one package-private dianzan string through a getter and a setter.
 */
package com.rz.myicbc.model.stepmodel;

public class ZanData {
	String dianzan;
	public String getDianzan() {
		return dianzan;
	}
    public void setDianzan(String dianzan) {
		this.dianzan = dianzan;
	}
    
}
