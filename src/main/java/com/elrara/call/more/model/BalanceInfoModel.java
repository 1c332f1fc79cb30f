/*
 * Bean holding a single balance string in addition to what BaseInfoModel holds.
 */
package com.elrara.call.more.model;

import com.elrara.call.comm.model.BaseInfoModel;

public class BalanceInfoModel extends BaseInfoModel {
	private String othermoney; // 余额

	public String getOthermoney() {
		return othermoney;
	}

	public void setOthermoney(String othermoney) {
		this.othermoney = othermoney;
	}
}
