/*
 * Thin wrapper that forwards each log call, with or without a throwable, to a log4j logger of the
 * same class or name.
 */
package com.jalvolio.log;

/**
 * Application logger; delegates to log4j 1.2.
 */
public class Logger {

    private final org.apache.log4j.Logger _delegate;

    private Logger(org.apache.log4j.Logger delegate) {
        _delegate = delegate;
    }

    /**
     * Each call makes a new wrapper, but log4j returns the same underlying logger for the same
     * name, so wrappers share its level and appenders.
     */
    public static Logger getLogger(Class<?> clazz) {
        return new Logger(org.apache.log4j.Logger.getLogger(clazz));
    }

    public static Logger getLogger(String name) {
        return new Logger(org.apache.log4j.Logger.getLogger(name));
    }

    /**
     * Lets callers skip building costly debug messages.
     */
    public boolean isDebugEnabled() {
        return _delegate.isDebugEnabled();
    }

    public void debug(Object message) {
        _delegate.debug(message);
    }

    public void debug(Object message, Throwable t) {
        _delegate.debug(message, t);
    }

    public void info(Object message) {
        _delegate.info(message);
    }

    public void info(Object message, Throwable t) {
        _delegate.info(message, t);
    }

    public void warn(Object message) {
        _delegate.warn(message);
    }

    public void warn(Object message, Throwable t) {
        _delegate.warn(message, t);
    }

    public void error(Object message) {
        _delegate.error(message);
    }

    public void error(Object message, Throwable t) {
        _delegate.error(message, t);
    }
}
