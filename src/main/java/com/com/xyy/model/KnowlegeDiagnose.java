/*
 * Data holder for one knowledge point's diagnosis: its name and id, plus question count, correct
 * count and accuracy for everyone and for the current user side by side. Every figure is a String,
 * so callers must parse it before doing arithmetic. The id has a setter but no getter.
 */
package com.com.xyy.model;

public class KnowlegeDiagnose {

	//知识点名称
	private String knowlegeName;
	//知识点ID
	private String knowlegeId;
	//全国答题数、答对数、正确率
	private String allTotal;
	private String allRight;
	/**
	 * Accuracy is stored as its own field, not computed here from the right and total counts.
	 */
	private String allAccuracy;
	//个人答题数、答对数、正确率
	private String myTotal;
	private String myRight;
	private String myAccuracy;

	public String getKnowlegeName() {
		return knowlegeName;
	}
	public void setKnowlegeName(String knowlegeName) {
		this.knowlegeName = knowlegeName;
	}
	public void setKnowlegeId(String knowlegeId) {
		this.knowlegeId = knowlegeId;
	}
	public String getAllTotal() {
		return allTotal;
	}
	public void setAllTotal(String allTotal) {
		this.allTotal = allTotal;
	}
	public String getAllRight() {
		return allRight;
	}
	public void setAllRight(String allRight) {
		this.allRight = allRight;
	}
	public String getAllAccuracy() {
		return allAccuracy;
	}
	public void setAllAccuracy(String allAccuracy) {
		this.allAccuracy = allAccuracy;
	}
	public String getMyTotal() {
		return myTotal;
	}
	public void setMyTotal(String myTotal) {
		this.myTotal = myTotal;
	}
	public String getMyRight() {
		return myRight;
	}
	public void setMyRight(String myRight) {
		this.myRight = myRight;
	}
	public String getMyAccuracy() {
		return myAccuracy;
	}
	public void setMyAccuracy(String myAccuracy) {
		this.myAccuracy = myAccuracy;
	}

}
