package com.jalvolio.exception;


/**
 * Thrown when a currency amount cannot be converted.
 */
public class CurrencyException extends RMRuntimeException {

    private static final long serialVersionUID = 1L;

    public CurrencyException(String message) {
        super(message);
    }
}
