/*
 * Describes one answer choice as shown: its text colour, its letter from A to D and the number of
 * the sub-question it belongs to, all kept as plain fields.
 */
package com.com.xyy.model;

public class selectOpModel {

	//选项文字颜色
	private int fontcolor;
	//选项字母 A-D
	private String index;
	//第几小题
	private int num;

	public int getFontcolor() {
		return fontcolor;
	}
	public void setFontcolor(int fontcolor) {
		this.fontcolor = fontcolor;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}

}
