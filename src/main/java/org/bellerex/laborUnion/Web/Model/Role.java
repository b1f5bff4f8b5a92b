package org.bellerex.laborUnion.Web.Model;

/**
 * 角色实体（PersonalInformation.role 的元素）
 */
public class Role {
	private String roleName = "";		//角色名称，如 团委书记、EAP担当

	public String getRoleName() {
		return roleName;
	}

}
