package com.jalvolio.app.pm;

/**
 * Folds child statuses into one, keeping the most critical seen. The current status affects only
 * getStatus.
 */
public class StatusEvaluator
{
	private String _currentStatus;
	private String _status;

	public StatusEvaluator(String currentStatus)
	{
		_currentStatus = currentStatus;
	}

	public void evaluate(String status)
	{
		// The resulting status is the most critical status of all child tasks, in this order:
		//         IN JEOPARDY
		//         OFF TRACK
		//         ON TRACK
		//         SCHEDULED
		//         UNSCHEDULED
		//         COMPLETE
		if (_status != null && _status.equals(Status.IN_JEOPARDY))
		{
			return;
		}
		// While the result is null, the next status is taken as is, including null. For example,
		// Complete, then Scheduled gives Scheduled. On Track, Off Track, On Track gives Off Track.
		if (_status == null)
		{
			_status = status;
		}
		else
		{
			if (status != null)
			{
				if (status.equals(Status.IN_JEOPARDY))
				{
					_status = status;
				}
				else if (status.equals(Status.OFF_TRACK))
				{
					_status = status;
				}
				else if (status.equals(Status.ON_TRACK))
				{
					if (!_status.equals(Status.OFF_TRACK))
					{
						_status = status;
					}
				}
				else if (status.equals(Status.SCHEDULED))
				{
					if (_status.equals(Status.UNSCHEDULED) || _status.equals(Status.COMPLETE))
					{
						_status = status;
					}
				}
				else if (status.equals(Status.UNSCHEDULED))
				{
					if (_status.equals(Status.COMPLETE))
					{
						_status = status;
					}
				}
				else if (status.equals(Status.COMPLETE))
				{
					// complete never replaces an existing status
				}
			}
		}
	}

	public String getStatus()
	{
		// A scheduled or unscheduled result is reported as "On Track" while the current status is an active one.
		if (_status != null && (_status.equals(Status.SCHEDULED) || _status.equals(Status.UNSCHEDULED)) && Status.getActiveStatuses().contains(_currentStatus))
		{
			// For example, Scheduled with current status Off Track gives On Track. With current
			// status Closed it gives Scheduled.
			return Status.ON_TRACK;
		}
		else
		{
			return _status;
		}
	}
}
