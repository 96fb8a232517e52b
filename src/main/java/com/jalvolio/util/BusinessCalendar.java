package com.jalvolio.util;

import com.jalvolio.app.gateway.GatewayProperties;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Work-day arithmetic driven by the gateway task settings. Most methods reuse the shared _cal, so
 * one instance must not be used by several threads at once.
 */
public class BusinessCalendar
{
	private List<Integer> _workDays;

	private int _workStartsAtHours;
	private int _workStartsAtMinutes;
	private int _workEndsAtHours;
	private int _workEndsAtMinutes;
	private int _workDaysStartAt;
	private int _workDaysEndAt;

	private int _workdayLengthMinutes;
	
	private Calendar _cal = Calendar.getInstance();

	public BusinessCalendar()
	{
		_workDays = GatewayProperties.getTaskWorkDays();
		_workDaysStartAt = GatewayProperties.getTaskWorkDaysStartAt();
		_workDaysEndAt = GatewayProperties.getTaskWorkDaysEndAt();

		// The settings are minutes after midnight, e.g. 510 gives 8:30 and 1050 gives 17:30.
		_workStartsAtHours = _workDaysStartAt / 60; //convert minutes to hours
		_workStartsAtMinutes = _workDaysStartAt % 60;
		_workEndsAtHours = _workDaysEndAt / 60;
		_workEndsAtMinutes = _workDaysEndAt % 60;

		// For that example the length is 540. It is zero or negative when the end is not after the
		// start, so the window cannot span midnight.
		_workdayLengthMinutes = _workDaysEndAt - _workDaysStartAt;
	}

	public long getWorkdayLengthMinutes()
	{
		return _workdayLengthMinutes;
	}

	public boolean isDuringWorkHours(Date date)
	{
		if (isWorkDay(date) && isWorkHours(date))
			return true;
		else
			return false;
	}

	/** Utility for determining whether a date's day-of-week falls on a
	 * work day.  Returns true on a configured work day.
	 *
	 * @param date A date
	 * @return Whether the specified date is on a work day.
	 */
	public boolean isWorkDay(Date date)
	{
		_cal.setTime(date);
		// Uses Calendar numbering (SUNDAY = 1 to SATURDAY = 7), so configured work days must use
		// the same values.
		int day = _cal.get(Calendar.DAY_OF_WEEK);
		return _workDays.contains(day);
	}

	/** Looks to see whether a date falls between the configured start and end of the work day. */
	public boolean isWorkHours(Date date)
	{
		Date businessStart = getStartOfDay(date);
		Date businessEnd = getEndOfDay(date);

		// The start is inclusive and the end exclusive.
		if ( (date.equals(businessStart) || date.after(businessStart)) && date.before(businessEnd))
			return true;
		else
			return false;
	}

	/**
	 * Retrieve the next business date from the provided date without regard
	 * as to whether or not the provided date is currently a business date.
	 * i.e. returns the next open  business date that occurs on a date
	 * greater than the date (but is the closest one, of course).
	 * 
	 * @param date input date
	 * @return next business date
	 */
	public Date getNextBusinessDateUnconditionally(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(getStartOfDay(date));
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return advanceToNextBusinessDate(cal.getTime());
	}
	
