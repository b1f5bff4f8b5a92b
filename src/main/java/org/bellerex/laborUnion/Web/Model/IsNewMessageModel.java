package org.bellerex.laborUnion.Web.Model;

/**
 * 是否有新消息返回
 *
 * Every response has the envelope {code, msg, data}. code is text, so callers compare it
 * with the strings "0" and "4001", not as numbers.
 *
 * Here data is a plain boolean: true when there is an unread message. It stays false when the
 * key is absent.
 */
public class IsNewMessageModel {
	private String code = "";		//返回码："0" 成功，"4001" 登录失效
	private String msg = "";		//返回信息
	private boolean data;		//是否有新消息

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isData() {
		return data;
	}

}
