/*
 * Eagerly built singleton for the Content Manager sourcing group, first in the ranking and passed
 * true for isSystemGroup.
 */
package com.jalvolio.app.security.group.sourcing;

public class ContentManagerGroup extends SourcingGroup {

  private static final ContentManagerGroup s_instance = new ContentManagerGroup();
  
  public static final String NAME = "Content Manager";

  private ContentManagerGroup() {
    super(NAME, NAME, "N", "501", "ESP", true);
  }
  
  public static ContentManagerGroup getInstance() {
    return s_instance;
  }
}
