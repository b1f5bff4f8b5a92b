package org.bellerex.laborUnion.Web.Model;

/**
 * 书评实体
 */
public class BookReview {
	private String id = "";		//书评ID
	private String url = "";		//书评页面地址
	private String title = "";		//标题
	private String thumbnail = "";		//缩略图地址
	private String digest = "";		//摘要
	/**
	 * A primitive long, so it is 0 rather than null when the key is absent. The list
	 * boxes it into a Long.
	 */
	private long viewCount;		//阅读量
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
