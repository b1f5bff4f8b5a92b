package org.bellerex.laborUnion.Web.Model;

import java.util.ArrayList;

/**
 * 操作手册列表返回
 *
 * Every response has the envelope {code, msg, data}. code is text, so callers compare it
 * with the strings "0" and "4001", not as numbers.
 *
 * Its one caller reads no msg, so none is kept. data is an ArrayList because the caller
 * assigns it to an ArrayList field.
 */
public class OperationBookModel {
	private String code = "";		//返回码："0" 成功，"4001" 登录失效
	private ArrayList<OperationBook> data;		//手册列表

	public String getCode() {
		return code;
	}

	public ArrayList<OperationBook> getData() {
		return data;
	}

}
