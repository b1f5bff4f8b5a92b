package org.bellerex.laborUnion.Web.Model;

/**
 * 党建资讯详情返回
 *
 * Every response has the envelope {code, msg, data}. code is text, so callers compare it
 * with the strings "0" and "4001", not as numbers.
 */
public class PartyInformationDetailsModel {
	private String code = "";		//返回码："0" 成功，"4001" 登录失效
	private String msg = "";		//返回信息
	private PartyInformationDetails data;		//资讯详情

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public PartyInformationDetails getData() {
		return data;
	}

}
