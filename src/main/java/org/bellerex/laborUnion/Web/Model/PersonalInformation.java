package org.bellerex.laborUnion.Web.Model;

import java.util.ArrayList;

/**
 * AAC 参数说明:
type            string    内容类型
standard    object    
standard.mobile    string    手机号
standard.name    string    姓名
ext    object    
ext.highestdegree    string    最高学历
ext.currentdegree    string    当前学历
ext.rating    string    评级
ext.charexpspointid    string    行政职务  (1_6可能有翻译的问题)
ext.domainid    string    领域  (0_职能类  ---   1_技术类)
ext.nationalid    string    国籍
ext.sex    string    性别
ext.deptid    string    部门ID
ext.jobcode    string    职务(职务等级代号)
ext.maritalstatus    string    婚姻
ext.qq    string    qq
ext.deptshortname    string    部门简称
ext.id    string    员工号
ext.deptname    string    部门名称
ext.positiondesc    string    任职日期
ext.emaplclass    string    雇员类别  10：在职员工
ext.idcard    string    证件号码
ext.jobindicator    string    管理者级别（0：非管理者 1：管理者）
ext.promotiondate    string    晋升日期
ext.estabid    string    机构编号
ext.name    string    姓名_中文
user    object    
user.userid    string    员工号
user.associationNames    string    公会名称
user.email    string    E-mail
user.superiorName    string    上级姓名
user.tradeunionOp    number    公会操作：1为管理者。11为修改密码。2为普通审核人。3为只读
user.rolename    string    角色名称（数据范围）
user.userClass    number    员工类型（1-在职(启用);2-注册(审核未启用);3-变更团员部门（此时需人员填写所属部门和部门团建员）;4-无组织关系（需填写原单位和所属部门和部门团建员）;5-离退休（需填写不在职日期、原单位和所属部门和部门团建员）;6-暂不在岗（需填写不在职日期、所属部门和部门团建员）;7-离职（需填写不在职日期、离职原因和所属部门和部门团建员，）;8-开除（需填写原因，跟开除）。注意审核未启用，员工类型都不会显示）
user.superiorMobile    string    上级手机
user.deptname    string    部门名称
user.username    string    员工号(请勿用于登陆和接口判断！仅当员工操作申请时后台人员知道是谁申请的）
user.interfaceType    number    用户类型(只读)
user.position    string    岗位(不包含给定字符串“员”)
user.avatar    string    头像
user.role    array    角色id(数据范围)
user.realName    string    真实姓名
 * */
public class PersonalInformation {
	/**
	 * Unlike the two apply classes, this one is not Serializable. Its field names do not all match
	 * the keys listed above, for example parentname against user.superiorName and userId against
	 * user.userid. This class does no mapping between them itself.
	 */
	private String userId = "";                    //用户id
	private String realName = "";                //真实姓名
	private String associationIds = "";        //公会id
	private String associationNames = "";        //公会名称
	private String unionId = "";                //部门分会ID
	/**
	 * This is the only reference field with no initial value. It stays null until setRole is
	 * called, so callers must check for null before iterating it.
	 */
	private ArrayList<Role> role;                        //角色id
	private String deptname = "";                //部门名称
	private String type = "";                    //类型    
	private String avatar = "";                //用户头像
	/**
	 * Stays false until setInreview is called.
	 */
	private boolean inreview;                //是否审核用户

