/*
 * Pairs an image identifier with a label for one row of the left list view; a mutable bean with
 * two constructors.
 */
package com.zalnotix.shanglian.model;

/**
 * 
 *左侧listview的数据
 */
public class SosoModel  {

	private int sosoImag; 	//左侧listview图片
	private String sosoName;//左侧listview文字
	
	/**
	 * Sets both fields at once; the no-argument form leaves sosoImag 0 and sosoName null.
	 */
	public SosoModel(int sosoImag, String sosoName) {
		super();
		this.sosoImag = sosoImag;
		this.sosoName = sosoName;
	}

	public SosoModel() {
		super();
	}
	
	public int getSosoImag() {
		return sosoImag;
	}
	public void setSosoImag(int sosoImag) {
		this.sosoImag = sosoImag;
	}
	public String getSosoName() {
		return sosoName;
	}
	public void setSosoName(String sosoName) {
		this.sosoName = sosoName;
	}
}
