/*
 * One manual in OperationBookModel's data list: a name and its address.
 */
package org.bellerex.laborUnion.Web.Model;

/**
 * 操作手册实体
 */
public class OperationBook {
	private String name = "";		//手册名称
	private String url = "";		//手册地址

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

}
