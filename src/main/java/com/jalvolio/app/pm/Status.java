/*
 * Holds the status strings compared throughout the program management code and the list of active
 * statuses. The class cannot be instantiated.
 */
package com.jalvolio.app.pm;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Status
{
	private Status()
	{
		
	}
	
	public static final String OPEN = "Open";
	public static final String CLOSED = "Closed";

	public static final String ON_TRACK = "On Track";
	public static final String OFF_TRACK = "Off Track";
	public static final String IN_JEOPARDY = "In Jeopardy";
	public static final String COMPLETE = "Complete";
	public static final String SCHEDULED = "Scheduled";
	public static final String UNSCHEDULED = "Unscheduled";
	
	/**
	 * Only On Track, Off Track and In Jeopardy count as active. The list is unmodifiable, so
	 * callers cannot change this shared value.
	 */
	private static final List<String> activeStatuses = 
		Collections.unmodifiableList(Arrays.asList(new String[] {ON_TRACK, OFF_TRACK, IN_JEOPARDY}));

	public static List<String> getActiveStatuses()
	{
		return activeStatuses;
	}
}
