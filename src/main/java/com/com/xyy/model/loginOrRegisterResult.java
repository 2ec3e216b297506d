/*
 * Carries the answer to a login or registration request: a status code (ok on success, per the
 * field note), a description and the user ID, each with a plain getter and setter.
 */
package com.com.xyy.model;

public class loginOrRegisterResult {

	//ok为成功
	private String code;
	//说明
	private String des;
	//用户ID
	private String userid;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}

}
