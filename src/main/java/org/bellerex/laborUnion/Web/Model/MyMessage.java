/*
 * One entry of MyMessageListModel's message list. Text fields read as "" and the flags as false
 * when their keys are absent; read and adminIsRead are the only flags with setters, so processed
 * stays as received.
 */
package org.bellerex.laborUnion.Web.Model;

/**
 * 我的消息实体
 */
public class MyMessage {
	private String id = "";		//消息ID
	private String type = "";		//消息类型
	private String title = "";		//标题
	private String updateTime = "";		//更新时间
	private boolean read;		//用户是否已读
	private boolean adminIsRead;		//管理员是否已读
	private boolean processed;		//是否已处理

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isAdminIsRead() {
		return adminIsRead;
	}

	public void setAdminIsRead(boolean adminIsRead) {
		this.adminIsRead = adminIsRead;
	}

	public boolean isProcessed() {
		return processed;
	}

}
