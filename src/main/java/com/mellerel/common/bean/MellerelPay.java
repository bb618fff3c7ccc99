/*
 * A plain mutable holder for the parameters of one payment: item id, name and count, game order
 * number, price, server, role, payment time and a free-text remark. Each field has a getter and a
 * setter that store values as given, with no validation, so null or negative values pass through
 * unchanged. money starts at 0.00f, count at 1 and remark as a non-null empty string. The other
 * String fields start as null until a setter is called.
 */
package com.mellerel.common.bean;

/**
 * 支付相关参数的实体类
 */
public class MellerelPay {

    private String good_id; // 商品id
    private String good_name;// 商品名称
    private String game_order_sn;// 游戏定单号
    /**
     * Price is held as a float with no currency or scale recorded here, so callers must agree on
     * the unit.
     */
    private float money = 0.00f;// 价格
    private String service_id;// 区服id
    private String service_name;// 区域名称
    private String role_id;// 角色id
    private String role_name;//角色名称
    private String role_level;// 角色等级
    /**
     * Defaults to 1, so a caller that never sets it describes a single item.
     */
    private int count = 1;// 商品数量
    private String pay_time; //支付时间
    /**
     * Unlike the other String fields, this one starts non-null, so getRemark returns a string even
     * when no remark was set.
     */
    private String remark = "";//备注

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public String getGame_order_sn() {
        return game_order_sn;
    }

    public void setGame_order_sn(String game_order_sn) {
        this.game_order_sn = game_order_sn;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Wraps each String field in single quotes and leaves money and count unquoted. Unset
        // strings print as the word null inside the quotes.
        return "MellerelPay{" +
                "good_id='" + good_id + '\'' +
                ", good_name='" + good_name + '\'' +
                ", game_order_sn='" + game_order_sn + '\'' +
                ", money=" + money +
                ", service_id='" + service_id + '\'' +
                ", service_name='" + service_name + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", count=" + count +
                ", pay_time='" + pay_time + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

}
