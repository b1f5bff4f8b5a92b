package org.bellerex.laborUnion.Web.Model;

/**
 * 提交类请求的返回（申请、收藏、回复等）
 *
 * Every response has the envelope {code, msg, data}. code is text, so callers compare it
 * with the strings "0" and "4001", not as numbers.
 *
 * Callers read only code and msg, so no data field is kept; Gson skips a data key.
 */
public class ApplyResponseModel {
	private String code = "";		//返回码："0" 成功，"4001" 登录失效
	private String msg = "";		//返回信息

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

}
