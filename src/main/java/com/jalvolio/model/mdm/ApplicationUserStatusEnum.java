/*
 * Four user status values, with None as an explicit fourth choice.
 */
package com.jalvolio.model.mdm;

public enum ApplicationUserStatusEnum {
	Active,
	Inactive,
	Suspended,
	None
}
