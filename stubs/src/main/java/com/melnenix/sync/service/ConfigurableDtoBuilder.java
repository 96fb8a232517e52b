// Stand-in for the data-sync library's DTO builder: a small working replacement written from its callers.
package com.melnenix.sync.service;

import java.util.Map;

/** Builds the DTO of one entity, by its id, for the sync server. */
public interface ConfigurableDtoBuilder<T> {

    T getDTO(String id);

    /** Builds the DTO with the settings the receiving client registered for this DTO class. */
    T getDTO(String id, Map<String, String> parameters);

    Class<T> getEntityType();
}
