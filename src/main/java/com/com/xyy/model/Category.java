/*
 * Data holder for one knowledge point in a tree: its id, display name and parent id, with 0 for
 * top level. The adapter uses the id as both the stable row id and the selection key.
 */
package com.com.xyy.model;

public class Category {

	//知识点ID
	private int categoryId;
	//知识点名称
	private String categoryName;
	//上级知识点ID，0为顶级
	private int parentCategoryId;

	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public int getParentCategoryId() {
		return parentCategoryId;
	}
	public void setParentCategoryId(int parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

}
