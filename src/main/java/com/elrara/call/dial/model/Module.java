/*
 * Serializable pair of a return code and a string array; retCode is a boxed Integer, so either
 * field may be null until set.
 */
package com.elrara.call.dial.model;

import java.io.Serializable;

public class Module implements Serializable{
	private static final long serialVersionUID = -6004080953642107520L;
	private Integer retCode;
	private String[] infoPhoneOnlines;
	public Integer getRetCode() {
		return retCode;
	}
	public void setRetCode(Integer retCode) {
		this.retCode = retCode;
	}
	public String[] getInfoPhoneOnlines() {
		return infoPhoneOnlines;
	}
	public void setInfoPhoneOnlines(String[] infoPhoneOnlines) {
		this.infoPhoneOnlines = infoPhoneOnlines;
	}
	
}
