package com.jalvolio.app.pm.task;

import com.jalvolio.model.pm.Milestone;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders milestones by due date (milestones without a due date last), then by name.
 */
public class MilestoneComparator implements Comparator<Milestone>, Serializable {

	private static final long serialVersionUID = 1L;

	public int compare(Milestone m1, Milestone m2) {
		int result = compareNullsLast(m1.getDueDate(), m2.getDueDate());
		if (result == 0) {
			result = compareNullsLast(m1.getName(), m2.getName());
		}
		return result;
	}

	private static <T extends Comparable<T>> int compareNullsLast(T a, T b) {
		if (a == null) {
			return b == null ? 0 : 1;
		}
		if (b == null) {
			return -1;
		}
		return a.compareTo(b);
	}
}
