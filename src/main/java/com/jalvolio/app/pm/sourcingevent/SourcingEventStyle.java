package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.Reference;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.util.StringUtil;

import java.util.Map;

/**
 * Maps auction combined type numbers, the same numbers as SourcingEventType's combinedNum, to a
 * stored style. Forward and reverse share a style: 1 ENGLISH, 2 DUTCH, 3 JAPANESE.
 */
public enum SourcingEventStyle {
  EnglishForwardAuction(2, 1, "ENGLISH"),
  EnglishReverseAuction(3, 1, "ENGLISH"),
  DutchReverseeAuction(8, 2, "DUTCH"),
  DutchForwardAuction(9, 2, "DUTCH"),
  JapaneseReverseAuction(10, 3, "JAPANESE"),
  JapaneseForwardAuction(11, 3, "JAPANESE");

  /**
   * type num in the combined Type *
   */
  private final int internalType;
  /**
   * event style number to save in the database *
   */
  private final int eventStyle;
  /**
   * event style string to display in the UI *
   */
  private final String eventStyleString;

  private SourcingEventStyle(final int internalType, final int displayStyle,
      final String eventStyleString) {
    this.internalType = internalType;
    this.eventStyle = displayStyle;
    this.eventStyleString = eventStyleString;
  }

  /**
   * returns type num in the combined Type
   * 
   * @return
   */
  public int getInternalType() {
    return internalType;
  }

  /**
   * return event style number from database
   * 
   * @return
   */
  public int getEventStyle() {
    return eventStyle;
  }

  /**
   * returns event style string from database
   * 
   * @return
   */
  public String getEventStyleString() {
    return eventStyleString;
  }

  /**
   * returns event style number from given internal event typefrom database
   * 
   * @param internalType
   * @return
   */
  public static Integer toEventStyle(final int internalType) {
    // Non-auction types such as RFQ (1) are not listed and return null. For example, 8 gives 2.
    for (final SourcingEventStyle eventType : SourcingEventStyle.values()) {
      if (eventType.getInternalType() == internalType) {
        return eventType.getEventStyle();
      }
    }
    return null;
  }

  /**
   * returns event style string from database
   * 
   * @param eventStyleInt
   * @return
   */
  public static String toEventStyleString(final int eventStyleInt) {
    // Several constants share a style number, but they also share its string, so the first match
    // is correct. For example, 2 gives "DUTCH".
    for (final SourcingEventStyle eventType : SourcingEventStyle.values()) {
      if (eventType.getEventStyle() == eventStyleInt) {
        return eventType.getEventStyleString();
      }
    }
    return null;
  }

  /**
   * return event style number from given event style string
   * 
   * @param styleStringKey
   * @return
   */
  public static Integer toEventStyleInt(final String styleStringKey) {
    // Comparison is done on the constant's string, so a null key gives null rather than throwing.
    // For example, "JAPANESE" gives 3.
    for (final SourcingEventStyle eventType : SourcingEventStyle.values()) {
      if (eventType.getEventStyleString().equals(styleStringKey)) {
        return eventType.getEventStyle();
      }
    }
    return null;
  }

  /**
   * returns event style to display in UI from given event style string
   * 
   * @param styleStringKey
   * @return
   */
  public static String toDisplayFromStringKey(final String styleStringKey) {
    // An unknown string is returned unchanged instead of a translated label.
    for (final SourcingEventStyle eventType : SourcingEventStyle.values()) {
      if (eventType.getEventStyleString().equals(styleStringKey)) {
        return toDisplayFromIntKey(eventType.getEventStyle());
      }
    }
    return styleStringKey;
  }

  /**
   * returns event style to display in UI from given event style number
   * 
   * @param styleRefKey
   * @return
   */
  public static String toDisplayFromIntKey(final int styleRefKey) {
    // Reference keys are numbers formatted as strings, so the int goes through
    // StringUtil.formatNumber before comparing. If nothing matches, the text of Message.NONE is
    // returned.
    final Map<String, Reference> styleRef =
        Reference.getReferenceMap(SourcingEvent.EVENT_STYLE.getValidationReferenceCategory());
    for (final String key : styleRef.keySet()) {
      if (key.equals(StringUtil.formatNumber(styleRefKey))) {
        return styleRef.get(key).toDisplay();
      }
    }
    return Message.NONE.toString();
  }

  /**
   * return the style string from the combined type number of SourcingEventType
   * 
   * @param combinedTypeNum
   * @return
   */
  public static String getStyleStringFromCombinedId(final int combinedTypeNum) {
    // Unlike toEventStyle, an unknown number gives "" rather than null.
    for (final SourcingEventStyle eventType : SourcingEventStyle.values()) {
      if (eventType.getInternalType() == combinedTypeNum) {
        return eventType.getEventStyleString();
      }
    }
    return "";
  }
}
