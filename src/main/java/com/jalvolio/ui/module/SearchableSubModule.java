package com.jalvolio.ui.module;

/**
 * Marks a sub-module whose content is a search.
 */
public interface SearchableSubModule {
}
