package com.rz.myicbc.model.stepmodel;

/**
 * The answer to okdonatestep: steps already donated today and the money left in the pool.
 */
public class OkDonateData {

	private String stepable;
	private String leftmoney;

	public String getStepable() {
		return stepable;
	}

	public String getLeftmoney() {
		return leftmoney;
	}

}
