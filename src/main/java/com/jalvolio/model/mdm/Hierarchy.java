/*
 * Gives the mdm package its own Hierarchy type with no added members.
 */
package com.jalvolio.model.mdm;

/**
 * Implementers need only satisfy the base interface's contract.
 */
public interface Hierarchy extends com.jalvolio.model.Hierarchy {
}
