/*
 * Holds a member profile as plain strings, one field per JSON key. It has getters but no setters
 * or constructor, so every value comes from parsing the server's data into it and stays read-only
 * to callers afterwards.
 */
package com.rz.myicbc.model;

/**
 * The member's profile from baseinfo. Each field name is its JSON key.
 */
public class PersonData {

	private String token;
	private String photo;
	private String username;
	private String sex;
	private String birthday;
	private String idcard;
	private String province;
	private String city;
	private String district;
	private String street;
	/**
	 * The bank choice sits at three levels, province, city and branch, and each level has a value
	 * field and a separate name field.
	 */
	private String provbank;
	private String provbankname;
	private String citybank;
	private String citybankname;
	private String branchbank;
	private String branchbankname;
	private String creditid;
	/**
	 * No field has an initial value, so a key missing from the JSON leaves its getter returning
	 * null.
	 */
	private String iswork;

	public String getToken() {
		return token;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUsername() {
		return username;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getProvbank() {
		return provbank;
	}

	public String getProvbankname() {
		return provbankname;
	}

	public String getCitybank() {
		return citybank;
	}

	public String getCitybankname() {
		return citybankname;
	}

	public String getBranchbank() {
		return branchbank;
	}

	public String getBranchbankname() {
		return branchbankname;
	}

	public String getCreditid() {
		return creditid;
	}

	public String getIswork() {
		return iswork;
	}

}
