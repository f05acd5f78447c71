/*
 * Plain data holder for one recommended ad. Title, link and image address go through accessors,
 * and a local image resource id is exposed read-only.
 */
package com.zalnotix.shanglian.model;

/**
 * 一条推荐广告：标题、链接与图片地址
 */
public class AddsModel {
	private String title;
	private String link;
	private String pictureUrl;
	private String imgurl;
	/**
	 * 没有图片地址时显示的本地图片，未设置时为0(不显示图片)
	 */
	private int imgId;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public int getImgId() {
		return imgId;
	}
}
