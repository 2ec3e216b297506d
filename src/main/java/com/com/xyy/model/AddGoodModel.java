/*
 * Data holder for a server reply: a result code, where ok means success, and a description.
 */
package com.com.xyy.model;

public class AddGoodModel {

	//返回码，ok为成功
	private String resultCode;
	//说明
	private String desc;

	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

}
