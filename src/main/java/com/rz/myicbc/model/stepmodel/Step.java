package com.rz.myicbc.model.stepmodel;

/**
 * The answer to userstep: the day's steps the server keeps, the ranking and the campaign text.
 */
public class Step {

	private String step;
	private String ranking;
	private String text;

	public String getStep() {
		return step;
	}

	public String getRanking() {
		return ranking;
	}

	public String getText() {
		return text;
	}

}
