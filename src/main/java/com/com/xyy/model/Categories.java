/*
 * Data holder for a knowledge point: an id with a setter only, and a name with a getter and
 * setter.
 */
package com.com.xyy.model;

public class Categories {

	//知识点ID
	private int categoryId;
	//知识点名称
	private String categiryName;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategiryName() {
		return categiryName;
	}
	public void setCategiryName(String categiryName) {
		this.categiryName = categiryName;
	}

}
