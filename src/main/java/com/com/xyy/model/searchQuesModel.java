/*
 * Holds one page of question-search results: the total count, the count on this page, the page
 * number and size, and the list of Ques on the page. Only the page count and the list have
 * getters; the other fields are write-only.
 */
package com.com.xyy.model;

import java.util.ArrayList;

public class searchQuesModel {

	//总数
	private int allCount;
	//本页数量
	private int curCount;
	//当前页
	private int curPage;
	//每页数量
	private int pageSize;
	//本页试题
	private ArrayList<Ques> queses;

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
	public int getCurCount() {
		return curCount;
	}
	public void setCurCount(int curCount) {
		this.curCount = curCount;
	}
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public ArrayList<Ques> getQueses() {
		return queses;
	}
	public void setQueses(ArrayList<Ques> queses) {
		this.queses = queses;
	}

}
