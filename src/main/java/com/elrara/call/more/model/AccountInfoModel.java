/*
 * Bean for an account reply that adds account, e164, fee rate group and password strings to what
 * BaseInfoModel holds. The bind screen reads the account and password after a successful bind.
 */
package com.elrara.call.more.model;

import com.elrara.call.comm.model.BaseInfoModel;

public class AccountInfoModel extends BaseInfoModel {
	private String account;
	private String e164;
	private String feeRateGroup;
	private String password;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getE164() {
		return e164;
	}

	public void setE164(String e164) {
		this.e164 = e164;
	}

	public String getFeeRateGroup() {
		return feeRateGroup;
	}

	public void setFeeRateGroup(String feeRateGroup) {
		this.feeRateGroup = feeRateGroup;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
