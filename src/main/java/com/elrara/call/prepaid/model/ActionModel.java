package com.elrara.call.prepaid.model;

/**
 * 活动
 */
public class ActionModel {
	private String id;
	private String name;
	private String img;
	private String description;
	private String views;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getDescription() {
		return description;
	}

	public String getViews() {
		return views;
	}
}
