package com.jalvolio.or.expression;

import com.jalvolio.exception.RMException;

/**
 * An expression text (see Expression.fromXML) that cannot be read.
 */
public class InvalidExpressionException extends RMException {

    private static final long serialVersionUID = 1L;

    public InvalidExpressionException(String message) {
        super(message);
    }

    public InvalidExpressionException(String message, Throwable cause) {
        super(message, cause);
    }
}
