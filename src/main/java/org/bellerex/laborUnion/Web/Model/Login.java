/*
 * The data of a LoginModel answer: the login token, "" when absent.
 */
package org.bellerex.laborUnion.Web.Model;

/**
 * 登录结果实体
 */
public class Login {
	private String token = "";		//登录 Token

	public String getToken() {
		return token;
	}

}
