/*
 * Holds the server and role details a game reports, all stored as strings, with defaults for the
 * optional values: empty describe, party name and role type, money 0, experience 1, vip 1 and
 * power value 0. Server id and name, role id, name and level, and role type have public accessors.
 * The remaining fields have private accessors and appear in toString's output. The ROLE_TYPE
 * constants give the role-type values for creating a role, levelling up and entering a server.
 */
package com.mellerel.common.bean;

/**
 * 游戏请求Entity
 */

public final class GameInfor {
	/**
	 * Fields with no initializer, like this one, stay null until set and print as null in
	 * toString.
	 */
	private String serviceId;
	private String serviceName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	/**
	 * Because of these defaults, a caller can fill in only the server and role fields; toString
	 * then shows, for example, money=0 and vip=1.
	 */
	private String describe = "";
	private String money = "0";// 当前拥有虚拟币
	private String experience = "1";// 经验
	private String roleTime;
	private String vip = "1";
	private String partyName = "";// 帮派（工会）
	private String powerValue = "0";
	/**
	 * Stays empty until setRoleType is called, so an object built without that call carries no
	 * role type.
	 */
	private String roleType = "";
	// 创建角色 createrole 升级 levelup 进入区服 enterserver
	public static final String ROLE_TYPE_CREATE_ROLE = "createrole";
	public static final String ROLE_TYPE_LEVEL_UP = "levelup";
	public static final String ROLE_TYPE_ENTER_SERVER = "enterserver";

	/**
	 * <pre>
	 * 战力值
	 * </pre>
	 */
	private String getPowerValue() {
		return powerValue;
	}

	private void setPowerValue(String power_value) {
		this.powerValue = power_value;
	}

	@Override
	public final String toString() {
		// Most labels are snake_case (service_id, role_time) and differ from the field names;
		// describe, money, experience, vip and partyName are printed under their own names.
		return "GameInfor [service_id=" + serviceId + ", service_name=" + serviceName + ", role_id=" + roleId
				+ ", role_name=" + roleName + ", role_level=" + roleLevel + ", describe=" + describe + ", money="
				+ money + ", experience=" + experience + ", role_time=" + roleTime
				+ ", vip=" + vip + ", partyName=" + partyName + ", power_value=" + powerValue + ", role_type="
				+ roleType + "]";
	}

	/**
	 * <pre>
	 * 角色类型
	 * 角色行为类型参数：创建角色：createrole
	 * 角色行为类型参数：升级：levelup
	 * 角色行为类型参数：进入区服：enterserver
	 * </pre>
	 */
	public String getRoleType() {
		return roleType;
	}

	/**
	 * Accepts any string; the value is not checked against the ROLE_TYPE constants.
	 */
	public void setRoleType(String role_type) {
		this.roleType = role_type;
	}

	/**
	 * <pre>
	 * 服务器标识
	 * </pre>
	 */
	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String service_id) {
		this.serviceId = service_id;
	}

	/**
	 * <pre>
	 * 服务器（区服名称）
	 * </pre>
	 */
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String service_name) {
		this.serviceName = service_name;
	}

	/**
	 * <pre>
	 * 角色标识
	 * </pre>
	 */
	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String role_id) {
		this.roleId = role_id;
	}

	/**
	 * <pre>
	 * 角色名称
	 * </pre>
	 */
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String role_name) {
		this.roleName = role_name;
	}

	/**
	 * <pre>
	 * 角色等级
	 * </pre>
	 */
	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String role_level) {
		this.roleLevel = role_level;
	}

	/**
	 * <pre>
	 * 角色描述
	 * </pre>
	 */
	private String getDescribe() {
		return describe;
	}

	private void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * <pre>
	 * 当前拥有虚拟币
	 * </pre>
	 */
	private String getMoney() {
		return money;
	}

	private void setMoney(String money) {
		this.money = money;
	}

	/**
	 * <pre>
	 * 经验
	 * </pre>
	 */
	private String getExperience() {
		return experience;
	}

	private void setExperience(String experience) {
		this.experience = experience;
	}

	/**
	 * <pre>
	 * 角色时间（创建时间）
	 * </pre>
	 */
	private String getRoleTime() {
		return roleTime;
	}

	private void setRoleTime(String role_time) {
		this.roleTime = role_time;
	}

	/**
	 * <pre>
	 * vip
	 * </pre>
	 */
	private String getVip() {
		return vip;
	}

	private void setVip(String vip) {
		this.vip = vip;
	}

	/**
	 * <pre>
	 * 帮派（工会）
	 * </pre>
	 */
	private String getPartyName() {
		return partyName;
	}

	private void setPartyName(String partyName) {
		this.partyName = partyName;
	}
}
