package com.elrara.call.contact.model;

import java.io.Serializable;

/**
 * 联系人
 */
public class Contact implements Serializable {
	/**
	 * Changing this makes objects serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id holds the contact id read from the phone's contacts.
	 */
	public int id;
	/** 在列表中的位置 */
	public int _id;
	public String name;
	/** 分组字母 */
	public String letter;
	public String lookupkey;
	/** 头像是否需要重新加载 */
	public boolean isChange;
	private String phone;
	/** 排序用的拼音 */
	private String match;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}
}
