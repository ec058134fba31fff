/*
 * Wraps a list of City under the field name branchlist; the setter keeps the caller's list
 * reference.
 */
package com.rz.myicbc.model.bankmodel;

import java.util.List;

public class Citylist {
	List<City> branchlist;
	
	public List<City> getBranchlist() {
		return branchlist;
	}
	public void setBranchlist(List<City> branchlist) {
		this.branchlist = branchlist;
	}
    

}
