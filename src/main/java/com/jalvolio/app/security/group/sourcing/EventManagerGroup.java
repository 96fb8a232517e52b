/*
 * Eagerly built singleton for the Event Manager sourcing group, second in the ranking, passed true
 * for isSystemGroup.
 */
package com.jalvolio.app.security.group.sourcing;

public class EventManagerGroup extends SourcingGroup {

  private static final EventManagerGroup s_instance = new EventManagerGroup();
  
  public static final String NAME = "Event Manager";

  private EventManagerGroup() {
    super(NAME, NAME, "N", "541", "ESP", true);
  }
  
  public static EventManagerGroup getInstance() {
    return s_instance;
  }
}
