package org.bellerex.laborUnion.Web.Model;

/**
 * 文章详情实体
 */
public class ArticleDetails {
	private String title = "";		//标题
	private String thumbnail = "";		//缩略图地址
	/**
	 * The getter is getCollected, not isCollected, because that is the name the callers use.
	 */
	private boolean collected;		//是否已收藏

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public boolean getCollected() {
		return collected;
	}

}
