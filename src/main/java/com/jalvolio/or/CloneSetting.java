package com.jalvolio.or;

/**
 * Whether Persistent.clone copies an attribute.
 */
public enum CloneSetting {
    COPY,
    DONT_COPY
}
