/*
 * Bean for one tariff entry: area code, location and fee. All three are kept as plain strings with
 * no parsing or validation, in addition to what BaseInfoModel holds.
 */
package com.elrara.call.more.model;

import com.elrara.call.comm.model.BaseInfoModel;

public class TariffInfoModel extends BaseInfoModel {
	private String areacode;
	private String location;
	private String fee;

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

}
