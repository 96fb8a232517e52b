package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.Reference;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.util.StringUtil;

import java.util.Map;

/**
 * All possible sourcing event types
 * 
 */
public enum SourcingEventType {
  /**
   * Fields are type string, style string, combined number (unique, 1 to 11, no 5), type number and
   * style number (0 none, 1 English, 2 Dutch, 3 Japanese). Forward auctions share type 2 and
   * reverse auctions type 3. For example, DutchReverseAuction is combined 8, type 3, style 2.
   */
  RFQ("RFQ", "NONE", 1, 1, 0), EnglishForwardAuction(
      "FORWARD_AUCTION", "ENGLISH", 2, 2, 1), EnglishReverseAuction(
      "REVERSE_AUCTION", "ENGLISH", 3, 3, 1), RFI(
      "RFI", "NONE", 4, 4, 0), BuyerSurvey("BUYER_SURVEY",
      "NONE", 6, 6, 0), RFP("RFP", "NONE", 7, 7, 0), DutchReverseAuction(
      "REVERSE_AUCTION", "DUTCH", 8, 3, 2), DutchForwardAuction(
      "FORWARD_AUCTION", "DUTCH", 9, 2, 2), JapaneseReverseAuction(
      "REVERSE_AUCTION", "JAPANESE", 10, 3, 3), JapaneseForwardAuction(
      "FORWARD_AUCTION", "JAPANESE", 11, 2, 3);
  /**
   * string needs to match with DB string *
   */
  private final String type;
  /**
   * string needs to match with DB string *
   */
  private final String style;
  /**
   * number needs to match with number stored in memory *
   */
  private final int combinedNum;
  /**
   * type number is the enum which matches with the DB number *
   */
  private final int typeNum;
  /**
   * style num only matches with the code nothing to do with DB *
   */
  private final int styleNum;

  private SourcingEventType(final String type, final String style, final int combinedNum,
      final int typeNum, final int styleNum) {
    this.type = type;
    this.style = style;
    this.combinedNum = combinedNum;
    this.typeNum = typeNum;
    this.styleNum = styleNum;
  }

  /**
   * return type string in the combined Type *
   */
  public String getTypeString() {
    return type;
  }

  /**
   * return style string in the combined Type *
   */
  public String getStyleString() {
    return style;
  }

  /**
   * return the number of the complete event type in the event type table *
   */
  public int getCombinedTypeNum() {
    return combinedNum;
  }

  /**
   * returns event type number from database *
   */
  public int getTypeMapNum() {
    return typeNum;
  }

  /**
   * returns the style number in the combined Type *
   */
  public int getStyleRefNum() {
    return styleNum;
  }

  /**
   * This method returns the complete eventType number passing the user selected sub-types type and
   * style *
   */
  public static int getEventTypeCombinedInt(final String type, final String style) {
    // A null or unknown pair returns 0. For example, ("FORWARD_AUCTION", "DUTCH") gives 9.
    for (final SourcingEventType eventType : SourcingEventType.values()) {
      if (eventType.getTypeString().equals(type) && eventType.getStyleString().equals(style)) {
        return eventType.getCombinedTypeNum();
      }
    }
    return 0;
  }

  /**
   * This Method returns the type number from the static map type list table *
   */
  public static int getTypeInt(final String type) {
    // Constants sharing a type string also share its type number, so the first match is correct.
    // For example, "REVERSE_AUCTION" gives 3, and an unknown string gives 0.
    for (final SourcingEventType eventType : SourcingEventType.values()) {
      if (eventType.getTypeString().equals(type)) {
        return eventType.getTypeMapNum();
      }
    }
    return 0;
  }

  /**
   * Returns the type string in type list table *
   */
  public static String getTypeStringFromCombinedId(final int combinedTypeNum) {
    // An unknown number returns "". For example, 11 gives "FORWARD_AUCTION".
    for (final SourcingEventType eventType : SourcingEventType.values()) {
      if (eventType.getCombinedTypeNum() == combinedTypeNum) {
        return eventType.getTypeString();
      }
    }
    return "";
  }

  /**
   * Returns the String value of type list table map number *
   */
  public static String getTypeString(final int typeNum) {
    // For example, 2 gives "FORWARD_AUCTION". An unknown number, such as 5, returns "".
    for (final SourcingEventType eventType : SourcingEventType.values()) {
      if (eventType.getTypeMapNum() == typeNum) {
        return eventType.getTypeString();
      }
    }
    return "";
  }

  /**
   * returns the type number of the database *
   */
  public static int getEventTypeKeyFromCombinedInt(final int combinedKey) {
    // An unknown key is returned unchanged, so a value that is not a combined number passes
    // through. For example, 10 gives 3 and 5 gives 5.
    for (final SourcingEventType eventType : SourcingEventType.values()) {
      if (eventType.getCombinedTypeNum() == combinedKey) {
        return eventType.getTypeMapNum();
      }
    }
    return combinedKey;
  }

  /**
   * return the type to display in UI from the given string *
   */
  public static String getEventTypeDisplayFromString(final String typeStringKey) {
    for (final SourcingEventType eventType : SourcingEventType.values()) {
      if (eventType.getTypeString().equals(typeStringKey)) {
        return getEventTypeDisplayFromIntKey(eventType.getTypeMapNum());
      }
    }
    // An unknown string is returned as is instead of a translated label.
    return typeStringKey;
  }

  /**
   * return the type to display in UI from the given number *
   */
  public static String getEventTypeDisplayFromIntKey(final int typeIntKey) {
    // Reference keys are formatted numbers. If nothing matches, the text of Message.NONE is
    // returned.
    final Map<String, Reference> typeRef =
        Reference.getReferenceMap(SourcingEvent.TYPE.getValidationReferenceCategory());
    for (final String key : typeRef.keySet()) {
      if (key.equals(StringUtil.formatNumber(typeIntKey))) {
        return typeRef.get(key).toDisplay();
      }
    }
    return Message.NONE.toString();
  }

  /**
   * return the string key of the bean from the given display string *
   */
  public static String getStringKeyFromDisplayString(String displayString) {
    // For example, "Reverse Auction" gives "REVERSE_AUCTION". A null argument throws
    // NullPointerException.
    displayString = displayString.replace(" ", "_");
    return displayString.toUpperCase();
  }

}
