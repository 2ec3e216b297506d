/*
 * Data holder for a question type: numeric id, name, and a string flag for whether it is a choice
 * question, which has a setter but no getter.
 */
package com.com.xyy.model;

public class QuesType {

	//题型ID
	private int quesId;
	//题型名称
	private String quesName;
	//是否选择题
	private String isSelectType;

	public int getQuesId() {
		return quesId;
	}
	public void setQuesId(int quesId) {
		this.quesId = quesId;
	}
	public String getQuesName() {
		return quesName;
	}
	public void setQuesName(String quesName) {
		this.quesName = quesName;
	}
	public void setIsSelectType(String isSelectType) {
		this.isSelectType = isSelectType;
	}

}
