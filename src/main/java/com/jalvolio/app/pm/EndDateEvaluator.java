/*
 * Keeps the latest non-null date passed to evaluate; getDate returns null until one arrives.
 */
package com.jalvolio.app.pm;

import java.util.Date;

public class EndDateEvaluator
{
	private Date _latestDate;
	
	public void evaluate(Date date)
	{
		if (date != null)
		{
			// An equal date does not replace the held one.
			if (_latestDate == null || date.after(_latestDate))
			{
				_latestDate = date;
			}
		}
	}
	
	public Date getDate()
	{
		return _latestDate;
	}
}
