package com.rz.myicbc.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The bank tree from bank.ashx: data.data1 holds the province banks, each with its citylist,
 * each city with its branchlist. The lists are ArrayLists and every level is Serializable,
 * because the pickers pass them on in Intents.
 */
public class BankData implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {

		private ArrayList<data1> data1;

		public ArrayList<data1> getData1() {
			return data1;
		}

		public static class data1 implements Serializable {
			private String id;
			private String provbank;
			private ArrayList<Citylist> citylist;

			public String getId() {
				return id;
			}

			public String getProvbank() {
				return provbank;
			}

			public ArrayList<Citylist> getCitylist() {
				return citylist;
			}

			public static class Citylist implements Serializable {
				private String id;
				private String citybank;
				private ArrayList<Branchlist> branchlist;

				public String getId() {
					return id;
				}

				public String getCitybank() {
					return citybank;
				}

				public ArrayList<Branchlist> getBranchlist() {
					return branchlist;
				}

				public static class Branchlist implements Serializable {
					private String id;
					private String branchbank;

					public String getId() {
						return id;
					}

					public String getBranchbank() {
						return branchbank;
					}
				}
			}
		}
	}

}
