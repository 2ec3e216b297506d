/*
 * Data holder for a verification-code reply: result (ok when sent), phone number, message and
 * code. Only result and message have getters.
 */
package com.com.xyy.model;

public class IdentyCode {

	//ok为发送成功
	private String result;
	//手机号
	private String phone;
	//说明
	private String msg;
	//验证码
	private String code;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setCode(String code) {
		this.code = code;
	}

}
