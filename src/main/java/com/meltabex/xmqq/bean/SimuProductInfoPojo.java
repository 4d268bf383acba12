/*
 * Holds the basic details of a Simu product: name, type, managing company, establishment day, open
 * day, closed period and state. All seven are strings that are read back exactly as set, and
 * toString lists every field, which helps when logging a parsed reply.
 */
package com.meltabex.xmqq.bean;

/**
 * 私募产品基本信息的bean
 */
public class SimuProductInfoPojo {

	private String name;  //产品名称
	private String type;  //产品类型
	private String company;  //管理公司
	private String establishDay;  //成立日
	private String openDay;  //开放日
	private String closeDay;  //封闭期
	/**
	 * The state is a free string; no set of allowed values is checked here.
	 */
	private String state;  //产品状态
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getEstablishDay() {
		return establishDay;
	}
	public void setEstablishDay(String establishDay) {
		this.establishDay = establishDay;
	}
	public String getOpenDay() {
		return openDay;
	}
	public void setOpenDay(String openDay) {
		this.openDay = openDay;
	}
	public String getCloseDay() {
		return closeDay;
	}
	public void setCloseDay(String closeDay) {
		this.closeDay = closeDay;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	@Override
	public String toString() {
		return "SimuProductInfoPojo [name=" + name + ", type=" + type + ", company=" + company + ", establishDay=" + establishDay + ", openDay=" + openDay + ", closeDay=" + closeDay + ", state=" + state + "]";
	}

}
