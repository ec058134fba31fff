/*
 * Holds three bank-level names, provbank, branchbank and citybank, as plain strings with one
 * getter and setter each; nothing is checked, so any of them may be null.
 */
package com.rz.myicbc.model.bankmodel;

public class BelongBank {
	private String provbank;
	private String branchbank;
	private String citybank;
	
	public String getProvbank() {
		return provbank;
	}
	public void setProvbank(String provbank) {
		this.provbank = provbank;
	}
	public String getBranchbank() {
		return branchbank;
	}
	public void setBranchbank(String branchbank) {
		this.branchbank = branchbank;
	}
	public String getCitybank() {
		return citybank;
	}
	public void setCitybank(String citybank) {
		this.citybank = citybank;
	}
    

}
