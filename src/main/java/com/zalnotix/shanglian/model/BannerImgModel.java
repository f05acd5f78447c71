/*
 * Plain data holder for one carousel banner. link and bannerPath can be read and written; title
 * can only be set.
 */
package com.zalnotix.shanglian.model;

/**
 * 一张轮播广告：标题、点击链接与图片地址
 */
public class BannerImgModel {
	private String title;
	private String link;
	private String bannerPath;

	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getBannerPath() {
		return bannerPath;
	}
	public void setBannerPath(String bannerPath) {
		this.bannerPath = bannerPath;
	}
}
