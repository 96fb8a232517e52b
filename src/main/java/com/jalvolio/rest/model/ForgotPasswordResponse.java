/*
 * Carries the result of a forgot-password lookup: a username, its security question and that
 * question's translation, plus a success flag and two messages. Status fields start as success
 * with empty strings, and their setters return this so they can be chained.
 */
package com.jalvolio.rest.model;

import com.jalvolio.i18n.Message;

public class ForgotPasswordResponse {

	private String username;
	private String securityQuestion;
	private String translatedSecurityQuestion;

	private boolean isSuccess = true;
	private String errorMessage = "";
	private String responseMessage = "";

	public String getUsername() {
		return username;
	}

	public String getSecurityQuestion() {
		return securityQuestion;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSecurityQuestion(String securityQuestion) {
		this.securityQuestion = securityQuestion;

		// The translation is computed here from the raw question, and its own setter is private,
		// so callers set both fields through this one method.
		setTranslatedSecurityQuestion(new Message(securityQuestion).getTranslatedText());
	}

	public ForgotPasswordResponse setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
		return this;
	}
	public ForgotPasswordResponse setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		return this;
	}
	public ForgotPasswordResponse setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
		return this;
	}

	public String getTranslatedSecurityQuestion() {
		return translatedSecurityQuestion;
	}

	private void setTranslatedSecurityQuestion(String translatedSecurityQuestion) {
		this.translatedSecurityQuestion = translatedSecurityQuestion;
	}
}
