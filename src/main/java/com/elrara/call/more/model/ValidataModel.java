package com.elrara.call.more.model;

import com.elrara.call.comm.model.BaseModel;

/**
 * 验证码(module)
 */
public class ValidataModel extends BaseModel {
	private String module;

	public String getModule() {
		return module;
	}
}
