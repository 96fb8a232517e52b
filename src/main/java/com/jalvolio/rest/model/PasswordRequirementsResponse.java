/*
 * Holds password rules and security-question settings for a client, with the same status fields as
 * the other response types. It is a plain bean: each field has its own getter and setter, with no
 * validation, derivation or link between fields, so whatever assembles it must fill every value
 * that matters. Unlike the forgot-password and forgot-username responses, its setters return void
 * and cannot be chained.
 */
package com.jalvolio.rest.model;

import java.util.Map;

public class PasswordRequirementsResponse {

	/**
	 * The five numeric rules default to 0, so a rule never set reads the same as one set to zero;
	 * each has a matching Msg string below.
	 */
	private int passwordMustBeAtlestSize;
	private int passwordMinSplChars;
	private int passwordMinNumChars;
	private int passwordMinNumUpCaseChars;
	private int passwordMinNumLowerCaseChars;
	/**
	 * Message fields start null, not empty like errorMessage, so getters return null for any rule
	 * text that was not set.
	 */
	private String passwordMustBeAtlestSizeMsg;
	private String passwordMinSplCharsMsg;
	private String passwordMinNumCharsMsg;
	private String passwordMinNumUpCaseCharsMsg;
	private String passwordMinNumLowerCaseCharsMsg;
	/**
	 * These three messages have no numeric or boolean field beside them, so only their text
	 * reaches the client.
	 */
	private String allowConsecutiveIdenticalCharsInPasswordMsg;
	private String allowPasswordCharsRepeatMsg;
	private String allowUsernameCharsInPasswordMsg;
	/**
	 * A single question, separate from the map below; nothing ties it to a key in that map.
	 */
	private String securityQuestion;
	private Map<String, String> listOfSecurityQuestions;
	/**
	 * Both flags default to false, so a response that never sets them reports no required question
	 * and no active reset link.
	 */
	private boolean securityQuestionRequired = false;
	private boolean resetPasswordLinkActive = false;
	/**
	 * Status starts as success with empty messages; a failure must be set explicitly through
	 * setIsSuccess.
	 */
	private boolean isSuccess = true;
	private String errorMessage = "";
	private String responseMessage = "";
	
	/**
	 * Getters return fields as stored; none computes or substitutes a value at read time.
	 */
	public int getPasswordMustBeAtlestSize() {
		return passwordMustBeAtlestSize;
	}
	public int getPasswordMinSplChars() {
		return passwordMinSplChars;
	}
	public int getPasswordMinNumChars() {
		return passwordMinNumChars;
	}
	public int getPasswordMinNumUpCaseChars() {
		return passwordMinNumUpCaseChars;
	}
	public int getPasswordMinNumLowerCaseChars() {
		return passwordMinNumLowerCaseChars;
	}
	public String getPasswordMustBeAtlestSizeMsg() {
		return passwordMustBeAtlestSizeMsg;
	}
	public String getPasswordMinSplCharsMsg() {
		return passwordMinSplCharsMsg;
	}
	public String getPasswordMinNumCharsMsg() {
		return passwordMinNumCharsMsg;
	}
	public String getPasswordMinNumUpCaseCharsMsg() {
		return passwordMinNumUpCaseCharsMsg;
	}
	public String getPasswordMinNumLowerCaseCharsMsg() {
		return passwordMinNumLowerCaseCharsMsg;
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
	public void setPasswordMustBeAtlestSize(int passwordMustBeAtlestSize) {
		this.passwordMustBeAtlestSize = passwordMustBeAtlestSize;
	}
	public void setPasswordMinSplChars(int passwordMinSplChars) {
		this.passwordMinSplChars = passwordMinSplChars;
	}
	public void setPasswordMinNumChars(int passwordMinNumChars) {
		this.passwordMinNumChars = passwordMinNumChars;
	}
	public void setPasswordMinNumUpCaseChars(int passwordMinNumUpCaseChars) {
		this.passwordMinNumUpCaseChars = passwordMinNumUpCaseChars;
	}
	public void setPasswordMinNumLowerCaseChars(int passwordMinNumLowerCaseChars) {
		this.passwordMinNumLowerCaseChars = passwordMinNumLowerCaseChars;
	}
	public void setPasswordMustBeAtlestSizeMsg(String passwordMustBeAtlestSizeMsg) {
		this.passwordMustBeAtlestSizeMsg = passwordMustBeAtlestSizeMsg;
	}
	public void setPasswordMinSplCharsMsg(String passwordMinSplCharsMsg) {
		this.passwordMinSplCharsMsg = passwordMinSplCharsMsg;
	}
	public void setPasswordMinNumCharsMsg(String passwordMinNumCharsMsg) {
		this.passwordMinNumCharsMsg = passwordMinNumCharsMsg;
	}
	public void setPasswordMinNumUpCaseCharsMsg(String passwordMinNumUpCaseCharsMsg) {
		this.passwordMinNumUpCaseCharsMsg = passwordMinNumUpCaseCharsMsg;
	}
	public void setPasswordMinNumLowerCaseCharsMsg(String passwordMinNumLowerCaseCharsMsg) {
		this.passwordMinNumLowerCaseCharsMsg = passwordMinNumLowerCaseCharsMsg;
	}
	public void setSecurityQuestion(String securityQuestion) {
		this.securityQuestion = securityQuestion;
	}
	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	public Map<String, String> getListOfSecurityQuestions() {
		return listOfSecurityQuestions;
	}
	/**
	 * Keeps the caller's map itself, not a copy, so later changes to that map show through the
	 * getter; null until set.
	 */
	public void setListOfSecurityQuestions(Map<String, String> listOfSecurityQuestions) {
		this.listOfSecurityQuestions = listOfSecurityQuestions;
	}
	public boolean isSecurityQuestionRequired() {
		return securityQuestionRequired;
	}
	public void setSecurityQuestionRequired(boolean securityQuestionRequired) {
		this.securityQuestionRequired = securityQuestionRequired;
	}
	public String getAllowConsecutiveIdenticalCharsInPasswordMsg() {
		return allowConsecutiveIdenticalCharsInPasswordMsg;
	}
	public void setAllowConsecutiveIdenticalCharsInPasswordMsg(String allowConsecutiveIdenticalCharsInPasswordMsg) {
		this.allowConsecutiveIdenticalCharsInPasswordMsg = allowConsecutiveIdenticalCharsInPasswordMsg;
	}
	public String getAllowPasswordCharsRepeatMsg() {
		return allowPasswordCharsRepeatMsg;
	}
	public void setAllowPasswordCharsRepeatMsg(String allowPasswordCharsRepeatMsg) {
		this.allowPasswordCharsRepeatMsg = allowPasswordCharsRepeatMsg;
	}
	public String getAllowUsernameCharsInPasswordMsg() {
		return allowUsernameCharsInPasswordMsg;
	}
	public void setAllowUsernameCharsInPasswordMsg(String allowUsernameCharsInPasswordMsg) {
		this.allowUsernameCharsInPasswordMsg = allowUsernameCharsInPasswordMsg;
	}
	public boolean isResetPasswordLinkActive() {
		return resetPasswordLinkActive;
	}
	public void setResetPasswordLinkActive(boolean resetPasswordLinkActive) {
		this.resetPasswordLinkActive = resetPasswordLinkActive;
	}
	
	
}
