/*
 * One reply in ReplyLetterModel's list: the letter's title and time, with the answer; absent keys
 * read as "".
 */
package org.bellerex.laborUnion.Web.Model;

/**
 * 来信回复实体
 */
public class ReplyLetter {
	private String title = "";		//来信标题
	private String answer = "";		//回复内容
	private String createTime = "";		//来信时间

	public String getTitle() {
		return title;
	}

	public String getAnswer() {
		return answer;
	}

	public String getCreateTime() {
		return createTime;
	}

}
