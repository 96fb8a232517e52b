package com.jalvolio.app.mdm.util;

import com.jalvolio.exception.RMException;

/**
 * Interface for sequence generators for VSM identifiers.  This allows us to create different sequence generator
 * implementations that format the VSM Identifier in different ways.
 */
public interface IdentifierGenerator
{
    /**
     * Get the name of the Sequence this generator belongs to.
     *
     * @return the name of the Sequence
     */
    public String getName();

    /**
     * Get the next identifier as a String.
     *
     * @return the next identifier as a String
     * @throws RMException if the identifier cannot be generated.
     */
    public String generate() throws RMException;
}
