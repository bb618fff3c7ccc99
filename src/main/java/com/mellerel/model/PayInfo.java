/*
 * Holds one payment's order details: product id and name, order number, price, server and role
 * identity, quantity, pay time and a remark. All accessors are private. The price defaults to 0,
 * the quantity to 1 and the remark to an empty string, while the other fields start null.
 */
package com.mellerel.model;

/**
 * 支付实体
 */

public final class PayInfo {
	private String goodId;
	private String goodName;
	private String gameOrderSn;
	/**
	 * The price is a float, so an amount such as 0.1 is stored as the nearest binary value, not
	 * exactly.
	 */
	private float money = 0f;
	private String serviceId;
	private String serviceName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	/**
	 * Defaults to 1, so a single-item payment needs no explicit count.
	 */
	private int count = 1;
	private String payTime;
	private String remark = "";

	private String getRoleLevel() {
		return roleLevel;
	}

	private void setRoleLevel(String role_level) {
		this.roleLevel = role_level;
	}

	/**
	 * <pre>
	 * 购买的商品ID
	 * </pre>
	 */
	private String getGoodId() {
		return goodId;
	}

	private void setGoodId(String good_id) {
		this.goodId = good_id;
	}

	/**
	 * <pre>
	 * 商品名称
	 * </pre>
	 */
	private String getGoodName() {
		return goodName;
	}

	private void setGoodName(String good_name) {
		this.goodName = good_name;
	}

	/**
	 * <pre>
	 * 订单号
	 * </pre>
	 */
	private String getGameOrderSn() {
		return gameOrderSn;
	}

	private void setGameOrderSn(String game_order_sn) {
		this.gameOrderSn = game_order_sn;
	}

	/**
	 * <pre>
	 * 商品价格
	 * </pre>
	 */
	private float getMoney() {
		return money;
	}

	private void setMoney(float money) {
		this.money = money;
	}

	/**
	 * <pre>
	 * 服务器标识
	 * </pre>
	 */
	private String getServiceId() {
		return serviceId;
	}

	private void setServiceId(String service_id) {
		this.serviceId = service_id;
	}

	/**
	 * <pre>
	 * 服务器（区服名称）
	 * </pre>
	 */
	private String getServiceName() {
		return serviceName;
	}

	private void setServiceName(String service_name) {
		this.serviceName = service_name;
	}

	/**
	 * <pre>
	 * 购买人的游戏帐号id
	 * </pre>
	 */
	private String getRoleId() {
		return roleId;
	}

	private void setRoleId(String role_id) {
		this.roleId = role_id;
	}

	/**
	 * <pre>
	 * 购买人的游戏帐号名称
	 * </pre>
	 */
	private String getRoleName() {
		return roleName;
	}

	private void setRoleName(String role_name) {
		this.roleName = role_name;
	}

	private void setPayTime(String pay_time) {
		this.payTime = pay_time;
	}

	/**
	 * <pre>
	 * 购买数量
	 * 默认：1
	 * </pre>
	 */
	private int getCount() {
		return count;
	}

	/**
	 * There is no range check: a zero or negative count is stored as given.
	 */
	private void setCount(int count) {
		this.count = count;
	}

	/**
	 * <pre>
	 * 支付时间
	 * </pre>
	 */
	private String getPayTime() {
		return payTime;
	}

	/**
	 * <pre>
	 * 备注信息
	 * </pre>
	 */
	private void setRemark(String remark) {
		// Defaults to an empty string rather than null, so an object with no remark set still
		// holds a non-null remark.
		this.remark = remark;
	}

	private String getRemark() {
		return remark;
	}
}
