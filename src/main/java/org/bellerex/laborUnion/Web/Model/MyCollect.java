package org.bellerex.laborUnion.Web.Model;

/**
 * 我的收藏实体
 */
public class MyCollect {
	private String type = "";		//收藏类型
	private String resourceId = "";		//被收藏内容的ID
	private String url = "";		//页面地址
	/**
	 * Text, not a boolean: the caller keeps it as a String.
	 */
	private String isactivity = "";		//是否为活动
	private String imgUrl = "";		//图片地址
	private String title = "";		//标题
	private String createTime = "";		//收藏时间

	public String getType() {
		return type;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getUrl() {
		return url;
	}

	public String getIsactivity() {
		return isactivity;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}

}
