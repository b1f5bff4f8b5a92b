/*
 * Holds one party activity application as a plain data record: when it was filed, what the
 * activity is, where and when it runs, who leads it and who answers for safety, the budget, head
 * counts, free-text opinions from several reviewing bodies, a numeric state and the approver.
 * Every field is private and reached only through a getter and setter pair with no logic, so
 * nothing is shared beyond the instance and no call order is needed. Being Serializable, an
 * instance can be written and read back with Java object serialization.
 */
package org.bellerex.laborUnion.Web.Model;

import java.io.Serializable;

/**
 * All fields are String or int, so default serialization covers each of them without extra
 * handling.
 */
public class PartyApply implements Serializable {
	/**
	 * Each String field starts as the empty string, so a newly built record returns "" rather than
	 * null from its getters until a setter stores null.
	 */
	private String id = "";					//主键ID(UUID)
	private String actApplyDate = "";		//申报日期
	private String actName = "";				//活动名称
	/**
	 * Dates are kept as plain text; no format is parsed and nothing here checks that the start
	 * date comes before the end date.
	 */
	private String actStartDate = "";		//开始日期
	private String actEndDate = "";			//结束日期
	private String actAddress = "";			//活动地点
	private String actTraffic = "";			//交通工具
	private String actGoal = "";				//任务目标
	private String actPrincipal = "";		//负责人
	private String actPrincipalPhone = "";	//负责人联系方式
	private String actSafetyPrincipal = "";	//安全负责人
	private String actSafetyPrincipalPhone = "";	//安全负责人联系方式
	/**
	 * The budget is text, not a number, so this class never parses or sums it.
	 */
	private String actBudgetMoney = "";		//预算资金
	/**
	 * The three int counts default to 0 and are set independently; for example 10 people with 6
	 * party members and 4 others is not verified, and 10 with 6 and 6 is not rejected.
	 */
	private int actPeopleCount;			//测评活动人数
	private int actDangNumber;			//党员数量
	private int actElseNumber;			//非党员数量
	private String actElseExplain = "";		//非党员说明
	private String actMatter = "";			//注意事项
	/**
	 * The opinion fields are free text written one by one; this class imposes no order in which
	 * the reviewers fill them.
	 */
	private String actDangDepartment = "";	//党委工作部意见
	private String actDangBranchOpinion = "";	//党支部意见
	private String actDangBranchSecretaryOpinion = "";//党支部副书记意见
	private String actDangTakeOpinion = "";	//负责部意见(参考内容:该活动形貌业务相关度。)
	private String actDangDirectorOpinion = "";	//系部意见(参考内容:该活动是否有利于业务发展。)
	/**
	 * Defaults to 0 until set; the meaning of each state value is not defined here.
	 */
	private int actState;				//申报状态
	private String actAuditMan = "";			//审批人

	public String getId() {
		return id;
	}

	/**
	 * Setters store the argument as given, so passing null replaces the empty-string default and
	 * the matching getter then returns null.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getActApplyDate() {
		return actApplyDate;
	}

	public void setActApplyDate(String actApplyDate) {
		this.actApplyDate = actApplyDate;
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

	/**
	 * Accepts any int, including negatives; no range is enforced.
	 */
	public void setActPeopleCount(int actPeopleCount) {
		this.actPeopleCount = actPeopleCount;
	}

	public int getActDangNumber() {
		return actDangNumber;
	}

	public void setActDangNumber(int actDangNumber) {
		this.actDangNumber = actDangNumber;
	}

	public int getActElseNumber() {
		return actElseNumber;
	}

	public void setActElseNumber(int actElseNumber) {
		this.actElseNumber = actElseNumber;
	}

	public String getActElseExplain() {
		return actElseExplain;
	}

	public void setActElseExplain(String actElseExplain) {
		this.actElseExplain = actElseExplain;
	}

	public String getActMatter() {
		return actMatter;
	}

	public void setActMatter(String actMatter) {
		this.actMatter = actMatter;
	}

	public String getActDangDepartment() {
		return actDangDepartment;
	}

	public void setActDangDepartment(String actDangDepartment) {
		this.actDangDepartment = actDangDepartment;
	}

	public String getActDangBranchOpinion() {
		return actDangBranchOpinion;
	}

	public void setActDangBranchOpinion(String actDangBranchOpinion) {
		this.actDangBranchOpinion = actDangBranchOpinion;
	}

	public String getActDangBranchSecretaryOpinion() {
		return actDangBranchSecretaryOpinion;
	}

	public void setActDangBranchSecretaryOpinion(
			String actDangBranchSecretaryOpinion) {
		this.actDangBranchSecretaryOpinion = actDangBranchSecretaryOpinion;
	}

	public String getActDangTakeOpinion() {
		return actDangTakeOpinion;
	}

	public void setActDangTakeOpinion(String actDangTakeOpinion) {
		this.actDangTakeOpinion = actDangTakeOpinion;
	}

	public String getActDangDirectorOpinion() {
		return actDangDirectorOpinion;
	}

	public void setActDangDirectorOpinion(String actDangDirectorOpinion) {
		this.actDangDirectorOpinion = actDangDirectorOpinion;
	}

	public int getActState() {
		return actState;
	}

	/**
	 * Any int is stored, so moving from one state to another is not guarded by this setter.
	 */
	public void setActState(int actState) {
		this.actState = actState;
	}

	public String getActAuditMan() {
		return actAuditMan;
	}

	public void setActAuditMan(String actAuditMan) {
		this.actAuditMan = actAuditMan;
	}
	
}
