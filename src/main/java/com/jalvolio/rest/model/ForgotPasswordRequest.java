package com.jalvolio.rest.model;

import java.io.Serializable;

/**
 * The JSON body of a forgot-password request. Pass 1 asks for the security question of the user,
 * pass 2 sends the question with its answer.
 */
public class ForgotPasswordRequest implements Serializable {

	private String username;
	private int pass;
	private String securityQuestion;
	private String securityAnswer;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getPass() {
		return pass;
	}

	public void setPass(int pass) {
		this.pass = pass;
	}

	public String getSecurityQuestion() {
		return securityQuestion;
	}

	public void setSecurityQuestion(String securityQuestion) {
		this.securityQuestion = securityQuestion;
	}

	public String getSecurityAnswer() {
		return securityAnswer;
	}

	public void setSecurityAnswer(String securityAnswer) {
		this.securityAnswer = securityAnswer;
	}
}
