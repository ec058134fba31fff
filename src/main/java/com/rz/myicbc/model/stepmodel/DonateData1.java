/*
 * Holds a donation screen's values as plain strings: stepable and token, then photo, leftmoney,
 * donatetext, basicstep and basicprice. Each field has exactly one getter and one setter, and
 * nothing is parsed or checked. Values that look numeric, such as basicstep or basicprice,
 * therefore stay text, and a caller must convert them itself.
 */
package com.rz.myicbc.model.stepmodel;

public class DonateData1 {
	private String stepable;
	private String token;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getStepable() {
		return stepable;
	}
	public void setStepable(String stepable) {
		this.stepable = stepable;
	}
	/**
	 * These five fields are declared after the first accessors, but field order has no effect on
	 * how the class behaves.
	 */
	private String photo;
    private String leftmoney;
    private String donatetext;
    private String basicstep;
    private String basicprice;
	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getLeftmoney() {
		return leftmoney;
	}

	public void setLeftmoney(String leftmoney) {
		this.leftmoney = leftmoney;
	}

	public String getDonatetext() {
		return donatetext;
	}

	public void setDonatetext(String donatetext) {
		this.donatetext = donatetext;
	}

	public String getBasicstep() {
		return basicstep;
	}

	public void setBasicstep(String basicstep) {
		this.basicstep = basicstep;
	}

	public String getBasicprice() {
		return basicprice;
	}

	public void setBasicprice(String basicprice) {
		this.basicprice = basicprice;
	}
    
}
