package org.bellerex.laborUnion.Web.Model;

/**
 * 版本检查返回
 *
 * Every response has the envelope {code, msg, data}. code is text, so callers compare it
 * with the strings "0" and "4001", not as numbers.
 *
 * Its one caller reads no msg, so none is kept. An update is offered only when appCode is greater
 * than the installed versionCode.
 */
public class AppVersion {
	private String code = "";		//返回码："0" 成功，"4001" 登录失效
	private DataBean data;		//版本信息

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	/**
	 * 版本信息
	 */
	public static class DataBean {
		private int appCode;		//版本号，与本地 versionCode 比较
		private String appVersion = "";		//版本名称
		private String appDownloadUrl = "";		//安装包下载地址

		public int getAppCode() {
			return appCode;
		}

		public String getAppVersion() {
			return appVersion;
		}

		public String getAppDownloadUrl() {
			return appDownloadUrl;
		}
	}

}
