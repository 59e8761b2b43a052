/*
 * Two-part reply: head carries status, message, timestamp and earned points, and body carries the
 * payload typed as T when read through a TypeToken.
 */
package com.brinoto.member.bean;

import java.util.List;

/**
 * Reply of the new API: {"head":{"state":"0000","msg":..,"timestamp":..,"pointList":[..]},"body":..}.
 * Read as the raw class, body is a generic Gson value; callers write it back to JSON and read it as
 * their own bean.
 */
public class ResMsgNew<T> {

	private Head head;

	private T body;

	public Head getHead() {
		return head;
	}

	public T getBody() {
		return body;
	}

	public static class Head {

		/** "0000" on success. */
		private String state;

		private String msg;

		/**
		 * Absent from the head, this reads as 0.
		 */
		private long timestamp;

		/** Points earned by the request, shown by HealthApplication.showGolden. */
		private List<ScoreBean> pointList;

		public String getState() {
			return state;
		}

		public String getMsg() {
			return msg;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public List<ScoreBean> getPointList() {
			return pointList;
		}
	}

}