	/**
	 * Retrieve the current (if still open)... or the next open business date from a date.  This would be
	 * a business hour when available today... or the first business hour when not available today
	 * (on next open occurring day).
	 * 
	 * @param date input date
	 * @return the next open business date/time
	 */
	public Date getNextBusinessDate(Date date)
	{
		// The date itself is returned only when at least one whole business minute remains today.
		if(isDuringWorkHours(date) && getRemainingBusinessMinutes(date) > 0)
		{
			return date;
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(getStartOfDay(date));
		// Today's start has already passed, whether the date is mid-day, after hours or in the
		// last minute, so the search begins at tomorrow's start.
		if(cal.getTime().before(date))
		{
			cal.add(Calendar.DAY_OF_MONTH, 1);
			return advanceToNextBusinessDate(cal.getTime());
		}
		else if(isWorkHours(date))
		{
			return advanceToNextBusinessDate(date);
		}
		else
		{
			return advanceToNextBusinessDate(cal.getTime());
		}
	}
	
	public Date advanceToNextBusinessDate(Date date)
	{
		// keep incrementing by a day until we hit a business day
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		// Needs at least one configured work day and a positive day length, or this loop never
		// ends. The time of day stays unchanged, so callers pass a start of day.
		while(!isDuringWorkHours(cal.getTime()))
		{
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		return cal.getTime();
	}

	public int getRemainingBusinessMinutes(Date date)
	{
		Date startOfDay = getStartOfDay(date);
		Date endOfDay = getEndOfDay(date);

		// if the date is before the start of the day, then return the delta
		// between the start of the day and the end of the day

		if (date.before(startOfDay))
			return getDiffMinBetweenDates(startOfDay, endOfDay);
		
		// Negative after the end of the day, e.g. end 17:30 and date 18:00 gives -30. With date
		// 16:45 the result is 45.
		return getDiffMinBetweenDates(date, endOfDay);

		
	}

	public int getDiffMinBetweenDates(Date start, Date end)
	{
		long diffMs = end.getTime() - start.getTime();
		// Truncates toward zero, e.g. 90 seconds gives 1.
		return (int)(diffMs/1000/60);
	}
	
	public Date getStartOfDay(Date date)
	{
		_cal.setTime(date);
		int year = _cal.get(Calendar.YEAR);
		int month = _cal.get(Calendar.MONTH);
		int day = _cal.get(Calendar.DAY_OF_MONTH);

		// Clearing zeroes the seconds and milliseconds, so the result is an exact boundary that
		// isEndOfDay can compare.
		_cal.clear();
		_cal.set(year, month, day, _workStartsAtHours, _workStartsAtMinutes, 0);
		return _cal.getTime();
	}

	public Date getEndOfDay(Date date)
	{
		_cal.setTime(date);
		int year = _cal.get(Calendar.YEAR);
		int month = _cal.get(Calendar.MONTH);
		int day = _cal.get(Calendar.DAY_OF_MONTH);

		_cal.clear();
		_cal.set(year, month, day, _workEndsAtHours, _workEndsAtMinutes, 0);
		return _cal.getTime();
	}
	
	public Date getEndOfYesterday(Date d)
	{
		_cal.setTime(d);
		// Seconds and milliseconds carry over from d; only the hour and minute are set.
		_cal.add(Calendar.DATE, -1);
		_cal.set(Calendar.HOUR_OF_DAY, _workEndsAtHours);
		_cal.set(Calendar.MINUTE, _workEndsAtMinutes);
		
		return _cal.getTime();
	}
	
	public boolean isEndOfDay(Date d)
	{
		Date endOfDay = getEndOfDay(d);
		
		// Matches only to the exact millisecond.
		if(d.compareTo(endOfDay) == 0)
			return true;
		else
			return false;
	}
	
	public boolean isEndOfDay(Calendar cal)
	{
		return isEndOfDay(cal.getTime());
	}
	
	public boolean isBeforeBusinessHours(Date d)
	{
		Date startOfDay = getStartOfDay(d);
		
		return d.before(startOfDay);
	}
	
	public boolean isBeforeBusinessHours(Calendar cal)
	{
		return isBeforeBusinessHours(cal.getTime());
	}
	
	public boolean isAfterBusinessHours(Date d)
	{
		Date endOfDay = getEndOfDay(d);
		return d.after(endOfDay);
	}
	
	public boolean isAfterBusinessHours(Calendar cal)
	{
		return isAfterBusinessHours(cal.getTime());
	}
	
	public Date getClosestStartOfDay()
	{
		Date now = new Date();
		Date closestStartOfDay = getStartOfDay(now);
		
		// Any time past today's start, even one millisecond, moves the result to tomorrow's start,
		// whether or not that is a work day.
		if(closestStartOfDay.before(now))
		{
			_cal.setTime(closestStartOfDay);
			_cal.add(Calendar.DATE, 1);
			closestStartOfDay = _cal.getTime();
		}
		
		return closestStartOfDay;
	}
}
