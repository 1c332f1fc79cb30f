package com.elrara.call.dial.model;

import android.R;

import java.io.Serializable;

public class Module implements Serializable{
	private static final long serialVersionUID = -6004080953642107520L;
	/**
	 * Typed as android.R.integer, the framework resource class, not a numeric value.
	 */
	private R.integer retCode;
	/**
	 * May be null until set; the getter returns the array itself, not a copy.
	 */
	private String[] infoPhoneOnlines;
	public R.integer getRetCode() {
		return retCode;
	}
	public void setRetCode(R.integer retCode) {
		this.retCode = retCode;
	}
	public String[] getInfoPhoneOnlines() {
		return infoPhoneOnlines;
	}
	public void setInfoPhoneOnlines(String[] infoPhoneOnlines) {
		this.infoPhoneOnlines = infoPhoneOnlines;
	}
	
}
