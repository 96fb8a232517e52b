package com.jalvolio.exception;


/**
 * Thrown when one uploaded row fails; the upload goes on with the next row.
 */
public class UploadRowErrorException extends UploadException {

    private static final long serialVersionUID = 1L;

    public UploadRowErrorException(Throwable cause) {
        super(cause);
    }
}
