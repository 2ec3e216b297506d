/*
 * Groups the views and state that one question's answer area uses at runtime. That covers the
 * option images and texts, the question it belongs to, the maximum number of options that may be
 * chosen, the option model, the explanation layout, all option rows, the answer text, the question
 * card and the question's index. It holds live View references, so it should not outlive the
 * screen those views belong to.
 */
package com.com.xyy.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class QuesLayoutModel {

	//本组选项的图片和文字
	private List<ImageView> imgs;
	private List<TextView> txts;
	//所属试题
	private Ques ques;
	//最大选择数量(小题数)
	private int maxOption;
	//整题的选项模型
	private quesOptionModel opModel;
	//答案解析布局
	private LinearLayout quesDetail;
	//整题的所有选项行
	private List<LinearLayout> allOptionH;
	//答案文字
	private TextView resultTxt;
	//题卡
	private RelativeLayout quesCard;
	//试题序号
	private int quesIndex;

	public List<ImageView> getImgs() {
		return imgs;
	}
	public void setImgs(List<ImageView> imgs) {
		this.imgs = imgs;
	}
	public List<TextView> getTxts() {
		return txts;
	}
	public void setTxts(List<TextView> txts) {
		this.txts = txts;
	}
	public Ques getQues() {
		return ques;
	}
	public void setQues(Ques ques) {
		this.ques = ques;
	}
	public int getMaxOption() {
		return maxOption;
	}
	public void setMaxOption(int maxOption) {
		this.maxOption = maxOption;
	}
	public quesOptionModel getOpModel() {
		return opModel;
	}
	public void setOpModel(quesOptionModel opModel) {
		this.opModel = opModel;
	}
	public LinearLayout getQuesDetail() {
		return quesDetail;
	}
	public void setQuesDetail(LinearLayout quesDetail) {
		this.quesDetail = quesDetail;
	}
	public List<LinearLayout> getAllOptionH() {
		return allOptionH;
	}
	public void setAllOptionH(List<LinearLayout> allOptionH) {
		this.allOptionH = allOptionH;
	}
	public TextView getResultTxt() {
		return resultTxt;
	}
	public void setResultTxt(TextView resultTxt) {
		this.resultTxt = resultTxt;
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
