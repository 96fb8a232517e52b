package com.jalvolio.report;

/**
 * How finely a date attribute's values are told apart (in reports and date searches).
 * Date attributes count whole days.
 */
public enum DateResolution {
    DAY
}
