package com.elrara.call.more.model;

import com.elrara.call.comm.model.BaseInfoModel;

public class AndroidVersionInfoModel extends BaseInfoModel {
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
