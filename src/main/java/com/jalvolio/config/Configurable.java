package com.jalvolio.config;

/**
 * Something that holds values of {@link ConfigurableProperty ConfigurableProperties} (groups,
 * user preferences, attribute definitions).
 */
public interface Configurable {

    /** The value of the property (its default when none is set). */
    Object getValue(ConfigurableProperty property);

    /** True for a base (shipped) component, false for a custom one. */
    boolean isBase();
}
