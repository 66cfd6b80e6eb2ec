/*
 * Order check reply; Gson matches JSON keys to these exact field names, such as p2_Amount, so
 * renaming a field breaks parsing.
 */
package com.obroro.zhicong.model;

public class OrderInfoModel extends ApiModel<OrderInfoModel.Data> {

	public static class Data {
		private String p2_Amount;
		private String p3_PayType;
		private String p4_PayTime;

		public String getP2_Amount() {
			return p2_Amount;
		}

		public String getP3_PayType() {
			return p3_PayType;
		}

		public String getP4_PayTime() {
			return p4_PayTime;
		}
	}
}
