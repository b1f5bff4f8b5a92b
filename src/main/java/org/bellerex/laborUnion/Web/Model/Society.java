package org.bellerex.laborUnion.Web.Model;

import java.io.Serializable;

/**
 * 协会实体
 *
 * Passed between screens as an Intent extra, so it is Serializable. No serialVersionUID is
 * declared, so the runtime derives one from the class shape.
 */
public class Society implements Serializable {
	private String id = "";		//协会ID
	private String url = "";		//协会页面地址
	private String name = "";		//协会名称
	private String thumbnail = "";		//缩略图地址
	private String description = "";		//简介
	private String createTime = "";		//成立时间
	private int setPeopleNumber;		//会员人数
	private String chairman = "";		//会长
	private String detail = "";		//详细介绍
	private boolean joined;		//是否已加入
	private boolean collect;		//是否已收藏

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getDescription() {
		return description;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getSetPeopleNumber() {
		return setPeopleNumber;
	}

	public String getChairman() {
		return chairman;
	}

	public String getDetail() {
		return detail;
	}

	public boolean isJoined() {
		return joined;
	}

	public boolean isCollect() {
		return collect;
	}

}
