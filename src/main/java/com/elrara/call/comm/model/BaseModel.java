package com.elrara.call.comm.model;

/**
 * Common reply fields. errorCodes stays null until it is set.
 */
public class BaseModel {
	private boolean success;
	private String[] errorCodes;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String[] getErrorCodes() {
		return errorCodes;
	}

	public void setErrorCodes(String[] errorCodes) {
		this.errorCodes = errorCodes;
	}
}
