/*
 * Parsed from the data part of a response into a single Data object. ranking, step and dianzan are
 * strings, so a caller must convert them before any arithmetic or sorting.
 */
package com.rz.myicbc.model.stepmodel;

import java.util.List;

/**
 * The donation board: the caller's own row in data, the page of rows in data.list.
 */
public class HistoryDS {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * The caller's own row has no heart field, unlike each HisDonateList entry, so heart can only
	 * be read per list entry.
	 */
	public static class Data {
		private String sid;
		private String rankdate;
		private String ranking;
		private String username;
		private String bankname;
		private String step;
		private String dianzan;
		private String photo;
		private List<HisDonateList> list;

		public String getSid() {
			return sid;
		}

		public String getRankdate() {
			return rankdate;
		}

		public String getRanking() {
			return ranking;
		}

		public String getUsername() {
			return username;
		}

		public String getBankname() {
			return bankname;
		}

		public String getStep() {
			return step;
		}

		public String getDianzan() {
			return dianzan;
		}

		public String getPhoto() {
			return photo;
		}

		public List<HisDonateList> getList() {
			return list;
		}

		/**
		 * Only dianzan and heart have setters, so a list row can have those two values changed in
		 * place after parsing, while every other value stays as the server sent it.
		 */
		public static class HisDonateList {
			private String sid;
			private String username;
			private String bankname;
			private String step;
			private String dianzan;
			private String heart;
			private String photo;

			public String getSid() {
				return sid;
			}

			public String getUsername() {
				return username;
			}

			public String getBankname() {
				return bankname;
			}

			public String getStep() {
				return step;
			}

			public String getDianzan() {
				return dianzan;
			}

			public void setDianzan(String dianzan) {
				this.dianzan = dianzan;
			}

			public String getHeart() {
				return heart;
			}

			public void setHeart(String heart) {
				this.heart = heart;
			}

			public String getPhoto() {
				return photo;
			}
		}
	}

}
