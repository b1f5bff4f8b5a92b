package org.bellerex.laborUnion.Web.Model;

/**
 * 文章详情返回
 *
 * Every response has the envelope {code, msg, data}. code is text, so callers compare it
 * with the strings "0" and "4001", not as numbers.
 */
public class ArticleDetailsModel {
	private String code = "";		//返回码："0" 成功，"4001" 登录失效
	private String msg = "";		//返回信息
	private ArticleDetails data;		//文章详情

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ArticleDetails getData() {
		return data;
	}

}
