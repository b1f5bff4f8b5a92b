/*
 * One article group from HomePageArticleModel's data list; type names the group, datas holds its
 * articles.
 */
package org.bellerex.laborUnion.Web.Model;

import java.util.List;

/**
 * 首页文章分组实体
 */
public class HomePageArticle {
	private String type = "";		//分组类型：WEIXUN、YAOWEN 或 DJT
	private List<Article> datas;		//该分组下的文章

	public String getType() {
		return type;
	}

	public List<Article> getDatas() {
		return datas;
	}

}
