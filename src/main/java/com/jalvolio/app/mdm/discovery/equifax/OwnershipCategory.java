/*
 * Choices for the ownership-category search filter. Each one pairs the code sent to the service
 * with display text, and toString gives the translated text shown in selection lists.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.i18n.Message;

public enum OwnershipCategory {

	/**
	 * ANY carries an empty code; every other entry carries a numeric string.
	 */
	ANY("", Message.ANY),
	/**
	 * The codes are not contiguous (there is no 5, 9 or 15–17, for example). Each entry's string
	 * is sent exactly as written, so the codes must not be renumbered.
	 */
	MWBE("1", new Message("Minority and Women-owned Business Enterprise (MWBE)")),
	MBE("2", new Message("Minority Business Enterprise (MBE)")),
	/**
	 * Unlike the other choice enums, these labels are built from literal strings rather than
	 * MessageVSM constants.
	 */
	WBE("3", new Message("Woman's Business Enterprise (WBE)")),
	SBE("4", new Message("Small Business Enterprise (SBE)")),
	SDB("6", new Message("Small Disadvantaged Business (SDB)")),
	DBE("7", new Message("Disadvantaged Business Enterprise (DBE)")),
	HUBZone("8", new Message("Historically Underutilized Business Zone (HUBZone)")),
	DVET("10", new Message("Disabled Veteran (DVET)")),
	DIS("11", new Message("Disabled (DIS)")),
	HBCU("12", new Message("Historically Black Colleges and Universities (HBCU)")),
	VET("13", new Message("Veteran (VET)")),
	SBA_8a("14", new Message("Small Business Section 8a (SBA 8a)")),
	GOV("18", new Message("Government Entity (GOV)")),
	MBE_NMSDC("20", new Message("National Minority Supplier Development Council (NMSDC)")),
	GSAX("21", new Message("GSA Excluded Party List (GSAX)")),
	GLB("23", new Message("Gay Lesbian Bisexual (GLB)"));

	private String _code;

	private Message _display;

	private OwnershipCategory(String code, Message display) {
		_code = code;
		_display = display;
	}

	public String getCode() {
		return _code;
	}

	public String toString() {
		return _display.getTranslatedText();
	}

}
