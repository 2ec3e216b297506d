/*
 * Holds one app package record as plain strings (id, author, creation time, name, image, download
 * count and version), each read and written through a matching getter and setter with no checks or
 * conversion.
 */
package com.com.xyy.model;

public class UpdateModel {
	
	
	/**
	 * Every field stays null until its setter runs; the download count and version are text, so
	 * parse them before comparing or adding.
	 */
	private String apkId;
	private String apkAhtor;
	private String apkCreatTime;
	private String apkName;
	private String apkImage;
	private String apkDownNum;
	private String apkVersion;
	
	
	public String getApkId() {
		return apkId;
	}
	public void setApkId(String apkId) {
		this.apkId = apkId;
	}
	public String getApkAhtor() {
		return apkAhtor;
	}
	public void setApkAhtor(String apkAhtor) {
		this.apkAhtor = apkAhtor;
	}
	public String getApkCreatTime() {
		return apkCreatTime;
	}
	public void setApkCreatTime(String apkCreatTime) {
		this.apkCreatTime = apkCreatTime;
	}
	public String getApkName() {
		return apkName;
	}
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
	public String getApkImage() {
		return apkImage;
	}
	public void setApkImage(String apkImage) {
		this.apkImage = apkImage;
	}
	public String getApkDownNum() {
		return apkDownNum;
	}
	public void setApkDownNum(String apkDownNum) {
		this.apkDownNum = apkDownNum;
	}
	public String getApkVersion() {
		return apkVersion;
	}
	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}
	

}
