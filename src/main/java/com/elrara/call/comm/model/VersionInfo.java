package com.elrara.call.comm.model;

import com.elrara.call.more.model.AndroidVersionInfoModel;

/**
 * 版本信息(getAndroidVersion.action的应答)
 */
public class VersionInfo extends BaseModel {
	/**
	 * The class has no setter, so this stays null unless something writes the field directly.
	 */
	private AndroidVersionInfoModel module;

	public AndroidVersionInfoModel getModule() {
		return module;
	}
}
