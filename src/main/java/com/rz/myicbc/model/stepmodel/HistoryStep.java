/*
 * Models a step-history reply as resultmsg and resultcode strings plus a nested Data object. Data
 * holds summary strings (winnum, joinnum, winfriend, beststep, bestpm) and a list of
 * HistoryStepList entries, each pairing a ranking with a data string. Every field is public and
 * also has an accessor, so callers may use either form. All three types implement Serializable, so
 * a whole reply, list included, can be written with Java serialization.
 */
package com.rz.myicbc.model.stepmodel;

import java.io.Serializable;
import java.util.List;

public class HistoryStep implements Serializable{

    public String resultmsg;
    public String resultcode;
    public Data data;
    
    public void setResultmsg(String resultmsg) {
        this.resultmsg = resultmsg;
    }

    public String getResultmsg() {
        return resultmsg;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public String getResultcode() {
        return resultcode;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class: a Data instance can only be created through a HistoryStep instance
     * and keeps a hidden reference to it, so serializing Data also writes that enclosing
     * HistoryStep.
     */
    public class Data implements Serializable{
    	public String winnum;
        public String joinnum;
        public String winfriend;
        public String beststep;
        public String bestpm;
        /**
         * Starts null and stays null until setList is called or the field is assigned directly.
         */
        public List<HistoryStepList> list;

        public void setBestpm(String bestpm) {
            this.bestpm = bestpm;
        }

        public String getBestpm() {
            return bestpm;
        }

        public void setWinnum(String winnum) {
            this.winnum = winnum;
        }

        public String getWinnum() {
            return winnum;
        }

        public void setBeststep(String beststep) {
            this.beststep = beststep;
        }

        public String getBeststep() {
            return beststep;
        }

		public String getWinfriend() {
			return winfriend;
		}

		public void setWinfriend(String winfriend) {
			this.winfriend = winfriend;
		}

		public String getJoinnum() {
			return joinnum;
		}

		public void setJoinnum(String joinnum) {
			this.joinnum = joinnum;
		}

		public List<HistoryStepList> getList() {
			return list;
		}

		public void setList(List<HistoryStepList> list) {
			this.list = list;
		}

		/**
		 * Also an inner class, so each entry is tied to a Data instance, which in turn is tied to
		 * a HistoryStep instance.
		 */
		public class HistoryStepList implements Serializable{
            public String ranking;
            public String data;

            public void setData(String data) {
                this.data = data;
            }

            public String getData() {
                return data;
            }

            public void setRanking(String ranking) {
                this.ranking = ranking;
            }

            public String getRanking() {
                return ranking;
            }
        }
    }
}
