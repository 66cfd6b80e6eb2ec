/*
 * User status reply; Gson maps the JSON keys r1_Status and r2_RefundType onto same-named fields.
 */
package com.obroro.zhicong.model;

public class UserStatusModel extends ApiModel<UserStatusModel.Data> {

	public static class Data {
		private String r1_Status;
		private String r2_RefundType;

		public String getR1_Status() {
			return r1_Status;
		}

		public String getR2_RefundType() {
			return r2_RefundType;
		}
	}
}
