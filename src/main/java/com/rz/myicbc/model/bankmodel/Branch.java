/*
 * Pairs a branchbank string with an id string; both fields are package-private and start as null.
 */
package com.rz.myicbc.model.bankmodel;

public class Branch {
	String branchbank;
	String id;
	
	
	public String getBranchbank() {
		return branchbank;
	}
	public void setBranchbank(String branchbank) {
		this.branchbank = branchbank;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

}
