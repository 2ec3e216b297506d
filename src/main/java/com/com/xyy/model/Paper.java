/*
 * Serializable data holder for an exam paper: ids and names for grade, level, type and province,
 * plus a note, a time string, a title and its questions. Only id and title have getters; the other
 * fields are set here and not read back by this class.
 */
package com.com.xyy.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Paper implements Serializable {

	/**
	 * A fixed serialVersionUID stops a recomputed id from breaking deserialization when the class
	 * is rebuilt without field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int bankId;
	private int learnGradeId;
	private String learnGradeName;
	private String note;
	private String paperLeveString;
	private int paperLevelId;
	private int paperTypeId;
	private String paperTypeName;
	private int provinceId;
	private String provinceName;
	/**
	 * Declared as ArrayList, a concrete Serializable type, rather than List.
	 */
	private ArrayList<Ques> ques;
	private String time;
	private String title;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setBankId(int bankId) {
		this.bankId = bankId;
	}
	public void setLearnGradeId(int learnGradeId) {
		this.learnGradeId = learnGradeId;
	}
	public void setLearnGradeName(String learnGradeName) {
		this.learnGradeName = learnGradeName;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setPaperLeveString(String paperLeveString) {
		this.paperLeveString = paperLeveString;
	}
	public void setPaperLevelId(int paperLevelId) {
		this.paperLevelId = paperLevelId;
	}
	public void setPaperTypeId(int paperTypeId) {
		this.paperTypeId = paperTypeId;
	}
	public void setPaperTypeName(String paperTypeName) {
		this.paperTypeName = paperTypeName;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public void setQues(ArrayList<Ques> ques) {
		this.ques = ques;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
