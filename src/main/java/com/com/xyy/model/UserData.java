/*
 * Carries a user's answering statistics from the code that fills it to the code that shows it:
 * counts, total time, rank, login days and accuracy are stored as strings, while the two
 * saved-question counts are ints, and each accessor only reads or writes its own field.
 */
package com.com.xyy.model;

public class UserData {
	
	//答题总数
	private String Total;
	//答题正确数
	private String Right;
	//答题错误数
	private String Wrong;
	//答题总共耗时
	private String AllTime;
	//答题积分排行
	private String Rank;
	//登陆天数
	private String days;
	//正确率百分比
	private String rightAvg;
	//收藏错题数
	private int wrongQuesNum;
	//收藏好题数
	private int goodQuesNum;
	
	
	
	
	
	/**
	 * Accessors use the capitalised field names as they stand; before any setter runs, the string
	 * fields are null and the two int counts are 0.
	 */
	public String getTotal() {
		return Total;
	}
	public void setTotal(String total) {
		Total = total;
	}
	public String getRight() {
		return Right;
	}
	public void setRight(String right) {
		Right = right;
	}
	public String getWrong() {
		return Wrong;
	}
	public void setWrong(String wrong) {
		Wrong = wrong;
	}
	public String getAllTime() {
		return AllTime;
	}
	public void setAllTime(String allTime) {
		AllTime = allTime;
	}
	public String getRank() {
		return Rank;
	}
	public void setRank(String rank) {
		Rank = rank;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getRightAvg() {
		return rightAvg;
	}
	public void setRightAvg(String rightAvg) {
		this.rightAvg = rightAvg;
	}
	public int getGoodQuesNum() {
		return goodQuesNum;
	}
	public void setGoodQuesNum(int goodQuesNum) {
		this.goodQuesNum = goodQuesNum;
	}
	public int getWrongQuesNum() {
		return wrongQuesNum;
	}
	public void setWrongQuesNum(int wrongQuesNum) {
		this.wrongQuesNum = wrongQuesNum;
	}
	
	
	
	
	
}
