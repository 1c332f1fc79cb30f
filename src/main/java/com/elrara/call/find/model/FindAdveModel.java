package com.elrara.call.find.model;

/**
 * 发现页广告
 */
public class FindAdveModel {
	private int id;
	private String name;
	private String img;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
