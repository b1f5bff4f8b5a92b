/*
 * Holds one top-banner entry the server returns: its id, title, image address and page address,
 * each starting as an empty string.
 */
package org.bellerex.laborUnion.Web.Model;

/**
 * 顶部轮播图实体
 */
public class TitleBanner {
	private String id = "";		//ID
	private String title = "";		//标题
	private String thumbnail = "";		//图片地址
	private String url = "";		//页面地址

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getUrl() {
		return url;
	}

}
