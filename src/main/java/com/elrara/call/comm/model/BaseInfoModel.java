package com.elrara.call.comm.model;

import java.util.List;

/**
 * Reply that carries a list of T along with the common success flag and error codes.
 */
public class BaseInfoModel<T> extends BaseModel {
	private List<T> lists;

	public List<T> getLists() {
		return lists;
	}

	public void setLists(List<T> lists) {
		this.lists = lists;
	}
}
