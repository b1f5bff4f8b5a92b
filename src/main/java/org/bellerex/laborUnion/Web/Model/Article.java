package org.bellerex.laborUnion.Web.Model;

/**
 * 文章实体
 */
public class Article {
	private String id = "";		//文章ID
	private String url = "";		//文章页面地址
	private String title = "";		//标题
	private String thumbnail = "";		//缩略图地址
	private String digest = "";		//摘要
	/**
	 * A count of 0 selects the unread icon in the lists.
	 */
	private long viewCount;		//阅读量
	/**
	 * A number, not text. Callers turn it into a String before formatting it.
	 */
	private long showTime;		//发布时间

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getDigest() {
		return digest;
	}

	public long getViewCount() {
		return viewCount;
	}

	public long getShowTime() {
		return showTime;
	}

}
