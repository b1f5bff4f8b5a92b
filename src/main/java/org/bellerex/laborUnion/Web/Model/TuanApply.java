/*
 * Holds one member activity application as a plain data record: its dates, place, transport, goal,
 * leaders and safety contact, budget, head counts and notes, plus the id of the user who filled it
 * in and, for two reviewers, both an int verdict and a free-text opinion. Every field is private
 * and reached only through a getter and setter pair without logic, so no call order is needed and
 * no state is shared between instances. Being Serializable, an instance can pass through Java
 * object serialization.
 */
package org.bellerex.laborUnion.Web.Model;

import java.io.Serializable;

/**
 * 团员活动申报实体
 *
 */
public class TuanApply implements Serializable {
	/**
	 * Each String field starts as the empty string, so getters return "" rather than null until a
	 * setter stores null.
	 */
	private String id = "";					//申报主键ID(UUID)
	private String actName = "";				//活动名称
	/**
	 * Dates are plain text; no format is parsed and the start is not checked against the end.
	 */
	private String actStartDate = "";		//活动起始日期
	private String actEndDate = "";			//活动结束日期
	private String actAddress = "";			//活动地点
	private String actTraffic = "";			//外出交通工具
	private String actGoal = "";				//任务目标
	private String actPrincipal = "";		//项目负责人
	private String actPrincipalPhone = "";	//项目负责人联系方式
	private String actSafetyPrincipal = "";	//安全负责人
	private String actSafetyPrincipalPhone = "";			//安全负责人联系方式
	/**
	 * Kept as text, so the amount is never parsed or validated here.
	 */
	private String actBudgetMoney = "";		//预算资金(元)
	/**
	 * The three int counts default to 0 and are independent; 12 people with 8 members and 4 others
	 * is not verified, and 12 with 8 and 8 is not rejected.
	 */
	private int actPeopleCount;			//团建活动人数
	private int actTuanNumber;			//团员数量
	private String actElseExplain = "";		//非团员说明
	private int actElseNumber;			//非团员数量
	private String actMatter = "";			//注意事项
	/**
	 * Stored as given; nothing here checks that it names an existing user.
	 */
	private String actStartUserId = "";		//填报人id(userId)
	private String actTuanBranchSecretaryOpinion = "";//分团委书记意见
	private String actApplyDate = "";		//申报提交日期
	/**
	 * Defaults to 0 before any reviewer acts, so from this field alone a 0 left by default cannot
	 * be told apart from a 0 that was set.
	 */
	private int actTuanSecretary;		//团委书记意见：赞成或不赞成
	/**
	 * This verdict and the branch secretary's text opinion are separate fields; setting one never
	 * changes the other, so they can disagree.
	 */
	private int actTuanBranchSecretary;	//分团委书记意见：赞成或不赞成
	private String actTuanSecretaryOpinion = "";//团委书记意见
	/**
	 * Defaults to 0 until set; the meaning of each value is not defined in this class.
	 */
	private int actState;				//申报状态
	private String actTuanActDepartment = "";//团委活动部
	private String actAuditMan = "";			//审批人

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getActStartDate() {
		return actStartDate;
	}

	public void setActStartDate(String actStartDate) {
		this.actStartDate = actStartDate;
	}

	public String getActEndDate() {
		return actEndDate;
	}

	public void setActEndDate(String actEndDate) {
		this.actEndDate = actEndDate;
	}

	public String getActAddress() {
		return actAddress;
	}

	public void setActAddress(String actAddress) {
		this.actAddress = actAddress;
	}

	public String getActTraffic() {
		return actTraffic;
	}

	public void setActTraffic(String actTraffic) {
		this.actTraffic = actTraffic;
	}

	public String getActGoal() {
		return actGoal;
	}

	public void setActGoal(String actGoal) {
		this.actGoal = actGoal;
	}

	public String getActPrincipal() {
		return actPrincipal;
	}

	public void setActPrincipal(String actPrincipal) {
		this.actPrincipal = actPrincipal;
	}

