package com.jalvolio.app.pm.sourcingevent;

/**
 * 
 * SourcingEventStatus
 * 
 * This enum holds all possible the sourcing event status values, this enum is used to maintain the
 * integer and DB string type of sourcing event status.
 * 
 */
public enum SourcingEventStatus {
  
  /**
   * Int keys 1 to 17 are unique, and each string key equals its constant name. Lookups return the
   * first match, so keys must stay unique. Only OPEN_PREVIEW is excluded from search.
   */
  PENDING(1, "PENDING", true),
  OPEN(2, "OPEN", true),
  CLOSED(3, "CLOSED", true),
  AWARDED(4, "AWARDED", true),
  CANCELED(5, "CANCELED", true),
  CREATED(6, "CREATED", true),
  TEMPLATE(7, "TEMPLATE", true),
  PAUSED(8, "PAUSED", true),
  PENDING_CLOSED(9, "PENDING_CLOSED", true),
  PENDING_PAUSED(10, "PENDING_PAUSED", true),
  PENDING_INVITATION(11, "PENDING_INVITATION", true),
  CLOSED_RESPONSES_OPENED(12, "CLOSED_RESPONSES_OPENED", true),
  CLOSED_PRICING_OPENED(13, "CLOSED_PRICING_OPENED", true),
  CLOSED_RESPONSES_PRICING_OPENED(14, "CLOSED_RESPONSES_PRICING_OPENED", true),
  CLOSED_BIDDING_HALL_OPENED(15, "CLOSED_BIDDING_HALL_OPENED", true),
  CLOSED_BIDDING_HALL_CLOSED(16, "CLOSED_BIDDING_HALL_CLOSED", true),
  OPEN_PREVIEW(17, "OPEN_PREVIEW", false),;
  
  /** Integer type of event status */
  private final int referenceKey;
  
  /** DB String type of event status */
  private final String stringKey;
  
  /** Boolean value to set as available for search if true otherwise false */
  private boolean availableForSearch;
  
  
  /**
   * SourcingEventStatus constructor sets referenceKey, stringKey and availableForSearch value.
   * 
   * @param referenceKey
   * @param stringKey
   * @param availForSearch
   */
  private SourcingEventStatus(final int referenceKey, final String stringKey,
      final boolean availForSearch) {
    this.referenceKey = referenceKey;
    this.stringKey = stringKey;
    this.availableForSearch = availForSearch;
  }
  
  
  /**
   * This method return the referenceId of event status.
   * 
   * @return referenceId
   */
  public int getIntKey() {
    return this.referenceKey;
  }
  
  
  /**
   * This method return the string value of event status.
   * 
   * @return the string type of event status
   */
  public String getStringKey() {
    return this.stringKey;
  }
  
  
  /**
   * This method gets the reference key value of event status depending upon the string value passed.
   * 
   * @param stringKey
   * @return referenceKey of event status
   */
  public static int getReferenceKey(final String stringKey) {
    // A null stringKey throws NullPointerException. An unknown key returns -1, e.g. "OPEN" gives 2
    // and "FOO" gives -1.
    for (final SourcingEventStatus status : SourcingEventStatus.values()) {
      if (stringKey.equals(status.getStringKey())) {
        return status.getIntKey();
      }
    }
    return -1;
  }
  
  
  /**
   * This method gets the string key of event status depending the reference id passed.
   * 
   * @param referenceKey
   * @return String key of event status
   */
  public static String getStringKey(final int referenceKey) {
    // An unknown key returns null, e.g. 17 gives "OPEN_PREVIEW" and 5 gives "CANCELED".
    for (final SourcingEventStatus status : SourcingEventStatus.values()) {
      if (referenceKey == status.getIntKey()) {
        return status.getStringKey();
      }
    }
    return null;
  }
  
  
  /**
   * This method returns true if we can search a sourcing event depending upon the status of sourcing
   * event otherwise false.
   * 
   * @return returns true or false for particular event status
   */
  public boolean availableForSearch() {
    // Read by callers that filter which statuses may be searched; false only for OPEN_PREVIEW.
    return this.availableForSearch;
  }
  
}
