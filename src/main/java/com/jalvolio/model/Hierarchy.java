package com.jalvolio.model;

import java.util.Set;

/**
 * A business object that forms a tree (regions, categories, organizations, industry codes).
 */
public interface Hierarchy {

    Long getId();

    String getName();

    /** The direct children of this node. */
    Set<? extends Hierarchy> getChildren();

    /** True when this node is the given node or lies below it. */
    boolean isDescendant(Hierarchy hierarchy);

    boolean isLogicallyDeleted();
}
