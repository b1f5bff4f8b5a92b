package org.bellerex.laborUnion.Web.Model;

/**
 * 咨询与回复实体（法律咨询、EAP 咨询）
 */
public class AdvisoryReply {
	private String id = "";		//咨询ID
	private String title = "";		//咨询标题
	private String content = "";		//咨询内容
	/**
	 * An empty or null answer means the question has not been replied to yet.
	 */
	private String answer = "";		//回复内容
	private String createTime = "";		//提问时间
	private String userName = "";		//提问人

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUserName() {
		return userName;
	}

}
