package com.elrara.call.main.model;

import com.elrara.call.comm.model.BaseModel;

import java.util.List;

/**
 * 当前通话(module: 通话id)
 */
public class DialModel extends BaseModel {
	private List<String> module;

	public List<String> getModule() {
		return module;
	}
}
