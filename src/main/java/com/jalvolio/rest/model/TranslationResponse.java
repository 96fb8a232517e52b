/*
 * Response body that carries translated texts by key, a success flag and two messages. A new
 * instance already reads as a success, with empty messages and an empty map, so a caller only sets
 * what differs.
 */
package com.jalvolio.rest.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The translated texts by key. Starts as a success with empty messages.
 */
public class TranslationResponse implements Serializable {

	private boolean isSuccess = true;
	private String errorMessage = "";
	private String responseMessage = "";
	/**
	 * Keys stay in the order they were put. The getter hands out this live map, so callers can
	 * fill it in place without calling the setter.
	 */
	private Map<String, String> translationMap = new LinkedHashMap<String, String>();

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public Map<String, String> getTranslationMap() {
		return translationMap;
	}

	public void setTranslationMap(Map<String, String> translationMap) {
		this.translationMap = translationMap;
	}
}
