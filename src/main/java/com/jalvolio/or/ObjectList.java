package com.jalvolio.or;

import java.util.List;

/**
 * The objects a query found.
 */
public interface ObjectList<E> extends List<E> {
}
