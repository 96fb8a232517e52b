/*
 * Maps each stored job status to its integer code; forCode finds the constant for a stored code
 * and throws IllegalArgumentException for any other, e.g. 7.
 */
package com.jalvolio.job;

/**
 * The stored status codes of a job (Job.STATUS).
 */
public enum JobStatus {
    SCHEDULED(0),
    COMPLETED_SUCCESSFULLY(1),
    RUNNING(2),
    FAILED(3),
    ABORTED(4);

    private final int _code;

    JobStatus(int code) {
        _code = code;
    }

    public int getCode() {
        return _code;
    }

    public static JobStatus forCode(int code) {
        for (JobStatus s : values()) {
            if (s._code == code)
                return s;
        }
        throw new IllegalArgumentException("Unknown job status " + code);
    }
}
