package org.bellerex.laborUnion.Web.Model;

/**
 * 首页公告实体
 */
public class HomePageNotice {
	private String id = "";		//公告ID
	private String url = "";		//公告页面地址
	private String title = "";		//标题
	/**
	 * Text here, unlike Article.showTime, because it goes to ToolUtils.getTimeDifference(String).
	 */
	private String showTime = "";		//发布时间
	private long viewCount;		//阅读量

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getShowTime() {
		return showTime;
	}

	public long getViewCount() {
		return viewCount;
	}

}
