package com.jalvolio.rest.model;

import java.io.Serializable;

/**
 * The JSON body of a forgot-username request.
 */
public class ForgotUsernameRequest implements Serializable {

	private String emailAddress;

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