	private String email = "";                    //E - mail
	private String domainid = "";                //领域  (0_职能类  ---   1_技术类)
	private String nationalid = "";            //国籍
	private String jobdesc = "";                //职务名称
	private String empid = "";                    //员工号
	private String mobile = "";                //手机号
	private String deptshortname = "";            //部门简称
	/**
	 * Held as text, so the levels must be compared as the strings "0" and "1", not as numbers.
	 */
	private String jobindicator = "";            //管理者级别（0：非管理者 1：管理者）
	private String name = "";                    //姓名
	private String estabid = "";                //机构编号
	private String parentname = "";            //上级姓名
	private String positiondesc = ""; 			//任职日期
	private String charexpspointid = "";        //行政职务
	private String deptid = "";                //部门id
	private String emapdesc = "";                //都是岗位
	private String wxName = "";                //微信号
	private String hrstatus = "";                //用户状态
	private String jobcode = "";                //用户jobcode
	private String emaplclass = "";            //雇员类别
	private String qqName = "";                //qq号
	private String positionnbr = "";            //岗位编号
	private String depttype = "";                //部门类型
	public String getAssociationIds() {
		return associationIds;
	}
	public void setAssociationIds(String associationIds) {
		this.associationIds = associationIds;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller show up in this
	 * object. setRole likewise keeps the caller's list rather than copying it.
	 */
	public ArrayList<Role> getRole() {
		return role;
	}
	public void setRole(ArrayList<Role> role) {
		this.role = role;
	}
	public String getDeptid() {
		return deptid;
	}
	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}
	public String getType() {
		// This is one of only four getters (type, emapdesc, empid, positiondesc) that turn a
		// stored null into "". Every other getter returns null if its setter was given null.
		if (type==null) {
			return "";
		}
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCharexpspointid() {
		return charexpspointid;
	}
	public void setCharexpspointid(String charexpspointid) {
		this.charexpspointid = charexpspointid;
	}
	public String getDomainid() {
		return domainid;
	}
	public void setDomainid(String domainid) {
		this.domainid = domainid;
	}
	public String getNationalid() {
		return nationalid;
	}
	public void setNationalid(String nationalid) {
		this.nationalid = nationalid;
	}
	
	/**
	 * 通过getEmapdesc()和getPositiondesc() 进行相互切换  会得到希望的结果
	 */
	public String getEmapdesc() {
		if (emapdesc==null) {
			return "";
		}
		return emapdesc;
	}
	public void setEmapdesc(String emapdesc) {
		this.emapdesc = emapdesc;
	}
	
	/**
	 * 管理类型    1:管理类型     0:非管理类型
	 */
	public String getJobindicator() {
		return jobindicator;
	}
	public void setJobindicator(String jobindicator) {
		this.jobindicator = jobindicator;
	}
	public String getWxName() {
		return wxName;
	}
	public void setWxName(String wxName) {
		this.wxName = wxName;
	}
	public String getJobdesc() {
		return jobdesc;
	}
	public void setJobdesc(String jobdesc) {
		this.jobdesc = jobdesc;
	}
	public String getEstabid() {
		return estabid;
	}
	public void setEstabid(String estabid) {
		this.estabid = estabid;
	}
	public String getEmpid() {
		// The same null-to-"" guard as getType applies here, so the employee number can be used
		// without a null check even after setEmpid(null).
		if (empid==null) {
			return "";
		}
		return empid;
	}
	public void setEmpid(String empid) {
		this.empid = empid;
	}
	public String getUnionId() {
		return unionId;
	}
	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}
	public String getDeptshortname() {
		return deptshortname;
	}
	public void setDeptshortname(String deptshortname) {
		this.deptshortname = deptshortname;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * unionName is declared further down, below the accessors. Java allows this, and its ""
	 * initializer still runs when the object is constructed, so this getter starts out returning
	 * "".
	 */
	public String getUnionName() {
		return unionName;
	}
	public void setUnionName(String unionName) {
		this.unionName = unionName;
	}
	public boolean isInreview() {
		return inreview;
	}
	public void setInreview(boolean inreview) {
		this.inreview = inreview;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	private String unionName = "";        //部门分会用意
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDeptname() {
		return deptname;
	}
	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
	public String getHrstatus() {
		return hrstatus;
	}
	public void setHrstatus(String hrstatus) {
		this.hrstatus = hrstatus;
	}
	
	/**
	 * 通过getEmapdesc()和getPositiondesc() 进行相互切换  会得到希望的结果
	 */
	public String getPositiondesc() {
		if (positiondesc==null) {
			return "";
		}
		return positiondesc;
	}
	public void setPositiondesc(String positiondesc) {
		this.positiondesc = positiondesc;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getJobcode() {
		return jobcode;
	}
	public void setJobcode(String jobcode) {
		this.jobcode = jobcode;
	}
	
	/**
	 * 雇员类别	10：在职员工
	 */
	public String getEmaplclass() {
		// Held as text, so the active-employee category must be compared as the string "10", not
		// as a number.
		return emaplclass;
	}
	public void setEmaplclass(String emaplclass) {
		this.emaplclass = emaplclass;
	}
	public String getPositionnbr() {
		return positionnbr;
	}
	public void setPositionnbr(String positionnbr) {
		this.positionnbr = positionnbr;
	}
	public String getQqName() {
		return qqName;
	}
	public void setQqName(String qqName) {
		this.qqName = qqName;
	}
	public String getAssociationNames() {
		return associationNames;
	}
	public void setAssociationNames(String associationNames) {
		this.associationNames = associationNames;
	}
	public String getDepttype() {
		return depttype;
	}
	public void setDepttype(String depttype) {
		this.depttype = depttype;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getParentname() {
		return parentname;
	}
	public void setParentname(String parentname) {
		this.parentname = parentname;
	}
	
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}

}
