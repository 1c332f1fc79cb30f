/*
 * Carries a top-up reply, holding the module string the parser stores as othermoney.
 */
package com.elrara.call.prepaid.model;

import com.elrara.call.comm.model.BaseInfoModel;

public class PrepaidInfoModel extends BaseInfoModel{

	private String othermoney;

	public String getOthermoney() {
		return othermoney;
	}

	public void setOthermoney(String othermoney) {
		this.othermoney = othermoney;
	}
}
