/*
 * Holds session state for the whole process in static fields that every caller shares through
 * static getters and setters, with no copying, validation, synchronization or persistence. Because
 * the fields are static, values set here last only as long as the process and start again from
 * their initializers afterward. Setters replace values outright, so passing null clears a field.
 */
package com.rz.myicbc;

public class UserCache {
	private static boolean isError = false;
	private static boolean isDonate = false;
	/**
	 * Null until setToken is called, unlike the id fields, which start as empty strings, so
	 * callers reading it must handle null.
	 */
	private static String token = null;
	private static String today;
	private static String tsid = "";
	private static String rankdate;
	private static String hisdate;
	private static String hsid = "";
	private static String did = "";
	/**
	 * The step count is kept as text and defaults to the string "0" rather than a number.
	 */
	private static String step = "0";
	private static String mytext = "";
	/**
	 * Defaults to a placeholder meaning no ranking yet, which stays until setMyranking replaces
	 * it.
	 */
	private static String myranking = "暂无排名";

	public static boolean isError() {
		return isError;
	}

	public static void setIsError(boolean isError) {
		UserCache.isError = isError;
	}

	public static String getTodaytime() {
		return today;
	}

	public static void setTodaytime(String todaytime) {
		UserCache.today = todaytime;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		UserCache.token = token;
	}

	public static String getTsid() {
		return tsid;
	}

	public static void setTsid(String tsid) {
		UserCache.tsid = tsid;
	}

	public static String getRankdate() {
		return rankdate;
	}

	public static void setRankdate(String rankdate) {
		UserCache.rankdate = rankdate;
	}

	public static String getHisdate() {
		return hisdate;
	}

	public static void setHisdate(String hisdate) {
		UserCache.hisdate = hisdate;
	}

	public static String getHsid() {
		return hsid;
	}

	public static void setHsid(String hsid) {
		UserCache.hsid = hsid;
	}

	public static String getDid() {
		return did;
	}

	public static void setDid(String did) {
		UserCache.did = did;
	}

	public static String getStep() {
		return step;
	}

	public static void setStep(String step) {
		UserCache.step = step;
	}

	public static String getMytext() {
		return mytext;
	}

	public static void setMytext(String mytext) {
		UserCache.mytext = mytext;
	}

	public static String getMyranking() {
		return myranking;
	}

	public static void setMyranking(String myranking) {
		UserCache.myranking = myranking;
	}

	public static boolean isDonate() {
		return isDonate;
	}

	public static void setIsDonate(boolean isDonate) {
		UserCache.isDonate = isDonate;
	}

}
