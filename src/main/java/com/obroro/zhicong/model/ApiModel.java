/*
 * Common reply envelope; Gson fills code, codeMsg and the private data field.
 */
package com.obroro.zhicong.model;

public class ApiModel<D> {

	public String code;
	public String codeMsg;
	private D data;

	public D getData() {
		return data;
	}
}
