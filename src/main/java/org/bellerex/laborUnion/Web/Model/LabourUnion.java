/*
 * Holds one union's name, read as "" when absent.
 */
package org.bellerex.laborUnion.Web.Model;

/**
 * 工会（分会）实体
 */
public class LabourUnion {
	private String name = "";		//工会名称

	public String getName() {
		return name;
	}

}
