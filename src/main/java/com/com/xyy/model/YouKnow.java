/*
 * Bundles the views of one question's answer area with the question they show and its position in
 * the on-screen list. Code that handles a tap can then reach the layouts, the answer text and the
 * card for that question through one object. Every accessor only stores or returns a reference.
 */
package com.com.xyy.model;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class YouKnow {

	private LinearLayout youKonwLay;
	private LinearLayout detailLay;
	 //正确答案文字
	private TextView answerTxt;
	 //查看按钮
    private RelativeLayout quesCard;
    //该题匹配前台列表的序号，
    private int quesIndex;
    
    /**
     * The question behind these views; it is null until setQues runs, and quesIndex defaults to 0.
     */
    private Ques ques;
    
    
	public Ques getQues() {
		return ques;
	}
	public void setQues(Ques ques) {
		this.ques = ques;
	}
	public LinearLayout getYouKonwLay() {
		return youKonwLay;
	}
	public void setYouKonwLay(LinearLayout youKonwLay) {
		this.youKonwLay = youKonwLay;
	}
	public LinearLayout getDetailLay() {
		return detailLay;
	}
	public void setDetailLay(LinearLayout detailLay) {
		this.detailLay = detailLay;
	}
	public TextView getAnswerTxt() {
		return answerTxt;
	}
	public void setAnswerTxt(TextView answerTxt) {
		this.answerTxt = answerTxt;
	}
	public RelativeLayout getQuesCard() {
		return quesCard;
	}
	public void setQuesCard(RelativeLayout quesCard) {
		this.quesCard = quesCard;
	}
	public int getQuesIndex() {
		return quesIndex;
	}
	public void setQuesIndex(int quesIndex) {
		this.quesIndex = quesIndex;
	}
    
    
	
}
