/*
 * Pairs a list of option text views with a list of option image views; the getters hand back the
 * stored list objects themselves.
 */
package com.com.xyy.model;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class quesOptionModel {

	private List<TextView> optxt;
	private List<ImageView> opimg;
	
	
	
	
	public List<TextView> getOptxt() {
		return optxt;
	}
	public void setOptxt(List<TextView> optxt) {
		this.optxt = optxt;
	}
	public List<ImageView> getOpimg() {
		return opimg;
	}
	public void setOpimg(List<ImageView> opimg) {
		this.opimg = opimg;
	}
	
	
	
}
