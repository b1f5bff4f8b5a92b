package org.bellerex.laborUnion.Web.Model;

/**
 * 协会活动、风采、分会文章详情实体
 */
public class SocietyExercise {
	private String id = "";		//文章ID
	private String title = "";		//标题
	private String thumbnail = "";		//缩略图地址
	private String author = "";		//发布人
	private String site = "";		//活动地点
	private String description = "";		//活动内容
	private String createTime = "";		//发布时间
	private String beginTime = "";		//活动开始时间
	private String endTime = "";		//活动结束时间
	private int activityCost;		//活动费用(元/人)
	private int maxuser;		//人数上限
	private int currentuser;		//已报名人数
	/**
	 * The getter is getCollected, not isCollected, because that is the name the callers use.
	 */
	private boolean collected;		//是否已收藏
	private boolean activityRegistered;		//是否已报名

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getAuthor() {
		return author;
	}

	public String getSite() {
		return site;
	}

	public String getDescription() {
		return description;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getActivityCost() {
		return activityCost;
	}

	public int getMaxuser() {
		return maxuser;
	}

	public int getCurrentuser() {
		return currentuser;
	}

	public boolean getCollected() {
		return collected;
	}

	public boolean isActivityRegistered() {
		return activityRegistered;
	}

}
