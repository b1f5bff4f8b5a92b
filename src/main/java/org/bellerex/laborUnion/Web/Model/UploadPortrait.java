/*
 * Carries the image address the server returns after a portrait upload.
 */
package org.bellerex.laborUnion.Web.Model;

/**
 * 头像上传结果实体
 */
public class UploadPortrait {
	private String url = "";		//上传后的图片地址

	public String getUrl() {
		return url;
	}

}
