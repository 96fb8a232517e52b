/*
 * Keeps the earliest non-null date passed to evaluate; getDate returns null until one arrives.
 */
package com.jalvolio.app.pm;

import java.util.Date;

public class StartDateEvaluator
{
	private Date _earliestDate;
	
	public void evaluate(Date date)
	{
		if (date != null)
		{
			// An equal date does not replace the held one.
			if (_earliestDate == null || date.before(_earliestDate))
			{
				_earliestDate = date;
			}
		}
	}
	
	public Date getDate()
	{
		return _earliestDate;
	}
}