	public String getActPrincipalPhone() {
		return actPrincipalPhone;
	}

	public void setActPrincipalPhone(String actPrincipalPhone) {
		this.actPrincipalPhone = actPrincipalPhone;
	}

	public String getActSafetyPrincipal() {
		return actSafetyPrincipal;
	}

	public void setActSafetyPrincipal(String actSafetyPrincipal) {
		this.actSafetyPrincipal = actSafetyPrincipal;
	}

	public String getActSafetyPrincipalPhone() {
		return actSafetyPrincipalPhone;
	}

	public void setActSafetyPrincipalPhone(String actSafetyPrincipalPhone) {
		this.actSafetyPrincipalPhone = actSafetyPrincipalPhone;
	}

	public String getActBudgetMoney() {
		return actBudgetMoney;
	}

	public void setActBudgetMoney(String actBudgetMoney) {
		this.actBudgetMoney = actBudgetMoney;
	}

	public int getActPeopleCount() {
		return actPeopleCount;
	}

	public void setActPeopleCount(int actPeopleCount) {
		this.actPeopleCount = actPeopleCount;
	}

	public int getActTuanNumber() {
		return actTuanNumber;
	}

	public void setActTuanNumber(int actTuanNumber) {
		this.actTuanNumber = actTuanNumber;
	}

	public String getActElseExplain() {
		return actElseExplain;
	}

	public void setActElseExplain(String actElseExplain) {
		this.actElseExplain = actElseExplain;
	}

	public int getActElseNumber() {
		return actElseNumber;
	}

	public void setActElseNumber(int actElseNumber) {
		this.actElseNumber = actElseNumber;
	}

	public String getActMatter() {
		return actMatter;
	}

	public void setActMatter(String actMatter) {
		this.actMatter = actMatter;
	}

	public String getActStartUserId() {
		return actStartUserId;
	}

	public void setActStartUserId(String actStartUserId) {
		this.actStartUserId = actStartUserId;
	}

	public String getActTuanBranchSecretaryOpinion() {
		return actTuanBranchSecretaryOpinion;
	}

	/**
	 * Like the other setters, stores the argument unchanged, null included.
	 */
	public void setActTuanBranchSecretaryOpinion(
			String actTuanBranchSecretaryOpinion) {
		this.actTuanBranchSecretaryOpinion = actTuanBranchSecretaryOpinion;
	}

	public String getActApplyDate() {
		return actApplyDate;
	}

	public void setActApplyDate(String actApplyDate) {
		this.actApplyDate = actApplyDate;
	}

	public int getActTuanSecretary() {
		return actTuanSecretary;
	}

	/**
	 * Any int is stored; nothing limits it to a fixed set of verdict values.
	 */
	public void setActTuanSecretary(int actTuanSecretary) {
		this.actTuanSecretary = actTuanSecretary;
	}

	public int getActTuanBranchSecretary() {
		return actTuanBranchSecretary;
	}

	public void setActTuanBranchSecretary(int actTuanBranchSecretary) {
		this.actTuanBranchSecretary = actTuanBranchSecretary;
	}

	public String getActTuanSecretaryOpinion() {
		return actTuanSecretaryOpinion;
	}

	public void setActTuanSecretaryOpinion(String actTuanSecretaryOpinion) {
		this.actTuanSecretaryOpinion = actTuanSecretaryOpinion;
	}

	public int getActState() {
		return actState;
	}

	/**
	 * Accepts any int, so state changes are not guarded here.
	 */
	public void setActState(int actState) {
		this.actState = actState;
	}

	public String getActTuanActDepartment() {
		return actTuanActDepartment;
	}

	public void setActTuanActDepartment(String actTuanActDepartment) {
		this.actTuanActDepartment = actTuanActDepartment;
	}

	public String getActAuditMan() {
		return actAuditMan;
	}

	/**
	 * Passing null replaces the empty-string default, after which the getter returns null.
	 */
	public void setActAuditMan(String actAuditMan) {
		this.actAuditMan = actAuditMan;
	}
	
}
