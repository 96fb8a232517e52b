/*
 * Serializable forgot-username result holding only a success flag and two messages. It starts as
 * success with empty messages, and each setter returns this so a failure can be built in one
 * chained expression.
 */
package com.jalvolio.rest.model;

import java.io.Serializable;

public class ForgotUsernameResponse implements Serializable {

	private boolean isSuccess = true;
	private String errorMessage = "";
	private String responseMessage = "";


	public boolean isSuccess() {
		return isSuccess;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getResponseMessage() {
		return responseMessage;
	}
	public ForgotUsernameResponse setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
		return this;
	}
	public ForgotUsernameResponse setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		return this;
	}
	public ForgotUsernameResponse setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
		return this;
	}
}
