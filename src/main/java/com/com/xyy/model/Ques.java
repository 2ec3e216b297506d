/*
 * Data holder for one question: ids, source, title, difficulty, body, answer, explanation, type,
 * knowledge points and the answer result (0 unfinished, 1 right, 2 wrong). It is Parcelable so it
 * can be passed between screens, but only its ints and strings are written; quesType and
 * categorieses come back null after unparceling.
 */
package com.com.xyy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Ques implements Parcelable {

	//试题ID
	private int qId;
	//题库ID
	private int bankId;
	//试题来源
	private String from;
	//试题标题
	private String title;
	//难度
	private String quesDiff;
	//题干
	private String quesBody;
	//答案
	private String quesAnswer;
	//解析
	private String quesParse;
	//题型
	private QuesType quesType;
	//知识点
	private List<Categories> categorieses;
	//答题结果 0-未完成 1-正确 2-错误
	private int quesResult;

	public Ques() {
	}

	public int getQId() {
		return qId;
	}
	public void setQId(int qId) {
		this.qId = qId;
	}
	public void setBankId(int bankId) {
		this.bankId = bankId;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setQuesDiff(String quesDiff) {
		this.quesDiff = quesDiff;
	}
	public String getQuesBody() {
		return quesBody;
	}
	public void setQuesBody(String quesBody) {
		this.quesBody = quesBody;
	}
	public String getQuesAnswer() {
		return quesAnswer;
	}
	public void setQuesAnswer(String quesAnswer) {
		this.quesAnswer = quesAnswer;
	}
	public String getQuesParse() {
		return quesParse;
	}
	public void setQuesParse(String quesParse) {
		this.quesParse = quesParse;
	}
	public QuesType getQuesType() {
		return quesType;
	}
	public void setQuesType(QuesType quesType) {
		this.quesType = quesType;
	}
	public List<Categories> getCategorieses() {
		return categorieses;
	}
	public void setCategorieses(List<Categories> categorieses) {
		this.categorieses = categorieses;
	}
	public int getQuesResult() {
		return quesResult;
	}
	public void setQuesResult(int quesResult) {
		this.quesResult = quesResult;
	}

	//成绩页只用到试题的文字内容和答题结果
	@Override
	public int describeContents() {
		// 0 because none of the written values are file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel field for field; a new
		// field has to go at the same position in both.
		dest.writeInt(qId);
		dest.writeInt(bankId);
		dest.writeString(from);
		dest.writeString(title);
		dest.writeString(quesDiff);
		dest.writeString(quesBody);
		dest.writeString(quesAnswer);
		dest.writeString(quesParse);
		dest.writeInt(quesResult);
	}

	/**
	 * The platform finds this through a public static final field named CREATOR when rebuilding a
	 * Ques from a Parcel.
	 */
	public static final Parcelable.Creator<Ques> CREATOR = new Parcelable.Creator<Ques>() {
		@Override
		public Ques createFromParcel(Parcel source) {
			// Builds with the no-argument constructor and sets the private fields directly, which
			// is allowed because the creator is nested in Ques.
			Ques ques = new Ques();
			ques.qId = source.readInt();
			ques.bankId = source.readInt();
			ques.from = source.readString();
			ques.title = source.readString();
			ques.quesDiff = source.readString();
			ques.quesBody = source.readString();
			ques.quesAnswer = source.readString();
			ques.quesParse = source.readString();
			ques.quesResult = source.readInt();
			return ques;
		}

		@Override
		public Ques[] newArray(int size) {
			return new Ques[size];
		}
	};
}
