/*
 * Carries login input in the public Name and Pwd fields, together with the cached auth values that
 * Login_AccessToken reads back from preferences. Among the auth values, only access_token can be
 * read back out.
 */
package com.com.xyy.model;

public class ParamLogin {

	//用户名
	public String Name;
	//密码
	public String Pwd;

	private String basic;
	private String modulus;
	private String exponent;
	private String access_token;
	private String token_type;
	private String expires_in;
	private String refresh_token;

	/**
	 * Leaves Name and Pwd null; getLocalUserToken uses this for a token-only result.
	 */
	public ParamLogin() {
	}

	public ParamLogin(String name, String pwd) {
		Name = name;
		Pwd = pwd;
	}

	public void setBasic(String basic) {
		this.basic = basic;
	}
	public void setModulus(String modulus) {
		this.modulus = modulus;
	}
	public void setExponent(String exponent) {
		this.exponent = exponent;
	}
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setToken_type(String token_type) {
		this.token_type = token_type;
	}
	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

}
