/*
 * Data holder for a province: numeric id, full name and short name, each with a getter and setter.
 */
package com.com.xyy.model;

public class ProvinceModel {

	//省份ID
	private int provinceId;
	//省份名称
	private String name;
	//简称
	private String shortName;

	public int getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

}
