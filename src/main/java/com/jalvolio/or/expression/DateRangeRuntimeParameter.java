package com.jalvolio.or.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.SimpleType;

import java.util.Calendar;
import java.util.Date;

/**
 * A date range relative to today (e.g. the last 30 days). resolve() answers a Date[2]: start
 * (inclusive, start of day) and end (inclusive, end of day).
 */
public class DateRangeRuntimeParameter extends RuntimeParameter {

    private final int _fromDays;
    private final int _toDays;

    /**
     * @param fromDays first day of the range, relative to today (e.g. -30)
     * @param toDays   last day of the range, relative to today (e.g. 0)
     */
    public DateRangeRuntimeParameter(String name, Message label, int fromDays, int toDays) {
        super(name, label, SimpleType.DATE);
        _fromDays = fromDays;
        _toDays = toDays;
    }

    public Object resolve() {
        return new Date[] {getStart(), getEnd()};
    }

    public Date getStart() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, _fromDays);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public Date getEnd() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, _toDays);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }
}
