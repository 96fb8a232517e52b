/*
 * Custom group attribute column names shared by the group form and batch upload, plus the
 * 50-character remote-id limit.
 */
package com.jalvolio.app.mdm.group;

public interface GroupConstants {
	public static final String DESCRIPTION_COLUMN = "DESCRIPTION";
	public static final String EXTERNAL_COLUMN = "EXTERNAL";
	public static final String UUID_COLUMN = "UUID";
	public static final String REMOTE_ID_COLUMN = "REMOTE_ID";
	public static final int REMOTE_ID_COLUMN_SIZE = 50;
}
