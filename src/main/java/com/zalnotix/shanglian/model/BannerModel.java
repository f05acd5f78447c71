/*
 * Groups four lists and a count string on top of the inherited error fields: banner images,
 * adverts, SosoDistanceListModel entries and SosoDetailsModel entries. Each list is stored and
 * returned by reference, with no copying or null checks. Callers therefore read null until the
 * matching setter has run, and later edits to a passed-in list show through the getter.
 */
package com.zalnotix.shanglian.model;

import java.util.List;

/***
 * 首页data里面的内容
 * 
 * **/
public class BannerModel extends SimapleModel {
	/** 轮播图片  url */
	private List<BannerImgModel> bannerList;
	/** 广告列表*/
	private List<AddsModel> addModelList;
	/** 本地生活list*/
	private List<SosoDistanceListModel> sosoList;
	/** 本地生活总数*/
	private String count;
	/** 本地生活详细信息 */
	private List<SosoDetailsModel> sosodetailsList;
	
	public List<SosoDetailsModel> getSosodetailsList() {
		return sosodetailsList;
	}
	public void setSosodetailsList(List<SosoDetailsModel> sosodetailsList) {
		this.sosodetailsList = sosodetailsList;
	}
	/**
	 * The count is kept as a String, so any arithmetic needs parsing and must cope with null or
	 * non-numeric text.
	 */
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<SosoDistanceListModel> getSosoList() {
		return sosoList;
	}
	public void setSosoList(List<SosoDistanceListModel> sosoList) {
		this.sosoList = sosoList;
	}
	public List<AddsModel> getAddModelList() {
		return addModelList;
	}
	public void setAddModelList(List<AddsModel> addModelList) {
		this.addModelList = addModelList;
	}
	public List<BannerImgModel> getBannerList() {
		return bannerList;
	}
	public void setBannerList(List<BannerImgModel> bannerList) {
		this.bannerList = bannerList;
	}
	
}
