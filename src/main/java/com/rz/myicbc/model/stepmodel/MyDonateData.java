/*
 * Parsed from the server's data part into one Data object. The totals and each donation's amounts
 * stay strings as sent, and list is null when its key is absent.
 */
package com.rz.myicbc.model.stepmodel;

import java.util.List;

/**
 * The caller's own donations: the totals and a page of donations, newest first.
 */
public class MyDonateData {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String totalstep;
		private String totalmoney;
		private List<MyDonateList> list;

		public String getTotalstep() {
			return totalstep;
		}

		public String getTotalmoney() {
			return totalmoney;
		}

		public List<MyDonateList> getList() {
			return list;
		}

		public static class MyDonateList {
			private String did;
			private String donatetext;
			private String donatestep;
			private String money;
			/**
			 * This data is a plain string of each donation, not the nested Data type of the outer
			 * class.
			 */
			private String data;
			private String imggy;

			public String getDid() {
				return did;
			}

			public String getDonatetext() {
				return donatetext;
			}

			public String getDonatestep() {
				return donatestep;
			}

			public String getMoney() {
				return money;
			}

			public String getData() {
				return data;
			}

			public String getImggy() {
				return imggy;
			}
		}
	}

}
