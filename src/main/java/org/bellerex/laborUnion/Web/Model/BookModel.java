package org.bellerex.laborUnion.Web.Model;

import java.util.List;

/**
 * 图书查询列表返回
 *
 * Every response has the envelope {code, msg, data}. code is text, so callers compare it
 * with the strings "0" and "4001", not as numbers.
 */
public class BookModel {
	private String code = "";		//返回码："0" 成功，"4001" 登录失效
	private String msg = "";		//返回信息
	private List<Book> data;		//图书列表

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<Book> getData() {
		return data;
	}

}
