/*
 * One configured page: an id, a name and the address to open, each "" when its key is absent.
 */
package org.bellerex.laborUnion.Web.Model;

/**
 * 系统固定配置页面实体
 */
public class SystemConfigure {
	private String id = "";		//配置ID，如 RUHUI_gonghuishishenme
	private String name = "";		//页面名称
	private String url = "";		//页面地址

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

}
